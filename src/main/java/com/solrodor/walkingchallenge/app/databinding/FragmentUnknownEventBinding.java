/*
 * Gives typed access to the views of the fragment_unknown_event layout: the ConstraintLayout root
 * and an ImageView named background. The inflate overloads build the tree from that layout and
 * hand it to bind. bind looks up the image by id, fails loudly if it is absent, and otherwise
 * wraps both views in a new instance. bind also accepts a tree inflated elsewhere, as long as its
 * root is a ConstraintLayout.
 */
package com.solrodor.walkingchallenge.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.solrodor.walkingchallenge.app.R;

public final class FragmentUnknownEventBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView background;

  /**
   * Private, so an instance exists only after bind has found the image view.
   */
  private FragmentUnknownEventBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView background) {
    this.rootView = rootView;
    this.background = background;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUnknownEventBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUnknownEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached here; parent only supplies layout parameters, and attaching
    // happens below only if asked for. A null parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.fragment_unknown_event, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUnknownEventBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A null lookup breaks out of this block with id still set to R.id.background. The resource
    // name of that id then goes into the exception message, so a broken layout fails at bind time
    // rather than at first use.
    missingId: {
      id = R.id.background;
      ImageView background = rootView.findViewById(id);
      if (background == null) {
        break missingId;
      }

      return new FragmentUnknownEventBinding((ConstraintLayout) rootView, background);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
