package com.solrodor.devices

/**
 * A tracker that reports its battery level through StepTrackerDelegate.batteryPowerUpdated.
 */
interface BatteryPowered {
    fun startReadBatteryStatus()
}
