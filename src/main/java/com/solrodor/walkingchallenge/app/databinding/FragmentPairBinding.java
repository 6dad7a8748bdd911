/*
 * Binds the pairing layout, which has a device list, a SwipeRefreshLayout, a bracelet image with
 * its title and two further text views under a LinearLayout root. inflate creates the tree and
 * calls bind, which finds the six children by ID in order. bind either returns a binding holding
 * all of them or throws naming the first missing ID.
 */
package com.solrodor.walkingchallenge.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.solrodor.walkingchallenge.app.R;

public final class FragmentPairBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView braceletTitle;

  @NonNull
  public final ImageView braceletView;

  @NonNull
  public final ListView deviceList;

  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  /**
   * textView and textView4 are plain TextViews bound by their raw IDs, and bind requires both.
   */
  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView4;

  private FragmentPairBinding(@NonNull LinearLayout rootView, @NonNull TextView braceletTitle,
      @NonNull ImageView braceletView, @NonNull ListView deviceList,
      @NonNull SwipeRefreshLayout swipeContainer, @NonNull TextView textView,
      @NonNull TextView textView4) {
    this.rootView = rootView;
    this.braceletTitle = braceletTitle;
    this.braceletView = braceletView;
    this.deviceList = deviceList;
    this.swipeContainer = swipeContainer;
    this.textView = textView;
    this.textView4 = textView4;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPairBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so the root is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPairBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params to the inflater; if attachToParent is true it must be
    // non-null for addView.
    View root = inflater.inflate(R.layout.fragment_pair, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPairBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one leaves the block.
    int id;
    missingId: {
      id = R.id.braceletTitle;
      TextView braceletTitle = rootView.findViewById(id);
      if (braceletTitle == null) {
        break missingId;
      }

      id = R.id.braceletView;
      ImageView braceletView = rootView.findViewById(id);
      if (braceletView == null) {
        break missingId;
      }

      id = R.id.deviceList;
      ListView deviceList = rootView.findViewById(id);
      if (deviceList == null) {
        break missingId;
      }

      id = R.id.swipeContainer;
      SwipeRefreshLayout swipeContainer = rootView.findViewById(id);
      if (swipeContainer == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = rootView.findViewById(id);
      if (textView4 == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; otherwise ClassCastException is
      // thrown even after all six lookups succeeded.
      return new FragmentPairBinding((LinearLayout) rootView, braceletTitle, braceletView,
          deviceList, swipeContainer, textView, textView4);
    }
    // For example, with only swipeContainer absent, the first three lookups pass, id is
    // R.id.swipeContainer at the break, and the message reports that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
