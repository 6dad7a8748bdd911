/*
 * Gives typed access to the manual_activity_activity layout, whose only exposed view is its
 * FrameLayout root. The inflate overloads build the tree and pass it to bind. bind does no id
 * lookup: it casts the root to a FrameLayout and stores it both as the root and as container.
 */
package com.solrodor.walkingchallenge.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.solrodor.walkingchallenge.app.R;

public final class ManualActivityActivityBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  private ManualActivityActivityBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout container) {
    this.rootView = rootView;
    this.container = container;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ManualActivityActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ManualActivityActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.manual_activity_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ManualActivityActivityBinding bind(@NonNull View rootView) {
    // With no findViewById call in this method, this check is the only thing that rejects a null
    // view, because casting null to FrameLayout would not throw.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // container and the root are the same object, so anything added to container goes straight
    // under the root. A root that is not a FrameLayout throws a ClassCastException here.
    FrameLayout container = (FrameLayout) rootView;

    return new ManualActivityActivityBinding((FrameLayout) rootView, container);
  }
}
