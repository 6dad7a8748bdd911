/*
 * Binds a social connections row: three TextViews, booster, details and granted, under a
 * LinearLayout root. The inflate overloads pass the inflated root to bind, which checks the three
 * views in that order. It stops at the first missing one and throws a NullPointerException that
 * names its resource, so a returned binding has all three views set.
 */
package com.solrodor.walkingchallenge.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.solrodor.walkingchallenge.app.R;

public final class SocialConnectionsRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView booster;

  @NonNull
  public final TextView details;

  @NonNull
  public final TextView granted;

  /**
   * Private; only bind constructs instances, after all lookups pass.
   */
  private SocialConnectionsRowBinding(@NonNull LinearLayout rootView, @NonNull TextView booster,
      @NonNull TextView details, @NonNull TextView granted) {
    this.rootView = rootView;
    this.booster = booster;
    this.details = details;
    this.granted = granted;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SocialConnectionsRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SocialConnectionsRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflater only uses parent for layout params. The addView below
    // does the attaching and requires a non-null parent.
    View root = inflater.inflate(R.layout.social_connections_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SocialConnectionsRowBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one breaks out to report its ID.
    int id;
    missingId: {
      id = R.id.booster;
      TextView booster = rootView.findViewById(id);
      if (booster == null) {
        break missingId;
      }

      id = R.id.details;
      TextView details = rootView.findViewById(id);
      if (details == null) {
        break missingId;
      }

      id = R.id.granted;
      TextView granted = rootView.findViewById(id);
      if (granted == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new SocialConnectionsRowBinding((LinearLayout) rootView, booster, details, granted);
    }
    // For example, if booster is present but details and granted are absent, id is R.id.details,
    // since lookup stops at the first failure.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
