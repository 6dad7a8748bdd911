/*
 * Finds and connects to the paired step tracker through one shared manager instance.
 * connectIfNeeded reuses the active device, or first runs discoverPairedDevice, which builds a
 * DeviceCentral, scans for the paired name and hears back through a DiscoveryDelegate. A found
 * device becomes active and moves on to attemptToConnectToDevice. Connection, and discovery for
 * BLE trackers, each race the device's asynchronous reply against a main-looper timeout, and
 * whichever finishes first clears both handlers through cancel before calling back.
 */
package com.solrodor.devices

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.solrodor.model.Device
import com.solrodor.services.ThemeService
import com.solrodor.services.device.DeviceService
import com.solrodor.walkingchallenge.app.BluetoothActivity

/**
 * Instances come only from the companion, and reset replaces the instance, so a caller that kept
 * an old reference keeps that old instance's state.
 */
class DeviceManager private constructor() {

    /**
     * Set again on every getInstance call, so it is the latest caller's activity; it is used for
     * the Bluetooth check and to build DeviceService and ThemeService.
     */
    var context: BluetoothActivity? = null
    /**
     * Holds only the connect timeout; the main looper makes the timeout run on the UI thread.
     */
    private val connectHandler = Handler(Looper.getMainLooper())
    private var connectRunner: Runnable? = null
    /**
     * The last device found or connected; once set, connectIfNeeded skips discovery and connects
     * to it directly.
     */
    var active: ConnectedDevice? = null
    /**
     * Replaced by each discovery run, so stopScan calls act on the most recent scan.
     */
    internal var central: DeviceCentral? = null
    internal val discoverHandler = Handler(Looper.getMainLooper())
    internal var discoverRunner: Runnable? = null

    interface DiscoverCallback {
        fun discoverProgress(device: ConnectedDevice?, message: String)
        fun noDevicePaired()
        fun discoverSuccess(device: ConnectedDevice)
        fun discoverFail(device: ConnectedDevice?, reason: FailReason, message: String)
    }

    interface ConnectCallback {
        fun connectFail( reason: FailReason, message: String)
        fun connectSuccess(device: ConnectedDevice)
        fun connectProgress(device: ConnectedDevice?, message: String)
    }

    /**
     * Stops any running scan first, then turns discovery callbacks into connect callbacks so the
     * caller only handles ConnectCallback.
     */
    fun connectIfNeeded( callback: ConnectCallback) {
        Log.v(TAG, "connect if needed")

        this.central?.stopScan()

        if (active == null) {
            Log.v(TAG, "active is null, calling discoverDevice")
            discoverPairedDevice(object:DiscoverCallback{
                override fun discoverProgress(device: ConnectedDevice?, message: String) {
                    callback.connectProgress(device, message)
                }

                override fun noDevicePaired() {
                    callback.connectFail(FailReason.NOT_PAIRED, "No tracker paired")
                }

                override fun discoverSuccess(device: ConnectedDevice) {
                    Log.v(TAG, "active discovered, attempting connect to " + device.name)
                    // Stored before connecting, so the next call reuses this device even if this
                    // connect attempt times out.
                    active = device
                    attemptToConnectToDevice(device, callback)
                }

                override fun discoverFail( device: ConnectedDevice?, reason: FailReason, message: String) {
                    Log.v(TAG, "active not rediscovered")
                    callback.connectFail(reason, message)
                }
            })
        } else {
            Log.v(TAG, "active is present, calling attemptToConnectToDevice")
            active?.let { attemptToConnectToDevice(it, callback) }
        }
    }

    // If the device is already connected, we don't make  another connection attempt.
    // If the connection connects before the timeout, we invoke the callback with "connected"
    // If the connection does not connect before the timeout, we invoke the callback with "timeout"
    private fun attemptToConnectToDevice(target: ConnectedDevice, callback: ConnectCallback) {
        Log.v(TAG, "attempt to connect to active")
        // A null central counts as not connected, so the connect attempt still goes ahead.
        if (central?.isConnected(target) ?: false) {
            Log.v(TAG, "already connected")
            callback.connectSuccess(target)
            return
        }

        central?.stopScan()

        callback.connectProgress(target,"Connecting to ${target.name} ...")

        // Set a timeout, and invoke callback with timeout if needed
        connectRunner = object:Runnable{
            override fun run() {
                Log.v(TAG, "connect timed out")

                // Example: a BLE tracker with Bluetooth off gives NO_BLUETOOTH; with Bluetooth on
                // it gives TIMEOUT and "Tracker did not connect!"; a non-BLE device gives TIMEOUT
                // and "Connect Timeout".
                var reason = FailReason.TIMEOUT
                var msg = "Tracker did not connect!"
                if (target is BLEDevice) {
                    if (!context!!.isBluetoothEnabled) {
                        reason = FailReason.NO_BLUETOOTH
                        msg = "Bluetooth is not enabled"
                    }
                }else{
                    msg = "Connect Timeout"
                }
                // Drops the unfinished attempt before the failure is reported.
                target.disconnect()

                cancel()
                callback.connectFail( reason, msg)
            }

        }

        // Fires after 20000 ms unless onComplete removes it first.
        connectHandler.postDelayed(connectRunner!!, CONNECT_TIMEOUT_MILLIS.toLong())

        // Attempt to connect.  After the asynchronous attempt to connect
        // is done, we cancel the timeout and invoke the callback.
        target.connect(object:DeviceConnectionHandler{
            override fun onComplete(device: ConnectedDevice) {
                Log.i(TAG,"connect success")
                // Removing the timeout keeps a failure from being reported after the success.
                connectHandler.removeCallbacks(connectRunner!!)
                cancel()

                callback.connectSuccess( device)
            }
        })
    }

    /**
     * Clears every pending runnable on both handlers, so finishing one phase also drops any
     * timeout still pending from the other.
     */
    internal fun cancel() {
        connectHandler.removeCallbacksAndMessages(null)
        discoverHandler.removeCallbacksAndMessages(null)
    }

    fun abort() {
        Log.v(TAG, "abort")
        central?.stopScan()
        cancel()
    }

    private fun discoverPairedDevice( callback: DiscoverCallback) {
        Log.v(TAG, "discover paired device")
        // The paired device is read again on each discovery, so pairing changes apply on the next
        // connect.
        val paired = DeviceService(context).pairedDevice
        if (paired != null) {
            val pairedName = paired.name!!
            Log.v(TAG, "paired device = $pairedName")

            // A new central is made for each run, filtered to the paired name and the theme's step
            // source set; the delegate is attached before the scan starts, so no result is missed.
            central = DeviceCentral(context!!, pairedName, ThemeService(context).currentTheme.stepSourceSet)
            if (central != null) {
                central!!.setDelegate(DiscoveryDelegate(paired, callback))
            }

            // Only bother to set a timeout if we are talking about BLE
            val registry = DeviceRegistry.findByName(pairedName)
            if (registry != null && registry.isBle()) {

                callback.discoverProgress(null, "Looking for tracker $pairedName...")

                // Set a timeout to end the discovery
                discoverRunner = object:Runnable{
                    override fun run() {
                        Log.v(TAG, "discover paired device timed out")

                        central?.stopScan()

                        cancel()
                        callback.discoverFail(null, FailReason.TIMEOUT, "Tracker not found")
                    }
                }

                // Posted through runOnUiThread, so the timeout is scheduled from the UI thread.
                context?.runOnUiThread{
                    discoverHandler.postDelayed(discoverRunner!!, DISCOVER_TIMEOUT_MILLIS.toLong())
                }
            }
            // The scan starts for any paired device, whether or not a timeout was set.
            central?.startScan(true)

            if (paired != null) {
                return
            }
        }

        // Reached only when no device is paired.
        Log.v(TAG, "discover: no device paired")
        cancel()
        callback.noDevicePaired()
    }

    enum class FailReason{
            SCAN_FAIL, NO_BLUETOOTH,  TIMEOUT, NOT_PAIRED;
            var scanFailReason:ScanFailReason? = null
    }

    // Delegate that is called when the central finds the paired device or the scan fails
    inner class DiscoveryDelegate(private val paired: Device, val callback:DiscoverCallback) :DeviceCentralDelegate {


        /**
         * Cleanup runs first so the discovery timeout cannot fire after success; the found device
         * becomes active before discoverSuccess is called.
         */
        override fun deviceFound(central: DeviceCentral, device:ConnectedDevice) {
            cleanupTrash(central)
            Log.v(TAG, "deviceFound called ${device.name}")
            Log.v(TAG, "discover success, device found = ${device.name} paired = ${paired.name}")
            active = device
            active?.let { callback.discoverSuccess(it) }
        }

        /**
         * Wraps the central's own reason into SCAN_FAIL so the caller can tell scan errors apart
         * from timeouts.
         */
        override fun deviceScanFailed(central: DeviceCentral, reason: ScanFailReason, message: String) {
            cleanupTrash(central)
            val r= FailReason.SCAN_FAIL
            r.scanFailReason= reason

            callback.discoverFail(null ,r, message)
        }

        /**
         * Stops the central that reported, which may not be the one currently held in the central
         * field.
         */
        private fun cleanupTrash(discoverCentral: DeviceCentral) {
            if (discoverRunner != null) {
                discoverHandler.removeCallbacks(discoverRunner!!)
            }
            cancel()
            discoverCentral.stopScan()
        }
    }

    companion object {

        /**
         * Discovery and connection each wait 20 seconds.
         */
        val DISCOVER_TIMEOUT_MILLIS = 20000
        val CONNECT_TIMEOUT_MILLIS =  20000
        internal val TAG = DeviceManager::class.java.simpleName
        private var ourInstance = DeviceManager()

        /**
         * Synchronized with reset, so a caller never gets an instance that is halfway through
         * being replaced.
         */
        @Synchronized
        fun getInstance(ctx: BluetoothActivity): DeviceManager {
            ourInstance.context = ctx
            return ourInstance
        }

        /**
         * Disconnects the active device and drops pending timeouts before swapping in a fresh
         * instance with no central or active device.
         */
        @Synchronized fun reset() {
            if (ourInstance.active != null) {
                ourInstance.active!!.disconnect()
            }
            ourInstance.abort()
            ourInstance = DeviceManager()
        }
    }
}
