// Stand-in for MPAndroidChart 2.x com.github.mikephil.charting.components.ComponentBase (not served): the
// settings shared by axes and legend, held as given.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
  protected boolean mEnabled = true;
  protected float mTextSize;
  protected int mTextColor;

  public void setEnabled(boolean enabled) {
    mEnabled = enabled;
  }

  public void setTextSize(float size) {
    mTextSize = size;
  }

  public void setTextColor(int color) {
    mTextColor = color;
  }
}
