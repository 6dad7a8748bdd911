// Stand-in for the FitPolo band SDK's TimeFormatTask: sets the band's clock display, 0 = 24 h, 1 = 12 h.
package com.fitpolo.support.task;

import com.fitpolo.support.callback.MokoOrderTaskCallback;

public class TimeFormatTask extends OrderTask {
    public final int timeFormat;

    public TimeFormatTask(MokoOrderTaskCallback callback, int timeFormat) {
        super(callback);
        this.timeFormat = timeFormat;
    }
}
