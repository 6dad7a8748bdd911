/*
 * Gives typed access to the manual_activity_fragment layout: three NumberPickers (choices, hours,
 * minutes), several TextViews, two Space views, a submit Button, and the LinearLayout root, which
 * is also exposed as manualActivity. The inflate overloads build the tree from the layout and hand
 * it to bind. bind finds each child by id in a fixed order and returns an instance only when all
 * of them are present. Otherwise it throws an exception naming the first missing view, so code
 * that reads the pickers or sets text can rely on every field being non-null.
 */
package com.solrodor.walkingchallenge.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.solrodor.walkingchallenge.app.R;

public final class ManualActivityFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * One of three pickers; like hours and minutes it is found by id and only guaranteed to exist,
   * since nothing here sets its range or values.
   */
  @NonNull
  public final NumberPicker choices;

  @NonNull
  public final TextView feedback;

  @NonNull
  public final NumberPicker hours;

  @NonNull
  public final TextView hr;

  @NonNull
  public final TextView instructions;

  /**
   * Not a separate child: bind assigns it the root view itself, so it is the same object that
   * getRoot returns.
   */
  @NonNull
  public final LinearLayout manualActivity;

  @NonNull
  public final NumberPicker minutes;

  @NonNull
  public final Space spacer1;

  @NonNull
  public final Space spacer2;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final TextView textView10;

  @NonNull
  public final TextView textView9;

  /**
   * Private, with twelve view arguments; bind is the only caller, and it passes the root twice,
   * once as rootView and once as manualActivity.
   */
  private ManualActivityFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull NumberPicker choices, @NonNull TextView feedback, @NonNull NumberPicker hours,
      @NonNull TextView hr, @NonNull TextView instructions, @NonNull LinearLayout manualActivity,
      @NonNull NumberPicker minutes, @NonNull Space spacer1, @NonNull Space spacer2,
      @NonNull Button submitButton, @NonNull TextView textView10, @NonNull TextView textView9) {
    this.rootView = rootView;
    this.choices = choices;
    this.feedback = feedback;
    this.hours = hours;
    this.hr = hr;
    this.instructions = instructions;
    this.manualActivity = manualActivity;
    this.minutes = minutes;
    this.spacer1 = spacer1;
    this.spacer2 = spacer2;
    this.submitButton = submitButton;
    this.textView10 = textView10;
    this.textView9 = textView9;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ManualActivityFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ManualActivityFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters during inflation; the tree is attached below only
    // when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.manual_activity_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ManualActivityFragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every lookup first stores its id, so a break leaves id naming the view that failed. For
    // example, if spacer1 is absent, choices through minutes were all found, id is R.id.spacer1,
    // the message names that resource, and spacer2, submit_button, textView10 and textView9 are
    // never searched.
    missingId: {
      id = R.id.choices;
      NumberPicker choices = rootView.findViewById(id);
      if (choices == null) {
        break missingId;
      }

      id = R.id.feedback;
      TextView feedback = rootView.findViewById(id);
      if (feedback == null) {
        break missingId;
      }

      id = R.id.hours;
      NumberPicker hours = rootView.findViewById(id);
      if (hours == null) {
        break missingId;
      }

      id = R.id.hr;
      TextView hr = rootView.findViewById(id);
      if (hr == null) {
        break missingId;
      }

      id = R.id.instructions;
      TextView instructions = rootView.findViewById(id);
      if (instructions == null) {
        break missingId;
      }

      // No lookup happens here because manualActivity is the root itself. A root that is not a
      // LinearLayout throws a ClassCastException at this point, before the remaining lookups run.
      LinearLayout manualActivity = (LinearLayout) rootView;

      id = R.id.minutes;
      NumberPicker minutes = rootView.findViewById(id);
      if (minutes == null) {
        break missingId;
      }

      id = R.id.spacer1;
      Space spacer1 = rootView.findViewById(id);
      if (spacer1 == null) {
        break missingId;
      }

      id = R.id.spacer2;
      Space spacer2 = rootView.findViewById(id);
      if (spacer2 == null) {
        break missingId;
      }

      // The id resource is submit_button while the field is submitButton, so a missing button is
      // reported by the underscore name.
      id = R.id.submit_button;
      Button submitButton = rootView.findViewById(id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.textView10;
      TextView textView10 = rootView.findViewById(id);
      if (textView10 == null) {
        break missingId;
      }

      id = R.id.textView9;
      TextView textView9 = rootView.findViewById(id);
      if (textView9 == null) {
        break missingId;
      }

      return new ManualActivityFragmentBinding((LinearLayout) rootView, choices, feedback, hours,
          hr, instructions, manualActivity, minutes, spacer1, spacer2, submitButton, textView10,
          textView9);
    }
    // Only reached through a break, so exactly one missing view is reported, by its full resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
