/*
 * Holds the root view of the activity_unknown_event layout, which has no child views to bind.
 * Inflating ends in bind, which checks the view for null and wraps it, and getRoot hands back that
 * same object.
 */
package com.solrodor.walkingchallenge.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.solrodor.walkingchallenge.app.R;

public final class ActivityUnknownEventBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private ActivityUnknownEventBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUnknownEventBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUnknownEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation is never attached by the inflater itself. A true attachToParent with a null parent
    // throws at the addView call.
    View root = inflater.inflate(R.layout.activity_unknown_event, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUnknownEventBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      // Rejects a null root with the message "rootView" before any binding object exists.
      throw new NullPointerException("rootView");
    }

    return new ActivityUnknownEventBinding(rootView);
  }
}
