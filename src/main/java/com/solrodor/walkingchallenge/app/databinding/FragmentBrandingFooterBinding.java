/*
 * Binds the fragment_branding_footer layout, a RelativeLayout root with one footer ImageView.
 * inflate creates the tree and bind resolves the image by id, throwing a NullPointerException that
 * names the id when it is absent.
 */
package com.solrodor.walkingchallenge.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.solrodor.walkingchallenge.app.R;

public final class FragmentBrandingFooterBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView footerImage;

  private FragmentBrandingFooterBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView footerImage) {
    this.rootView = rootView;
    this.footerImage = footerImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBrandingFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBrandingFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that root is the footer layout itself. When attachToParent is
    // true it is then added to parent, which must be non-null.
    View root = inflater.inflate(R.layout.fragment_branding_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBrandingFooterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.footerImage;
      ImageView footerImage = rootView.findViewById(id);
      if (footerImage == null) {
        break missingId;
      }

      // The cast requires the passed view to be a RelativeLayout, as the layout's root is.
      return new FragmentBrandingFooterBinding((RelativeLayout) rootView, footerImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
