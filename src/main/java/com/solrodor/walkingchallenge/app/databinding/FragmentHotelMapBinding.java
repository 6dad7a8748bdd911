/*
 * Binds the hotel map layout to a holder with its RelativeLayout root and the hotel list. Either
 * inflate overload builds the tree and passes it to bind, which requires the list to be present
 * and throws with its resource name otherwise.
 */
package com.solrodor.walkingchallenge.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.solrodor.walkingchallenge.app.R;

public final class FragmentHotelMapBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ListView hotelList;

  private FragmentHotelMapBinding(@NonNull RelativeLayout rootView, @NonNull ListView hotelList) {
    this.rootView = rootView;
    this.hotelList = hotelList;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHotelMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHotelMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; with attachToParent true the root is added after inflating, so
    // parent must not be null then.
    View root = inflater.inflate(R.layout.fragment_hotel_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHotelMapBinding bind(@NonNull View rootView) {
    // Looks up the required view; if it is missing, the block is left.
    int id;
    missingId: {
      id = R.id.hotelList;
      ListView hotelList = rootView.findViewById(id);
      if (hotelList == null) {
        break missingId;
      }

      // Only reached when hotelList was found, so both constructor arguments are non-null.
      return new FragmentHotelMapBinding((RelativeLayout) rootView, hotelList);
    }
    // getResourceName turns the numeric ID into its full name for the message, and throws
    // Resources.NotFoundException if the ID is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
