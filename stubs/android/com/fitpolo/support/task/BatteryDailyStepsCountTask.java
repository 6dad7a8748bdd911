// Stand-in for the FitPolo band SDK's BatteryDailyStepsCountTask: reads the battery level (and the day's steps count).
package com.fitpolo.support.task;

import com.fitpolo.support.callback.MokoOrderTaskCallback;

public class BatteryDailyStepsCountTask extends OrderTask {
    public BatteryDailyStepsCountTask(MokoOrderTaskCallback callback) {
        super(callback);
    }
}
