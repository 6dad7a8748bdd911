/*
 * Binds the history layout, whose one required child is the step list, to a typed holder. inflate
 * builds the tree and bind checks that the list exists under the root before wrapping both; a
 * missing list ends in an exception naming its ID.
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

public final class FragmentHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView steplist;

  private FragmentHistoryBinding(@NonNull LinearLayout rootView, @NonNull ListView steplist) {
    this.rootView = rootView;
    this.steplist = steplist;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater; the addView below requires parent to be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHistoryBinding bind(@NonNull View rootView) {
    // Looks up the required view; if it is missing, the block is left.
    int id;
    missingId: {
      id = R.id.steplist;
      ListView steplist = rootView.findViewById(id);
      if (steplist == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the layout root is not a LinearLayout.
      return new FragmentHistoryBinding((LinearLayout) rootView, steplist);
    }
    // Reached only through the break, so id is always R.id.steplist at this point.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
