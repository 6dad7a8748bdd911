package com.solrodor.walkingchallenge.app.pairing

import android.util.Log
import android.view.View
import com.solrodor.devices.DeviceConnectionHandler
import com.solrodor.devices.DeviceRegistry
import com.solrodor.devices.Garmin

/**
 * Unpairs the current device, then connects a Garmin; GarminDeviceHandler goes on to the
 * backend's link page, and afterDeviceConnected completes the pairing.
 */
class GarminClickListener(val fragment: ChooseTrackerActivityFragment, val afterDeviceConnected: DeviceConnectionHandler) : View.OnClickListener {
    override fun onClick(v: View?) {
        Log.v(ChooseTrackerActivityFragment.TAG, "Garmin tracker selected")
        fragment.unpair()
        val garmin = DeviceRegistry.GARMIN.createInstance(fragment.requireActivity()) as Garmin
        garmin.connect(GarminDeviceHandler(this, garmin))
    }
}
