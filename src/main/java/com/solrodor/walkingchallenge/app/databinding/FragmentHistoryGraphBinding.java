/*
 * Gives typed access to the chart in the history graph layout, a LineChart from the MPAndroidChart
 * library held in a FrameLayout root. bind finds the chart by ID and either returns the binding or
 * throws with the chart's resource name; the inflate methods only build the tree and call bind.
 */
package com.solrodor.walkingchallenge.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.github.mikephil.charting.charts.LineChart;
import com.solrodor.walkingchallenge.app.R;

public final class FragmentHistoryGraphBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as LineChart, so findViewById's generic result is cast on assignment; a view with this
   * ID of another type would fail with ClassCastException.
   */
  @NonNull
  public final LineChart chart;

  private FragmentHistoryGraphBinding(@NonNull FrameLayout rootView, @NonNull LineChart chart) {
    this.rootView = rootView;
    this.chart = chart;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHistoryGraphBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHistoryGraphBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_history_graph, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHistoryGraphBinding bind(@NonNull View rootView) {
    // Looks up the required view; if it is missing, the block is left.
    int id;
    missingId: {
      id = R.id.chart;
      LineChart chart = rootView.findViewById(id);
      if (chart == null) {
        break missingId;
      }

      // The root must be the FrameLayout the layout declares, because getRoot returns it with that
      // type.
      return new FragmentHistoryGraphBinding((FrameLayout) rootView, chart);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
