/*
 * Shows daily step sums as a line chart that is one week wide and can be dragged sideways, with
 * one chosen day drawn in the theme's secondary color. Every data change goes through
 * updateChartData. It builds a base dataset for all days and a second dataset holding only the
 * highlighted point, then resets the chart. The host activity must implement
 * HistoryGraphFragmentDelegate: it is told through ready when the view state has been restored,
 * and through onTap on a single tap. It feeds data with setStepSums and moves the highlight with
 * highlightAndShow.
 */
package com.solrodor.walkingchallenge.app.dashboard;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.solrodor.services.stepsblock.LocalDate;
import com.solrodor.services.stepsblock.StepSums;
import com.solrodor.walkingchallenge.app.R;
import com.solrodor.walkingchallenge.app.ThemeableFragment;

import java.util.ArrayList;

public class HistoryGraphFragment extends ThemeableFragment {

    private static final String TAG = "HistoryGraphFragment";

    private HistoryGraphFragmentDelegate delegate;

    private LineChart chart;
    /**
     * Starts empty so that updateChartData has a value before the host supplies sums; setStepSums
     * replaces it rather than changing it.
     */
    private StepSums stepSums = new StepSums();
    /**
     * Position of the highlighted day within stepSums, before any left padding added by
     * updateChartData.
     */
    private int highlightIndex = 0;
    private View rootView;
    private int highlightColor;
    private int dataColor;
    private int axisColor;

    public HistoryGraphFragment() {
        // Required empty public constructor
    }

    // overridden lifecycle methods of Fragment
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_history_graph, container, false);

        // Without an activity, resources and the theme cannot be reached. The view is returned
        // unconfigured and chart stays null, which makes updateChartData do nothing.
        if (getActivity() == null) return rootView;

        highlightColor = getCurrentTheme().getSecondaryColorId();
        dataColor = getResources().getColor(R.color.heka_darkgray_color);
        axisColor = getResources().getColor(R.color.heka_lightgray_color);

        chart = rootView.findViewById(R.id.chart);
        chart.setDescription("");
        chart.setNoDataTextDescription("No step data");

        XAxis xAxis = chart.getXAxis();
        xAxis.setTextSize(12f);
        xAxis.setTextColor(dataColor);
        xAxis.setDrawGridLines(true);
        xAxis.setGridColor(axisColor);
        xAxis.setAxisLineColor(axisColor);
        xAxis.setDrawAxisLine(true);
        xAxis.setSpaceBetweenLabels(1);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setTextColor(axisColor);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setAxisLineColor(axisColor);
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawLabels(false);
        leftAxis.setEnabled(true);

        // Draws any sums that were set before the view existed.
        updateChartData();

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);

        // disable the drawing of the legend (the labels above the graph with the colored squares)
        Legend legend = chart.getLegend();
        legend.setEnabled(false);

        // enable/disable interactions with the chart
        chart.setDragEnabled(true);
        // Horizontal zoom is off so the window stays one week wide; vertical zoom is still
        // allowed.
        chart.setScaleXEnabled(false);
        chart.setScaleYEnabled(true);
        chart.setPinchZoom(false);
        chart.setDoubleTapToZoomEnabled(false);

        // The chart's own value highlighting is off; the marked day comes only from the separate
        // highlight dataset.
        chart.setHighlightEnabled(false);

        chart.setHighlightPerDragEnabled(false);

        OnChartGestureListener listener = new OnChartGestureListener() {
            @Override
            public void onChartLongPressed(MotionEvent me) { }

            @Override
            public void onChartDoubleTapped(MotionEvent me) { }

            // Single taps are the only gesture passed on to the host.
            @Override
            public void onChartSingleTapped(MotionEvent me) {
                if (delegate != null) {
                    delegate.onTap(HistoryGraphFragment.this);
                }
            }

            @Override
            public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) { }
            @Override
            public void onChartScale(MotionEvent me, float scaleX, float scaleY) { }
            @Override
            public void onChartTranslate(MotionEvent me, float dX, float dY) { }
        };
        chart.setOnChartGestureListener(listener);

        return rootView;
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // The delegate hears ready only after the view state is restored, so it can call
        // setStepSums or highlightAndShow on a created view.
        if (delegate != null) {
            delegate.ready(this);
        }
    }

    // public methods
    public void setStepSums(StepSums stepSums) {
        this.stepSums = stepSums;
        // Highlights the most recent day by default; an empty StepSums gives -1, which matches no
        // entry.
        this.highlightIndex = stepSums.size() - 1;
        updateChartData();
    }

    public void highlightAndShow(int highlightIndex) {
        Log.i(TAG, "highlightAndShow " + highlightIndex);
        this.highlightIndex = highlightIndex;
        // A visible range of just over 6 units spans seven consecutive x indices, which is one
        // week.
        chart.setVisibleXRange(6.0f + 0.0001f);
        updateChartData();
        // Scrolls so that the left edge is 4 indices before the highlight. Example: a
        // highlightIndex of 20 shows from index 16, which puts the highlighted day fifth of seven.
        chart.moveViewToX(highlightIndex - 4);

    }

    // private methods
    private void updateChartData() {
        if (chart == null) return;
        int chartDayCount = 7;
        int count = stepSums.size();

        // With fewer than seven sums, placeholder dates for the last week supply the labels, so
        // the axis still shows a full week.
        StepSums values = count > (chartDayCount - 1) ? stepSums : StepSums.last7DaysPlaceholders();
        ArrayList<String> xVals = labelValues(values);

        /*
        NOTE: we are going to show a solid entry line so we can consistently adjust the moving x axis
        of the graph and support different themes.
         */
        ArrayList<Entry> baseEntries = new ArrayList<>();
        ArrayList<Entry> highlightEntries = new ArrayList<>();

        int addedCount = 0;
        if (count < chartDayCount) {
            // add points to the graph on the left so that entries are at the right
            addedCount = chartDayCount - count;
        }

        int adjustedHighlightIndex = this.highlightIndex + addedCount;
        int i = addedCount;
        // Each sum goes into the base set; the one at the highlighted position is also copied into
        // the highlight set, which therefore holds one point or none.
        for (Integer step : stepSums.values()) {
            if (i == adjustedHighlightIndex) {
                Entry highlightEntry = new Entry(step, i);
                highlightEntries.add(highlightEntry);
            }
            Entry entry = new Entry(step, i);
            baseEntries.add(entry);
            i++;
        }

        // Setup basic dataset
        LineDataSet baseSet = new LineDataSet(baseEntries, "Step Counts");
        baseSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        baseSet.setColor(dataColor);
        baseSet.setCircleColor(dataColor);
        baseSet.setLineWidth(2f);
        baseSet.setCircleSize(5.0f);
        baseSet.setFillColor(dataColor);
        baseSet.setDrawCircleHole(false);

        // Setup highlight dataset, this marks the highlighted point
        LineDataSet highlightSet = new LineDataSet(highlightEntries, "Step Count Highlight");
        highlightSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        highlightSet.setColor(highlightColor);
        highlightSet.setCircleColor(highlightColor);
        // A zero line width leaves only the circle, drawn at the same x and value as the base
        // point.
        highlightSet.setLineWidth(0.0f);
        highlightSet.setCircleSize(5.0f);
        highlightSet.setFillColor(highlightColor);
        highlightSet.setHighLightColor(highlightColor);
        highlightSet.setDrawCircleHole(false);

        ArrayList<LineDataSet> dataSets = new ArrayList<>();
        dataSets.add(baseSet);
        dataSets.add(highlightSet);

        LineData data = new LineData(xVals, dataSets);
        data.setDrawValues(false);

        // set the data and list of labels into the chart
        chart.setData(data);

        // Re-establish the visible range of the graph
        chart.setVisibleXRange(6.0f + 0.0001f);

        chart.invalidate();
    }

    private ArrayList<String> labelValues(StepSums sums) {
        ArrayList<String> result = new ArrayList<>();
        for(LocalDate date : sums.keySet()) {
            // Labels are day numbers, one per date in keySet order, matched to x indices by
            // position.
            result.add(String.valueOf(date.getDay()));
        }
        return result;
    }

    // overridden attach/detach methods of Fragment
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            Log.d(TAG, "Attaching fragment");
            // The host activity must implement the delegate interface; otherwise attaching fails
            // with a ClassCastException.
            delegate = (HistoryGraphFragmentDelegate) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference stops taps and ready calls from reaching a detached activity.
        delegate = null;
    }

    // interface implemented by the hosting activity
    public interface HistoryGraphFragmentDelegate {
        void ready(HistoryGraphFragment fragment);
        void onTap(HistoryGraphFragment fragment);
    }
}
