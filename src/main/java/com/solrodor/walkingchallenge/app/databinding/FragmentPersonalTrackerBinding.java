/*
 * Gives a personal-tracker screen typed, final references to the views of its layout, so callers
 * use fields instead of repeated lookups. Instances come only from the static methods. Either
 * inflate path builds the layout's view tree and hands it to bind. bind finds each required view
 * under the root and passes them all to the private constructor. Each field is set once, so a
 * binding reflects the tree it was bound to for its whole life. A layout missing any required id
 * makes bind throw, so a partly filled binding is never returned.
 */
package com.solrodor.walkingchallenge.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.solrodor.walkingchallenge.app.R;

/**
 * Implements ViewBinding so that code working with any binding can ask for its root through
 * getRoot.
 */
public final class FragmentPersonalTrackerBinding implements ViewBinding {
  /**
   * The outermost view of the layout, kept private and exposed only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Icon buttons and labels come in pairs sharing a prefix, such as customTrackerIcon and
   * customTrackerLabel, and each field is named after its layout id.
   */
  @NonNull
  public final ImageButton customTrackerIcon;

  @NonNull
  public final TextView customTrackerLabel;

  @NonNull
  public final ImageButton fitIcon;

  @NonNull
  public final TextView fitLabel;

  @NonNull
  public final ImageButton fitbitIcon;

  @NonNull
  public final TextView fitbitLabel;

  @NonNull
  public final ImageButton garminIcon;

  @NonNull
  public final TextView garminLabel;

  @NonNull
  public final ImageButton mockFitbitIcon;

  @NonNull
  public final TextView mockFitbitLabel;

  @NonNull
  public final ImageButton phoneIcon;

  @NonNull
  public final TextView phoneLabel;

  @NonNull
  public final TextView textView8;

  /**
   * Typed as TableLayout. If the layout puts another view type under this id, the assignment in
   * bind fails with ClassCastException.
   */
  @NonNull
  public final TableLayout trackerTable;

  /**
   * Private so that bind is the only caller, and bind calls it only after every lookup succeeded;
   * this is why no field can be null.
   */
  private FragmentPersonalTrackerBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton customTrackerIcon, @NonNull TextView customTrackerLabel,
      @NonNull ImageButton fitIcon, @NonNull TextView fitLabel, @NonNull ImageButton fitbitIcon,
      @NonNull TextView fitbitLabel, @NonNull ImageButton garminIcon, @NonNull TextView garminLabel,
      @NonNull ImageButton mockFitbitIcon, @NonNull TextView mockFitbitLabel,
      @NonNull ImageButton phoneIcon, @NonNull TextView phoneLabel, @NonNull TextView textView8,
      @NonNull TableLayout trackerTable) {
    this.rootView = rootView;
    this.customTrackerIcon = customTrackerIcon;
    this.customTrackerLabel = customTrackerLabel;
    this.fitIcon = fitIcon;
    this.fitLabel = fitLabel;
    this.fitbitIcon = fitbitIcon;
    this.fitbitLabel = fitbitLabel;
    this.garminIcon = garminIcon;
    this.garminLabel = garminLabel;
    this.mockFitbitIcon = mockFitbitIcon;
    this.mockFitbitLabel = mockFitbitLabel;
    this.phoneIcon = phoneIcon;
    this.phoneLabel = phoneLabel;
    this.textView8 = textView8;
    this.trackerTable = trackerTable;
  }

  /**
   * Returns the same root that bind received and already cast to LinearLayout.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a container and is not
   * attached anywhere; the caller must add it to a hierarchy.
   */
  @NonNull
  public static FragmentPersonalTrackerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent goes to the inflater only so the root's layout parameters can be generated for it,
   * and attaching is done by hand below. When attachToParent is true the parent must be non-null,
   * because addView is called on it.
   */
  @NonNull
  public static FragmentPersonalTrackerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout's own root rather than the parent, which
    // bind needs for its lookups and its cast.
    View root = inflater.inflate(R.layout.fragment_personal_tracker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required view under rootView in alphabetical order of field name and stops at
   * the first one missing. rootView must be a LinearLayout; any other root type fails the cast
   * with ClassCastException.
   */
  @NonNull
  public static FragmentPersonalTrackerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Breaking out of this labeled block skips the constructor call and lands on the error path
    // below, with id still holding the id whose lookup returned null.
    missingId: {
      id = R.id.customTrackerIcon;
      ImageButton customTrackerIcon = rootView.findViewById(id);
      if (customTrackerIcon == null) {
        break missingId;
      }

      id = R.id.customTrackerLabel;
      TextView customTrackerLabel = rootView.findViewById(id);
      if (customTrackerLabel == null) {
        break missingId;
      }

      id = R.id.fitIcon;
      ImageButton fitIcon = rootView.findViewById(id);
      if (fitIcon == null) {
        break missingId;
      }

      id = R.id.fitLabel;
      TextView fitLabel = rootView.findViewById(id);
      if (fitLabel == null) {
        break missingId;
      }

      id = R.id.fitbitIcon;
      ImageButton fitbitIcon = rootView.findViewById(id);
      if (fitbitIcon == null) {
        break missingId;
      }

      id = R.id.fitbitLabel;
      TextView fitbitLabel = rootView.findViewById(id);
      if (fitbitLabel == null) {
        break missingId;
      }

      id = R.id.garminIcon;
      ImageButton garminIcon = rootView.findViewById(id);
      if (garminIcon == null) {
        break missingId;
      }

      id = R.id.garminLabel;
      TextView garminLabel = rootView.findViewById(id);
      if (garminLabel == null) {
        break missingId;
      }

      id = R.id.mockFitbitIcon;
      ImageButton mockFitbitIcon = rootView.findViewById(id);
      if (mockFitbitIcon == null) {
        break missingId;
      }

      id = R.id.mockFitbitLabel;
      TextView mockFitbitLabel = rootView.findViewById(id);
      if (mockFitbitLabel == null) {
        break missingId;
      }

      id = R.id.phoneIcon;
      ImageButton phoneIcon = rootView.findViewById(id);
      if (phoneIcon == null) {
        break missingId;
      }

      id = R.id.phoneLabel;
      TextView phoneLabel = rootView.findViewById(id);
      if (phoneLabel == null) {
        break missingId;
      }

      id = R.id.textView8;
      TextView textView8 = rootView.findViewById(id);
      if (textView8 == null) {
        break missingId;
      }

      id = R.id.trackerTable;
      TableLayout trackerTable = rootView.findViewById(id);
      if (trackerTable == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups found a view.
      return new FragmentPersonalTrackerBinding((LinearLayout) rootView, customTrackerIcon,
          customTrackerLabel, fitIcon, fitLabel, fitbitIcon, fitbitLabel, garminIcon, garminLabel,
          mockFitbitIcon, mockFitbitLabel, phoneIcon, phoneLabel, textView8, trackerTable);
    }
    // getResourceName turns the numeric id into its full name in the form package:id/name, so the
    // message names the view instead of giving an integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing id in lookup order is reported. For example, with both fitIcon and
    // phoneLabel absent, the message names fitIcon.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
