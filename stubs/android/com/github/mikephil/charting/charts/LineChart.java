// Stand-in for MPAndroidChart 2.x com.github.mikephil.charting.charts.LineChart (not served): a chart view that
// holds the data, axes, legend and settings it is given and the visible x window; it draws nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.listener.OnChartGestureListener;

/**
 * In MPAndroidChart, setData, setVisibleXRange and moveViewToX recompute the viewport and redraw
 * the chart. Here each setter only stores its value, and nothing reads those fields back.
 */
public class LineChart extends View {
  private final XAxis mXAxis = new XAxis();
  private final YAxis mAxisLeft = new YAxis();
  private final YAxis mAxisRight = new YAxis();
  private final Legend mLegend = new Legend();
  private LineData mData;
  private String mDescription = "Description";
  private String mNoDataTextDescription;
  private boolean mDragEnabled = true;
  private boolean mScaleXEnabled = true;
  private boolean mScaleYEnabled = true;
  private boolean mPinchZoom;
  private boolean mDoubleTapToZoomEnabled = true;
  private boolean mHighlightEnabled = true;
  private boolean mHighlightPerDragEnabled = true;
  private OnChartGestureListener mGestureListener;
  private float mVisibleXRange;
  private float mLowestVisibleX;

  public LineChart(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setData(LineData data) {
    mData = data;
  }

  public XAxis getXAxis() {
    return mXAxis;
  }

  public YAxis getAxisLeft() {
    return mAxisLeft;
  }

  public YAxis getAxisRight() {
    return mAxisRight;
  }

  public Legend getLegend() {
    return mLegend;
  }

  public void setDescription(String desc) {
    mDescription = desc;
  }

  public void setNoDataTextDescription(String text) {
    mNoDataTextDescription = text;
  }

  public void setDragEnabled(boolean enabled) {
    mDragEnabled = enabled;
  }

  public void setScaleXEnabled(boolean enabled) {
    mScaleXEnabled = enabled;
  }

  public void setScaleYEnabled(boolean enabled) {
    mScaleYEnabled = enabled;
  }

  public void setPinchZoom(boolean enabled) {
    mPinchZoom = enabled;
  }

  public void setDoubleTapToZoomEnabled(boolean enabled) {
    mDoubleTapToZoomEnabled = enabled;
  }

  public void setHighlightEnabled(boolean enabled) {
    mHighlightEnabled = enabled;
  }

  public void setHighlightPerDragEnabled(boolean enabled) {
    mHighlightPerDragEnabled = enabled;
  }

  public void setOnChartGestureListener(OnChartGestureListener listener) {
    mGestureListener = listener;
  }

  public void setVisibleXRange(float xRange) {
    mVisibleXRange = xRange;
  }

  public void moveViewToX(float xIndex) {
    mLowestVisibleX = xIndex;
  }
}
