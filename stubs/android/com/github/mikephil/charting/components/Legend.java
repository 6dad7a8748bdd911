// Stand-in for MPAndroidChart 2.x com.github.mikephil.charting.components.Legend (not served): legend settings,
// held as given.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
