/*
 * Binds a journal list row: a LinearLayout root holding two TextViews, granted and journal. bind
 * looks up granted first, then journal, and throws with the resource name of whichever is missing
 * first. Both fields are therefore non-null once an instance exists.
 */
package com.solrodor.walkingchallenge.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.solrodor.walkingchallenge.app.R;

public final class MindfulnessJournalRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView granted;

  @NonNull
  public final TextView journal;

  private MindfulnessJournalRowBinding(@NonNull LinearLayout rootView, @NonNull TextView granted,
      @NonNull TextView journal) {
    this.rootView = rootView;
    this.granted = granted;
    this.journal = journal;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MindfulnessJournalRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent only supplies layout params to the inflater. When attachToParent is true, parent must
   * be non-null or addView throws.
   */
  @NonNull
  public static MindfulnessJournalRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.mindfulness_journal_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MindfulnessJournalRowBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one breaks out to report its ID.
    int id;
    missingId: {
      id = R.id.granted;
      TextView granted = rootView.findViewById(id);
      if (granted == null) {
        break missingId;
      }

      id = R.id.journal;
      TextView journal = rootView.findViewById(id);
      if (journal == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException if it is not a LinearLayout.
      return new MindfulnessJournalRowBinding((LinearLayout) rootView, granted, journal);
    }
    // id identifies the failed lookup; for example, if granted is found but journal is not, id is
    // R.id.journal.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
