/*
 * Holds the leaderboard layout's content list and a SwipeRefreshLayout under a LinearLayout root.
 * inflate produces the tree and calls bind, which finds the list first and then the swipe
 * container. bind either returns a binding with both or throws naming the first one it could not
 * find.
 */
package com.solrodor.walkingchallenge.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.solrodor.walkingchallenge.app.R;

public final class FragmentLeaderboardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView contentList;

  /**
   * An AndroidX pull-to-refresh container; the binding only stores the reference and sets no
   * listener on it.
   */
  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  private FragmentLeaderboardBinding(@NonNull LinearLayout rootView,
      @NonNull ListView contentList, @NonNull SwipeRefreshLayout swipeContainer) {
    this.rootView = rootView;
    this.contentList = contentList;
    this.swipeContainer = swipeContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLeaderboardBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLeaderboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_leaderboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLeaderboardBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one leaves the block.
    int id;
    missingId: {
      id = R.id.contentList;
      ListView contentList = rootView.findViewById(id);
      if (contentList == null) {
        break missingId;
      }

      id = R.id.swipeContainer;
      SwipeRefreshLayout swipeContainer = rootView.findViewById(id);
      if (swipeContainer == null) {
        break missingId;
      }

      return new FragmentLeaderboardBinding((LinearLayout) rootView, contentList, swipeContainer);
    }
    // If contentList is found but swipeContainer is not, id was last set to R.id.swipeContainer,
    // so that is the name reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
