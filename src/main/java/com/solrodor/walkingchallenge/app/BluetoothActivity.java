package com.solrodor.walkingchallenge.app;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;

/**
 * A themeable activity that owns the Bluetooth adapter: the screens that talk to a band extend it, and
 * the device classes ask it to have Bluetooth switched on before they scan or connect.
 */
public class BluetoothActivity extends ThemeableActivity {

    private static final int REQUEST_ENABLE_BT = 4711;

    public interface BluetoothActivityDelegate {
        void complete(Boolean enabled, BluetoothAdapter adapter);
    }

    private BluetoothActivityDelegate enableDelegate;

    public BluetoothManager getBluetoothManager() {
        return (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return getBluetoothManager().getAdapter();
    }

    public boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = getBluetoothAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Calls the delegate at once when Bluetooth is on; otherwise asks the user to switch it on and
     * calls the delegate with the answer.
     */
    public void checkBluetoothEnabled(BluetoothActivityDelegate delegate) {
        if (isBluetoothEnabled()) {
            delegate.complete(true, getBluetoothAdapter());
        } else {
            enableDelegate = delegate;
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ENABLE_BT && enableDelegate != null) {
            BluetoothActivityDelegate delegate = enableDelegate;
            enableDelegate = null;
            delegate.complete(resultCode == RESULT_OK && isBluetoothEnabled(), getBluetoothAdapter());
        }
    }
}
