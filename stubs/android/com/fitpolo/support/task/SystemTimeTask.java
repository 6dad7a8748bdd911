// Stand-in for the FitPolo band SDK's SystemTimeTask: sets the band's clock to the phone's time.
package com.fitpolo.support.task;

import com.fitpolo.support.callback.MokoOrderTaskCallback;

public class SystemTimeTask extends OrderTask {
    public SystemTimeTask(MokoOrderTaskCallback callback) {
        super(callback);
    }
}
