// Stand-in for the FitPolo band SDK's ShakeBandTask: makes the band vibrate.
package com.fitpolo.support.task;

import com.fitpolo.support.callback.MokoOrderTaskCallback;

public class ShakeBandTask extends OrderTask {
    public ShakeBandTask(MokoOrderTaskCallback callback) {
        super(callback);
    }
}
