/*
 * Binds the switch item layout: a RelativeLayout root containing one Switch. bind requires the
 * switch and throws a NullPointerException naming its resource if it is absent; nothing else is
 * stored.
 */
package com.solrodor.walkingchallenge.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.solrodor.walkingchallenge.app.R;

public final class SwitchItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Switch switchItem;

  private SwitchItemBinding(@NonNull RelativeLayout rootView, @NonNull Switch switchItem) {
    this.rootView = rootView;
    this.switchItem = switchItem;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SwitchItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SwitchItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only. Attachment happens through addView, so a true
    // attachToParent with a null parent throws.
    View root = inflater.inflate(R.layout.switch_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwitchItemBinding bind(@NonNull View rootView) {
    // Looks up the required view; if it is missing, breaks out to report its ID.
    int id;
    missingId: {
      id = R.id.switch_item;
      Switch switchItem = rootView.findViewById(id);
      if (switchItem == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, not LinearLayout as in the other row bindings, so any
      // other root type throws ClassCastException.
      return new SwitchItemBinding((RelativeLayout) rootView, switchItem);
    }
    // The only lookup is the switch, so id is R.id.switch_item here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
