// Stand-in for the FitPolo band SDK's (MOKO fitpolo support library) order callback.
package com.fitpolo.support.callback;

import com.fitpolo.support.entity.OrderTaskResponse;

public interface MokoOrderTaskCallback {
    void onOrderResult(OrderTaskResponse response);

    void onOrderTimeout(OrderTaskResponse response);

    void onOrderFinish();
}
