// Stand-in for MPAndroidChart 2.x com.github.mikephil.charting.components.XAxis (not served): x axis settings,
// held as given.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
  private int mSpaceBetweenLabels;
  private XAxisPosition mPosition = XAxisPosition.TOP;

  public enum XAxisPosition {
    TOP, BOTTOM
  }

  public void setSpaceBetweenLabels(int spaceCharacters) {
    mSpaceBetweenLabels = spaceCharacters;
  }

  public void setPosition(XAxisPosition pos) {
    mPosition = pos;
  }
}
