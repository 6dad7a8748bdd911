/*
 * Binds the two views of the fragment_social_media layout, an ImageView and a Button, beneath a
 * LinearLayout root. Callers get instances only through inflate or bind. bind looks up photo, then
 * tweetButton, and throws if either is absent, so a returned binding always holds both.
 */
package com.solrodor.walkingchallenge.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.solrodor.walkingchallenge.app.R;

public final class FragmentSocialMediaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Only the reference is kept; this class loads no image into it.
   */
  @NonNull
  public final ImageView photo;

  @NonNull
  public final Button tweetButton;

  private FragmentSocialMediaBinding(@NonNull LinearLayout rootView, @NonNull ImageView photo,
      @NonNull Button tweetButton) {
    this.rootView = rootView;
    this.photo = photo;
    this.tweetButton = tweetButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSocialMediaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent supplies layout parameters and, if attachToParent is true, gets the root through
   * addView, so it must then be non-null.
   */
  @NonNull
  public static FragmentSocialMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_social_media, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSocialMediaBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // photo is checked first, so when both views are missing, the message names photo.
    missingId: {
      id = R.id.photo;
      ImageView photo = rootView.findViewById(id);
      if (photo == null) {
        break missingId;
      }

      id = R.id.tweetButton;
      Button tweetButton = rootView.findViewById(id);
      if (tweetButton == null) {
        break missingId;
      }

      // Even when both children are found, the cast throws ClassCastException if the root is not a
      // LinearLayout.
      return new FragmentSocialMediaBinding((LinearLayout) rootView, photo, tweetButton);
    }
    // getResourceName gives the full package:id/name form of whichever id failed last.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
