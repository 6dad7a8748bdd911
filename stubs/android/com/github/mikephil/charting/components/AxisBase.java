// Stand-in for MPAndroidChart 2.x com.github.mikephil.charting.components.AxisBase (not served): axis settings,
// held as given.
package com.github.mikephil.charting.components;

public abstract class AxisBase extends ComponentBase {
  protected boolean mDrawGridLines = true;
  /**
   * This starts at 0 here, while MPAndroidChart starts the grid and axis line colors as gray.
   */
  protected int mGridColor;
  protected int mAxisLineColor;
  protected boolean mDrawAxisLine = true;
  protected boolean mDrawLabels = true;

  public void setDrawGridLines(boolean enabled) {
    mDrawGridLines = enabled;
  }

  public void setGridColor(int color) {
    mGridColor = color;
  }

  public void setAxisLineColor(int color) {
    mAxisLineColor = color;
  }

  public void setDrawAxisLine(boolean enabled) {
    mDrawAxisLine = enabled;
  }

  public void setDrawLabels(boolean enabled) {
    mDrawLabels = enabled;
  }
}
