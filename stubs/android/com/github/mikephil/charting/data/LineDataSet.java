// Stand-in for MPAndroidChart 2.x com.github.mikephil.charting.data.LineDataSet (not served): the entries of one
// line with its label and drawing settings, held as given.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;

import java.util.List;

public class LineDataSet {
  private final List<Entry> mYVals;
  private final String mLabel;
  private YAxis.AxisDependency mAxisDependency = YAxis.AxisDependency.LEFT;
  private int mColor;
  private int mCircleColor;
  private float mLineWidth;
  private float mCircleSize;
  private int mFillColor;
  private boolean mDrawCircleHole = true;
  private int mHighLightColor;

  /**
   * Unlike MPAndroidChart, the constructor computes no y minimum or maximum from the entries.
   */
  public LineDataSet(List<Entry> yVals, String label) {
    mYVals = yVals;
    mLabel = label;
  }

  public void setAxisDependency(YAxis.AxisDependency dependency) {
    mAxisDependency = dependency;
  }

  public void setColor(int color) {
    mColor = color;
  }

  public void setCircleColor(int color) {
    mCircleColor = color;
  }

  public void setLineWidth(float width) {
    mLineWidth = width;
  }

  public void setCircleSize(float size) {
    mCircleSize = size;
  }

  public void setFillColor(int color) {
    mFillColor = color;
  }

  public void setDrawCircleHole(boolean enabled) {
    mDrawCircleHole = enabled;
  }

  public void setHighLightColor(int color) {
    mHighLightColor = color;
  }
}
