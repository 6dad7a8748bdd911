// Stand-in for MPAndroidChart 2.x com.github.mikephil.charting.data.LineData (not served): the x labels and the
// line data sets of a chart, held as given.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineData {
  private final List<String> mXVals;
  private final List<LineDataSet> mDataSets;
  private boolean mDrawValues = true;

  public LineData(List<String> xVals, List<LineDataSet> dataSets) {
    mXVals = xVals;
    mDataSets = dataSets;
  }

  public void setDrawValues(boolean enabled) {
    mDrawValues = enabled;
  }
}
