/*
 * Receives DeviceCentral outcomes: each device found, or a failure reason with a readable message.
 */
package com.solrodor.devices

interface DeviceCentralDelegate {
    fun deviceFound(central: DeviceCentral, device: ConnectedDevice)

    fun deviceScanFailed(
        central: DeviceCentral,
        reason: ScanFailReason,
        message: String
    )
}
