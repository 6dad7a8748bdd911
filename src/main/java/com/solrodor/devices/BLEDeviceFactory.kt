/*
 * Builds the matching BLEDevice subclass either from a scanned service UUID or from a saved
 * registry name, and returns null when neither input is recognized. Devices built from a scan get
 * their signal strength from that scan; devices built by name do not.
 */
package com.solrodor.devices

import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanRecord
import android.content.Context

import java.util.UUID

class BLEDeviceFactory {
    companion object {
        fun create(
            uuid: UUID,
            rssi: Int,
            btDevice: BluetoothDevice,
            scanRecord: ScanRecord?,
            context: Context
        ): BLEDevice? {
            when (uuid) {
                // The advertised device name is passed through without a null check.
                SparkBand.serviceUUID -> {
                    SparkBand(btDevice.name, btDevice, context).let {
                        it.rssi = rssi
                        return it
                    }
                }
                FitPolo.serviceUUID -> {
                    // Without a scan record or an advertised name, this branch falls through and
                    // the method returns null.
                    if (scanRecord != null && btDevice.name != null) {
                        FitPolo(scanRecord, btDevice, context).let {
                            it.rssi = rssi
                            return it
                        }
                    }
                }
            }

            return null
        }

        /**
         * Used for a lookup by address with no scan, so rssi keeps its default of 0.
         */
        fun create(deviceName: String, btDevice: BluetoothDevice, context: Context): BLEDevice? {
            DeviceRegistry.findByName(deviceName)?.let {
                when (it) {
                    DeviceRegistry.SPARKBAND -> return SparkBand(deviceName, btDevice, context)
                    DeviceRegistry.FITPOLO -> return FitPolo(deviceName, btDevice, context)
                    else -> {}
                }
            }

            return null
        }
    }
}
