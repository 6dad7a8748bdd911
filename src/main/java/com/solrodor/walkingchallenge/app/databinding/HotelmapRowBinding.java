/*
 * Gives typed access to one row of the hotelmap_row layout: a LinearLayout root with TextViews for
 * a hotel's name, address, miles and steps, plus a Button named mapButton. The inflate overloads
 * create the row and hand it to bind, and bind can also wrap a row that already exists. bind finds
 * the five child views one after another and builds an instance only when all of them are present.
 * Otherwise it throws a NullPointerException naming the first view it could not find.
 */
package com.solrodor.walkingchallenge.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.solrodor.walkingchallenge.app.R;

public final class HotelmapRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView hotelAddress;

  @NonNull
  public final TextView hotelName;

  @NonNull
  public final Button mapButton;

  @NonNull
  public final TextView milesView;

  @NonNull
  public final TextView stepsView;

  /**
   * Private, so any instance carries five non-null views that bind has already checked.
   */
  private HotelmapRowBinding(@NonNull LinearLayout rootView, @NonNull TextView hotelAddress,
      @NonNull TextView hotelName, @NonNull Button mapButton, @NonNull TextView milesView,
      @NonNull TextView stepsView) {
    this.rootView = rootView;
    this.hotelAddress = hotelAddress;
    this.hotelName = hotelName;
    this.mapButton = mapButton;
    this.milesView = milesView;
    this.stepsView = stepsView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HotelmapRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HotelmapRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and attaching afterwards keeps parent's layout parameters without
    // attaching by default. With attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.hotelmap_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HotelmapRowBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The views are searched in the order hotelAddress, hotelName, mapButton, milesView,
    // stepsView, and id is updated before each search. For example, if mapButton is absent, the
    // first two were found, id holds R.id.mapButton when the block is left, and milesView and
    // stepsView are never searched.
    missingId: {
      id = R.id.hotelAddress;
      TextView hotelAddress = rootView.findViewById(id);
      if (hotelAddress == null) {
        break missingId;
      }

      id = R.id.hotelName;
      TextView hotelName = rootView.findViewById(id);
      if (hotelName == null) {
        break missingId;
      }

      id = R.id.mapButton;
      Button mapButton = rootView.findViewById(id);
      if (mapButton == null) {
        break missingId;
      }

      id = R.id.milesView;
      TextView milesView = rootView.findViewById(id);
      if (milesView == null) {
        break missingId;
      }

      id = R.id.stepsView;
      TextView stepsView = rootView.findViewById(id);
      if (stepsView == null) {
        break missingId;
      }

      return new HotelmapRowBinding((LinearLayout) rootView, hotelAddress, hotelName, mapButton,
          milesView, stepsView);
    }
    // Only reached through a break, so id names the one missing view and the message carries its
    // full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
