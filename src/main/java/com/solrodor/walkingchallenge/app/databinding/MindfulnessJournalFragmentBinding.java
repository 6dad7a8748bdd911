/*
 * Binds the mindfulness journal form layout: an instructions label, three EditText journal fields,
 * four spacers, and submit and view buttons under a LinearLayout root. The inflate overloads hand
 * the inflated root to bind, which looks up every child by ID in a fixed order and throws on the
 * first one absent. A built instance therefore has all fields non-null. mindfulnessJournal is the
 * root view itself rather than a child.
 */
package com.solrodor.walkingchallenge.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.solrodor.walkingchallenge.app.R;

public final class MindfulnessJournalFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView instructions;

  @NonNull
  public final EditText journal1;

  @NonNull
  public final EditText journal2;

  @NonNull
  public final EditText journal3;

  /**
   * Refers to the same LinearLayout as rootView; bind assigns the root to both.
   */
  @NonNull
  public final LinearLayout mindfulnessJournal;

  @NonNull
  public final Space spacer1;

  @NonNull
  public final Space spacer2;

  @NonNull
  public final Space spacer3;

  @NonNull
  public final Space spacer4;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final Button viewButton;

  /**
   * Private; only bind calls it, after every lookup has succeeded.
   */
  private MindfulnessJournalFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull TextView instructions, @NonNull EditText journal1, @NonNull EditText journal2,
      @NonNull EditText journal3, @NonNull LinearLayout mindfulnessJournal, @NonNull Space spacer1,
      @NonNull Space spacer2, @NonNull Space spacer3, @NonNull Space spacer4,
      @NonNull Button submitButton, @NonNull Button viewButton) {
    this.rootView = rootView;
    this.instructions = instructions;
    this.journal1 = journal1;
    this.journal2 = journal2;
    this.journal3 = journal3;
    this.mindfulnessJournal = mindfulnessJournal;
    this.spacer1 = spacer1;
    this.spacer2 = spacer2;
    this.spacer3 = spacer3;
    this.spacer4 = spacer4;
    this.submitButton = submitButton;
    this.viewButton = viewButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attachment.
   */
  @NonNull
  public static MindfulnessJournalFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater never attaches because it is passed false, so attachment happens only through the
   * explicit addView. parent must be non-null when attachToParent is true.
   */
  @NonNull
  public static MindfulnessJournalFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.mindfulness_journal_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MindfulnessJournalFragmentBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one breaks out to report its ID.
    int id;
    missingId: {
      id = R.id.instructions;
      TextView instructions = rootView.findViewById(id);
      if (instructions == null) {
        break missingId;
      }

      id = R.id.journal1;
      EditText journal1 = rootView.findViewById(id);
      if (journal1 == null) {
        break missingId;
      }

      id = R.id.journal2;
      EditText journal2 = rootView.findViewById(id);
      if (journal2 == null) {
        break missingId;
      }

      id = R.id.journal3;
      EditText journal3 = rootView.findViewById(id);
      if (journal3 == null) {
        break missingId;
      }

      // Taken from the root by cast, not by findViewById, so id is left at R.id.journal3 and this
      // step cannot break. A root that is not a LinearLayout throws ClassCastException here.
      LinearLayout mindfulnessJournal = (LinearLayout) rootView;

      id = R.id.spacer1;
      Space spacer1 = rootView.findViewById(id);
      if (spacer1 == null) {
        break missingId;
      }

      id = R.id.spacer2;
      Space spacer2 = rootView.findViewById(id);
      if (spacer2 == null) {
        break missingId;
      }

      id = R.id.spacer3;
      Space spacer3 = rootView.findViewById(id);
      if (spacer3 == null) {
        break missingId;
      }

      id = R.id.spacer4;
      Space spacer4 = rootView.findViewById(id);
      if (spacer4 == null) {
        break missingId;
      }

      id = R.id.submit_button;
      Button submitButton = rootView.findViewById(id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.view_button;
      Button viewButton = rootView.findViewById(id);
      if (viewButton == null) {
        break missingId;
      }

      // The constructor arguments for the root and for mindfulnessJournal are the same view.
      return new MindfulnessJournalFragmentBinding((LinearLayout) rootView, instructions, journal1,
          journal2, journal3, mindfulnessJournal, spacer1, spacer2, spacer3, spacer4, submitButton,
          viewButton);
    }
    // Reached only after a break. For example, if spacer3 is absent, id still equals R.id.spacer3
    // and the message ends with that ID's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
