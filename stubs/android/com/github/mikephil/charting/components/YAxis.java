// Stand-in for MPAndroidChart 2.x com.github.mikephil.charting.components.YAxis (not served): y axis settings,
// held as given.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
  public enum AxisDependency {
    LEFT, RIGHT
  }
}
