package com.solrodor.devices;

import android.util.Log;

import com.solrodor.helpers.ByteHelpers;

/**
 * BATTERY_POWER (0xF1) frames from the band. Payload = decoded bytes after the id; numbers are
 * unsigned little-endian, and the extra bytes that SparkProtocol.decode leaves at the end are
 * ignored:
 * - id 0x02, answer to startReadBatteryStatus: [0-1] battery voltage in millivolts,
 *   [2] remaining capacity in percent.
 */
public class SparkBandBatteryPowerHandler implements SparkBandHandler {

    private static final String TAG = "SparkBandBatteryPower";

    @Override
    public void handle(SparkBand band, byte id, byte[] payload) {
        if (id != 0x02) {
            Log.i(TAG, "Unhandled battery id " + ByteHelpers.stringByte(id));
            return;
        }
        int voltage = ByteHelpers.makeInt(payload[0], payload[1]);
        int capacity = ByteHelpers.makeInt(payload[2]);
        Log.v(TAG, "Battery " + voltage + " mV, " + capacity + "%");
        if (band.getDelegate() != null)
            band.getDelegate().batteryPowerUpdated(band, voltage, capacity);
    }
}
