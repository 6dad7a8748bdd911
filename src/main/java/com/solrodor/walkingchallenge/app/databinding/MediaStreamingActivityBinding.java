/*
 * Gives typed access to the media_streaming_activity layout, whose only exposed view is its
 * FrameLayout root. The inflate overloads build the tree and pass it to bind. bind does no id
 * lookup: it casts the root to a FrameLayout and keeps it as both the root and container.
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

public final class MediaStreamingActivityBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  private MediaStreamingActivityBinding(@NonNull FrameLayout rootView,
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
  public static MediaStreamingActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MediaStreamingActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.media_streaming_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaStreamingActivityBinding bind(@NonNull View rootView) {
    // This explicit check is what rejects a null view, since no findViewById call runs here and
    // casting null would not throw.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // container is the root object itself, so views added to it sit directly under the root. A
    // root of any other type throws a ClassCastException here.
    FrameLayout container = (FrameLayout) rootView;

    return new MediaStreamingActivityBinding((FrameLayout) rootView, container);
  }
}
