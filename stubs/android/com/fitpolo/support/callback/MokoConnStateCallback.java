// Stand-in for the FitPolo band SDK's (MOKO fitpolo support library) connection callback.
package com.fitpolo.support.callback;

public interface MokoConnStateCallback {
    void onConnectSuccess();

    void onDisConnected();

    void onConnTimeout(int reConnCount);
}
