/*
 * Gives typed access to the fragment_bottomsheet layout: a ConstraintLayout root holding a close
 * ImageButton and a material NavigationView. inflate builds the tree from the layout and passes
 * its root to bind. bind finds both children by id and builds the instance, or throws naming the
 * id that was absent.
 */
package com.solrodor.walkingchallenge.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.navigation.NavigationView;
import com.solrodor.walkingchallenge.app.R;

public final class FragmentBottomsheetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final NavigationView navigationView;

  private FragmentBottomsheetBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton closeButton, @NonNull NavigationView navigationView) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.navigationView = navigationView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBottomsheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBottomsheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by hand after inflating, because an attaching inflate would return the
    // parent instead of the bottom sheet root. parent must be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.fragment_bottomsheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBottomsheetBinding bind(@NonNull View rootView) {
    int id;
    // close_button is checked before navigation_view, so if both are missing the exception reports
    // close_button.
    missingId: {
      id = R.id.close_button;
      ImageButton closeButton = rootView.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.navigation_view;
      NavigationView navigationView = rootView.findViewById(id);
      if (navigationView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws.
      return new FragmentBottomsheetBinding((ConstraintLayout) rootView, closeButton,
          navigationView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
