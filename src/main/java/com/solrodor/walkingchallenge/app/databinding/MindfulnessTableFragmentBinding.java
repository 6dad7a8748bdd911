/*
 * Binds the mindfulness table fragment layout: a LinearLayout root containing the ListView
 * journalList. bind finds the list by ID and throws a NullPointerException naming that ID when it
 * is absent, so a returned binding always has a list.
 */
package com.solrodor.walkingchallenge.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.solrodor.walkingchallenge.app.R;

public final class MindfulnessTableFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Non-null in any instance, since bind refuses to construct one without it.
   */
  @NonNull
  public final ListView journalList;

  private MindfulnessTableFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull ListView journalList) {
    this.rootView = rootView;
    this.journalList = journalList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MindfulnessTableFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MindfulnessTableFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given only for layout params; when attachToParent is true, a null parent makes
    // addView throw.
    View root = inflater.inflate(R.layout.mindfulness_table_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MindfulnessTableFragmentBinding bind(@NonNull View rootView) {
    // Looks up the required view; if it is missing, breaks out to report its ID.
    int id;
    missingId: {
      id = R.id.journalList;
      ListView journalList = rootView.findViewById(id);
      if (journalList == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout root is not a LinearLayout.
      return new MindfulnessTableFragmentBinding((LinearLayout) rootView, journalList);
    }
    // There is only one lookup, so at this point id is R.id.journalList.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
