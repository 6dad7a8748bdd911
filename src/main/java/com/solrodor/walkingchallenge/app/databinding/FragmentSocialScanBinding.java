/*
 * Binds the fragment_social_scan layout to typed final fields; its views include a TabHost with
 * two tab pages, a camera scanner view and an image view. inflate passes the new tree to bind.
 * bind resolves seven app ids and two framework ids under the root before calling the private
 * constructor. Any missing id aborts with an exception that names it, and no binding is created.
 */
package com.solrodor.walkingchallenge.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.camerakit.CameraKitView;
import com.solrodor.walkingchallenge.app.R;

/**
 * The root is a LinearLayout even though most content sits inside the TabHost.
 */
public final class FragmentSocialScanBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView instructions;

  @NonNull
  public final CameraKitView scanner;

  @NonNull
  public final ImageView socialQrCode;

  @NonNull
  public final LinearLayout tab1;

  @NonNull
  public final LinearLayout tab2;

  /**
   * TabHost needs child views with the framework ids tabs and tabcontent before its setup can
   * build tabs. Those two are bound below as tabs and tabcontent.
   */
  @NonNull
  public final TabHost tabHost;

  @NonNull
  public final TextView tabInstructions;

  @NonNull
  public final FrameLayout tabcontent;

  /**
   * Like tabcontent, this uses the framework id android.R.id.tabs, which TabHost looks for among
   * its children.
   */
  @NonNull
  public final TabWidget tabs;

  private FragmentSocialScanBinding(@NonNull LinearLayout rootView,
      @NonNull TextView instructions, @NonNull CameraKitView scanner,
      @NonNull ImageView socialQrCode, @NonNull LinearLayout tab1, @NonNull LinearLayout tab2,
      @NonNull TabHost tabHost, @NonNull TextView tabInstructions, @NonNull FrameLayout tabcontent,
      @NonNull TabWidget tabs) {
    this.rootView = rootView;
    this.instructions = instructions;
    this.scanner = scanner;
    this.socialQrCode = socialQrCode;
    this.tab1 = tab1;
    this.tab2 = tab2;
    this.tabHost = tabHost;
    this.tabInstructions = tabInstructions;
    this.tabcontent = tabcontent;
    this.tabs = tabs;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSocialScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must be non-null, since addView is called on it.
   */
  @NonNull
  public static FragmentSocialScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_social_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The nine lookups run in alphabetical order of field name, with tabHost and tabInstructions
   * before tabcontent and tabs. The first id missing in that order is the one reported.
   */
  @NonNull
  public static FragmentSocialScanBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A null lookup breaks out of this block to the throw, with id left at the failing id.
    missingId: {
      id = R.id.instructions;
      TextView instructions = rootView.findViewById(id);
      if (instructions == null) {
        break missingId;
      }

      id = R.id.scanner;
      CameraKitView scanner = rootView.findViewById(id);
      if (scanner == null) {
        break missingId;
      }

      id = R.id.socialQrCode;
      ImageView socialQrCode = rootView.findViewById(id);
      if (socialQrCode == null) {
        break missingId;
      }

      id = R.id.tab1;
      LinearLayout tab1 = rootView.findViewById(id);
      if (tab1 == null) {
        break missingId;
      }

      id = R.id.tab2;
      LinearLayout tab2 = rootView.findViewById(id);
      if (tab2 == null) {
        break missingId;
      }

      id = R.id.tabHost;
      TabHost tabHost = rootView.findViewById(id);
      if (tabHost == null) {
        break missingId;
      }

      id = R.id.tabInstructions;
      TextView tabInstructions = rootView.findViewById(id);
      if (tabInstructions == null) {
        break missingId;
      }

      // Switches to the framework id space. A miss here is reported as android:id/tabcontent,
      // because getResourceName resolves framework ids under the android package.
      id = android.R.id.tabcontent;
      FrameLayout tabcontent = rootView.findViewById(id);
      if (tabcontent == null) {
        break missingId;
      }

      // Also a framework id, so a miss is reported as android:id/tabs.
      id = android.R.id.tabs;
      TabWidget tabs = rootView.findViewById(id);
      if (tabs == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded. The root must be a LinearLayout for the
      // cast.
      return new FragmentSocialScanBinding((LinearLayout) rootView, instructions, scanner,
          socialQrCode, tab1, tab2, tabHost, tabInstructions, tabcontent, tabs);
    }
    // The message carries only the first missing id, even if later ones are also absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
