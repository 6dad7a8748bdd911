// Stand-in for the FitPolo band SDK's OrderTask: an order sent to the band, answered through its
// callback.
package com.fitpolo.support.task;

import com.fitpolo.support.callback.MokoOrderTaskCallback;

public abstract class OrderTask {
    public final MokoOrderTaskCallback callback;

    protected OrderTask(MokoOrderTaskCallback callback) {
        this.callback = callback;
    }
}
