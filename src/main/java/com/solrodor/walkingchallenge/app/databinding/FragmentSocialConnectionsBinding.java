/*
 * Binds the single ListView of the fragment_social_connections layout to a typed field. inflate
 * builds the tree, and bind checks that connectionsList exists under a LinearLayout root before
 * creating the binding. A missing list makes bind throw instead of returning.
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

public final class FragmentSocialConnectionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Bound only; this class sets no adapter or items on the list.
   */
  @NonNull
  public final ListView connectionsList;

  private FragmentSocialConnectionsBinding(@NonNull LinearLayout rootView,
      @NonNull ListView connectionsList) {
    this.rootView = rootView;
    this.connectionsList = connectionsList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSocialConnectionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because the root is added to it with
   * addView.
   */
  @NonNull
  public static FragmentSocialConnectionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the layout root needed by bind.
    View root = inflater.inflate(R.layout.fragment_social_connections, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSocialConnectionsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // With one lookup, the only id the exception can name is connectionsList.
    missingId: {
      id = R.id.connectionsList;
      ListView connectionsList = rootView.findViewById(id);
      if (connectionsList == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root and otherwise throws ClassCastException.
      return new FragmentSocialConnectionsBinding((LinearLayout) rootView, connectionsList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
