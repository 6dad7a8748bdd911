/*
 * Holds the views of the fragment_daily_steps layout. These are a date label, three last-sync text
 * views, left and right chevron images, a DonutProgress ring, a step-count button and a
 * tap-to-sync label under a LinearLayout root. inflate creates the tree and calls bind. bind
 * resolves all nine children in a fixed order and returns an instance only when every one is
 * found. Code that updates the step display reads these public final fields, which stay fixed for
 * the life of the binding.
 */
package com.solrodor.walkingchallenge.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.solrodor.walkingchallenge.app.R;

public final class FragmentDailyStepsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView lastsyncdate;

  @NonNull
  public final TextView lastsynced;

  @NonNull
  public final TextView lastsynctime;

  @NonNull
  public final ImageView leftchevron;

  @NonNull
  public final DonutProgress progressview;

  @NonNull
  public final ImageView rightchevron;

  @NonNull
  public final Button stepcount;

  @NonNull
  public final TextView taptosync;

  private FragmentDailyStepsBinding(@NonNull LinearLayout rootView, @NonNull TextView date,
      @NonNull TextView lastsyncdate, @NonNull TextView lastsynced, @NonNull TextView lastsynctime,
      @NonNull ImageView leftchevron, @NonNull DonutProgress progressview,
      @NonNull ImageView rightchevron, @NonNull Button stepcount, @NonNull TextView taptosync) {
    this.rootView = rootView;
    this.date = date;
    this.lastsyncdate = lastsyncdate;
    this.lastsynced = lastsynced;
    this.lastsynctime = lastsynctime;
    this.leftchevron = leftchevron;
    this.progressview = progressview;
    this.rightchevron = rightchevron;
    this.stepcount = stepcount;
    this.taptosync = taptosync;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDailyStepsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDailyStepsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is inflated unattached so that root is the LinearLayout of this layout. It is then
    // added to parent only on request, and parent must not be null in that case.
    View root = inflater.inflate(R.layout.fragment_daily_steps, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDailyStepsBinding bind(@NonNull View rootView) {
    int id;
    // The ids are checked in the order date, lastsyncdate, lastsynced, lastsynctime, leftchevron,
    // progressview, rightchevron, stepcount, taptosync. At each break, id still holds the failed
    // id. For example, a layout lacking both progressview and taptosync reports progressview.
    missingId: {
      id = R.id.date;
      TextView date = rootView.findViewById(id);
      if (date == null) {
        break missingId;
      }

      id = R.id.lastsyncdate;
      TextView lastsyncdate = rootView.findViewById(id);
      if (lastsyncdate == null) {
        break missingId;
      }

      id = R.id.lastsynced;
      TextView lastsynced = rootView.findViewById(id);
      if (lastsynced == null) {
        break missingId;
      }

      id = R.id.lastsynctime;
      TextView lastsynctime = rootView.findViewById(id);
      if (lastsynctime == null) {
        break missingId;
      }

      id = R.id.leftchevron;
      ImageView leftchevron = rootView.findViewById(id);
      if (leftchevron == null) {
        break missingId;
      }

      id = R.id.progressview;
      DonutProgress progressview = rootView.findViewById(id);
      if (progressview == null) {
        break missingId;
      }

      id = R.id.rightchevron;
      ImageView rightchevron = rootView.findViewById(id);
      if (rightchevron == null) {
        break missingId;
      }

      id = R.id.stepcount;
      Button stepcount = rootView.findViewById(id);
      if (stepcount == null) {
        break missingId;
      }

      id = R.id.taptosync;
      TextView taptosync = rootView.findViewById(id);
      if (taptosync == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameter order, since several arguments
      // share the TextView type and a swap would still compile. The root is cast to LinearLayout.
      return new FragmentDailyStepsBinding((LinearLayout) rootView, date, lastsyncdate, lastsynced,
          lastsynctime, leftchevron, progressview, rightchevron, stepcount, taptosync);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
