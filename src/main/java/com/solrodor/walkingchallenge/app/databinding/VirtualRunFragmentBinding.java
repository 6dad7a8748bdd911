/*
 * Binds the virtual run fragment layout: a LinearLayout root holding number pickers named hours,
 * minutes and seconds, several text views, two spacers and a submit button. inflate inflates the
 * layout, attaches it if asked, and calls bind. bind finds each child by id and builds the
 * immutable binding only when every child is found. Otherwise it throws a NullPointerException
 * naming the first missing id.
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

public final class VirtualRunFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView feedback;

  @NonNull
  public final NumberPicker hours;

  @NonNull
  public final TextView hr;

  @NonNull
  public final TextView instructions;

  @NonNull
  public final LinearLayout mindfulnessJournal;

  @NonNull
  public final NumberPicker minutes;

  @NonNull
  public final NumberPicker seconds;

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

  private VirtualRunFragmentBinding(@NonNull LinearLayout rootView, @NonNull TextView feedback,
      @NonNull NumberPicker hours, @NonNull TextView hr, @NonNull TextView instructions,
      @NonNull LinearLayout mindfulnessJournal, @NonNull NumberPicker minutes,
      @NonNull NumberPicker seconds, @NonNull Space spacer1, @NonNull Space spacer2,
      @NonNull Button submitButton, @NonNull TextView textView10, @NonNull TextView textView9) {
    this.rootView = rootView;
    this.feedback = feedback;
    this.hours = hours;
    this.hr = hr;
    this.instructions = instructions;
    this.mindfulnessJournal = mindfulnessJournal;
    this.minutes = minutes;
    this.seconds = seconds;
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
  public static VirtualRunFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VirtualRunFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false and adds the view by hand only when asked, while parent
    // still supplies layout params. If attachToParent is true and parent is null, addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.virtual_run_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in a fixed order and stop at the first null, so if both seconds and spacer1 are
   * absent, only seconds is reported. If the root is not a LinearLayout, the casts of rootView
   * throw a ClassCastException.
   */
  @NonNull
  public static VirtualRunFragmentBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // In this labeled block, any failed lookup breaks out to the shared error path below. The only
    // normal way out of the block is the return, so reaching the code after it means id holds the
    // id of the missing view.
    missingId: {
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

      // mindfulnessJournal is the root itself rather than a child, so it needs no lookup or null
      // check and is the same object that getRoot returns.
      LinearLayout mindfulnessJournal = (LinearLayout) rootView;

      id = R.id.minutes;
      NumberPicker minutes = rootView.findViewById(id);
      if (minutes == null) {
        break missingId;
      }

      id = R.id.seconds;
      NumberPicker seconds = rootView.findViewById(id);
      if (seconds == null) {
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

      return new VirtualRunFragmentBinding((LinearLayout) rootView, feedback, hours, hr,
          instructions, mindfulnessJournal, minutes, seconds, spacer1, spacer2, submitButton,
          textView10, textView9);
    }
    // getResourceName turns the numeric id into its full resource name for the message. id is
    // assigned before every break, so it always has a value here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
