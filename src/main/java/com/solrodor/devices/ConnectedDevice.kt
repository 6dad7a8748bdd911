/*
 * Common contract for any device that can connect: identity, signal strength, last-seen time and
 * connection control.
 */
package com.solrodor.devices

import java.util.Date

interface ConnectedDevice {
    val name: String

    val address: String

    val proximity: Int

    val timeLastSeen: Date

    fun connect(handler: DeviceConnectionHandler?)

    fun disconnect()

    fun isConnected(): Boolean
}
