/*
 * Wraps the views of the fragment_all_set layout in typed fields: a LinearLayout root, a done
 * button, three text paragraphs and a HekaBrandView. Both inflate overloads build the view tree
 * and hand its root to bind. bind looks up each child by id and either returns a filled instance
 * or throws. Because the constructor is private, instances come only from inflate or from bind
 * called on a tree inflated elsewhere.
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
import com.solrodor.walkingchallenge.app.branding.HekaBrandView;

public final class FragmentAllSetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button doneButton;

  @NonNull
  public final TextView paragraph1;

  @NonNull
  public final TextView paragraph2;

  @NonNull
  public final TextView paragraph3;

  @NonNull
  public final HekaBrandView view;

  private FragmentAllSetBinding(@NonNull LinearLayout rootView, @NonNull Button doneButton,
      @NonNull TextView paragraph1, @NonNull TextView paragraph2, @NonNull TextView paragraph3,
      @NonNull HekaBrandView view) {
    this.rootView = rootView;
    this.doneButton = doneButton;
    this.paragraph1 = paragraph1;
    this.paragraph2 = paragraph2;
    this.paragraph3 = paragraph3;
    this.view = view;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAllSetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAllSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params for the root, but attaching
    // stays false: an attaching inflate returns the parent, not the new root that bind needs. When
    // attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_all_set, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAllSetBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id in id before the null check, so breaking out leaves id naming the
    // first missing view in field order. If paragraph1 and view are both absent, the message names
    // paragraph1.
    missingId: {
      id = R.id.doneButton;
      Button doneButton = rootView.findViewById(id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.paragraph1;
      TextView paragraph1 = rootView.findViewById(id);
      if (paragraph1 == null) {
        break missingId;
      }

      id = R.id.paragraph2;
      TextView paragraph2 = rootView.findViewById(id);
      if (paragraph2 == null) {
        break missingId;
      }

      id = R.id.paragraph3;
      TextView paragraph3 = rootView.findViewById(id);
      if (paragraph3 == null) {
        break missingId;
      }

      id = R.id.view;
      HekaBrandView view = rootView.findViewById(id);
      if (view == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails this cast with ClassCastException.
      return new FragmentAllSetBinding((LinearLayout) rootView, doneButton, paragraph1, paragraph2,
          paragraph3, view);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
