/*
 * Binds the country_picker layout: a LinearLayout root holding a ListView of countries and an
 * EditText for searching. The inflate overloads end in bind, which looks up both children by ID
 * and, if either is absent, throws naming the missing ID instead of returning a partial binding.
 */
package com.solrodor.walkingchallenge.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.solrodor.walkingchallenge.app.R;

public final class CountryPickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView countryPickerListview;

  @NonNull
  public final EditText countryPickerSearch;

  private CountryPickerBinding(@NonNull LinearLayout rootView,
      @NonNull ListView countryPickerListview, @NonNull EditText countryPickerSearch) {
    this.rootView = rootView;
    this.countryPickerListview = countryPickerListview;
    this.countryPickerSearch = countryPickerSearch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CountryPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CountryPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is given for layout params only; if attachToParent is true the view is added below,
    // which requires a non-null parent.
    View root = inflater.inflate(R.layout.country_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CountryPickerBinding bind(@NonNull View rootView) {
    // On a missing view, leaves the block with id set to that view's ID.
    int id;
    missingId: {
      // Each lookup first records its ID in id, so the value after a break is the one that failed.
      // For example, if the list is found but the search field is not, id holds
      // R.id.country_picker_search when the block is left.
      id = R.id.country_picker_listview;
      ListView countryPickerListview = rootView.findViewById(id);
      if (countryPickerListview == null) {
        break missingId;
      }

      id = R.id.country_picker_search;
      EditText countryPickerSearch = rootView.findViewById(id);
      if (countryPickerSearch == null) {
        break missingId;
      }

      // Reached only when both views were found. The root is cast to LinearLayout, so a root of
      // another type throws ClassCastException.
      return new CountryPickerBinding((LinearLayout) rootView, countryPickerListview,
          countryPickerSearch);
    }
    // getResourceName gives the full package:type/entry name, making the message point at the
    // exact view ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
