// Stand-in for the FitPolo band SDK's LastestStepsTask: reads the daily step totals from a day on.
package com.fitpolo.support.task;

import com.fitpolo.support.callback.MokoOrderTaskCallback;

import java.util.Calendar;

public class LastestStepsTask extends OrderTask {
    public final Calendar from;

    public LastestStepsTask(MokoOrderTaskCallback callback, Calendar from) {
        super(callback);
        this.from = from;
    }
}
