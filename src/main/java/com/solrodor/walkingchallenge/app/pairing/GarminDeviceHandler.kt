/*
 * Handles the first Garmin connect step. When a non-null device comes back, it stores that device
 * as the host's pairingDevice, so a later login result can resume it. It then connects the Garmin
 * with the fragment's final handler.
 */
package com.solrodor.walkingchallenge.app.pairing

import com.solrodor.devices.ConnectedDevice
import com.solrodor.devices.DeviceConnectionHandler
import com.solrodor.devices.Garmin

class GarminDeviceHandler(val listener: GarminClickListener, private val garmin : Garmin) : DeviceConnectionHandler {
    override fun onComplete(device: ConnectedDevice?) {
        device?.let {
            (listener.fragment.activity as? ChooseTrackerActivity)?.let {
                it.pairingDevice = device
            }

            garmin.connect(listener.afterDeviceConnected, true)
        }
    }

    companion object {
        /**
         * ChooseTrackerActivity compares incoming request codes against this value to spot a
         * returning Garmin login.
         */
        val GARMIN_LOGIN_REQUEST: Int = 5729
    }

}
