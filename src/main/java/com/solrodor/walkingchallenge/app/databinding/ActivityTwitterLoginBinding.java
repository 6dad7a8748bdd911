/*
 * Wraps the root view of the activity_twitter_login layout, which exposes no child views. Both
 * inflate overloads end in bind, which rejects a null view and stores it; getRoot returns that
 * same view.
 */
package com.solrodor.walkingchallenge.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.solrodor.walkingchallenge.app.R;

public final class ActivityTwitterLoginBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private ActivityTwitterLoginBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTwitterLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTwitterLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params, while attaching
    // happens by hand below. So parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_twitter_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTwitterLoginBinding bind(@NonNull View rootView) {
    // Kept despite the annotation, so a null from Java callers fails here with a named message
    // rather than later in getRoot users.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ActivityTwitterLoginBinding(rootView);
  }
}
