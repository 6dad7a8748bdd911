/*
 * Finds devices and reports every outcome, success or failure, only through the
 * DeviceCentralDelegate, so setDelegate must be called first. startScan first resolves a requested
 * device name through DeviceRegistry and may return an instance at once without scanning.
 * Otherwise it runs a BLE scan filtered by the registry's service UUIDs. Scan results below an
 * RSSI floor are dropped, matching UUIDs are built through BLEDeviceFactory, and devices are
 * deduplicated by name and filtered by the requested name. getDeviceByAddress skips scanning and
 * builds a device from a MAC address.
 */
package com.solrodor.devices

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.os.AsyncTask
import android.os.ParcelUuid
import android.util.Log

import com.solrodor.services.device.StepSource
import com.solrodor.walkingchallenge.app.BluetoothActivity

import java.util.UUID

class DeviceCentral(
    val context: BluetoothActivity,
    val deviceName: String? = null,
    val sources: Set<StepSource>
) : ScanCallback() {
    companion object {
        val TAG = DeviceCentral::class.java.simpleName
        /**
         * Results strictly weaker than this are ignored: -70 is dropped, while -67 and -60 pass.
         */
        private const val RSSI_THRESHOLD = -67
    }

    private var delegate: DeviceCentralDelegate? = null
    fun setDelegate(delegate: DeviceCentralDelegate?) { this.delegate = delegate }

    private var scanner: BluetoothLeScanner? = null

    /**
     * Built once at construction; a registry entry whose getBleUUID returns null makes
     * construction throw NullPointerException.
     */
    private var scanForUUID: Set<UUID> = DeviceRegistry.getBleValues().map { it.getBleUUID()!! }.toHashSet()

    /**
     * Names reported since the current scan began; cleared each time runBLEScan gets an enabled
     * adapter.
     */
    private val discoveredDeviceNames = HashSet<String>()

    private var deduplicate = true

    /**
     * Checks run in order: an unknown name reports NOT_RECOGNIZED, and a source missing from
     * sources reports NOT_CONFIGURED. A non-null createInstance is reported at once. Any other
     * case, including a null deviceName, falls through to the BLE scan.
     */
    fun startScan(dedup: Boolean = true) {
        Log.v(TAG, "Start scan for ${this.deviceName} with sources ${this.sources}")

        this.deviceName?.let {
            val device = DeviceRegistry.findByName(it)
            if (device == null) {
                this.delegate?.deviceScanFailed(this, ScanFailReason.NOT_RECOGNIZED, "${compactDescription(it)} not supported")
                return
            } else {
                // MOCK sources pass even when they are not configured.
                if (!sources.contains(device.source) && device.source != StepSource.MOCK) {
                    this.delegate?.deviceScanFailed(this, ScanFailReason.NOT_CONFIGURED, "$it not configured")
                    return
                }

                val connectedDevice = device.createInstance(this.context)
                if (connectedDevice != null) {
                    this.delegate?.deviceFound(this, connectedDevice)
                    return
                }

                // We will fall through to a scan if our instance could not be created
            }
        }

        this.runBLEScan(dedup)
    }

    private fun compactDescription(s: String) : String {
        return if (s.contains("Health App")) "Apple Health Device" else s
    }

    /**
     * Enabling the adapter is asynchronous through the activity, and a refusal ends with
     * NO_BLUETOOTH. The name set is cleared before the background start, so names seen in an
     * earlier scan do not suppress new results.
     */
    private fun runBLEScan(dedup: Boolean) {
        this.context.checkBluetoothEnabled(object : BluetoothActivity.BluetoothActivityDelegate {
            override fun complete(successful: Boolean, adapter: BluetoothAdapter) {
                if (!successful) {
                    Log.d(TAG, "bluetooth enable refused by user")
                    this@DeviceCentral.delegate?.deviceScanFailed(this@DeviceCentral, ScanFailReason.NO_BLUETOOTH, "Bluetooth not enabled")
                    return
                }

                this@DeviceCentral.discoveredDeviceNames.clear()
                this@DeviceCentral.deduplicate = dedup

                // Classic discovery is cancelled before the LE scan starts, and the start itself
                // runs off the calling thread.
                AsyncTask.execute {
                    adapter.cancelDiscovery()

                    // One filter per UUID; an advertisement that carries any one of them passes.
                    val scanFilters = this@DeviceCentral.scanForUUID.map {
                        ScanFilter.Builder().setServiceUuid(ParcelUuid(it)).build()
                    }

                    val scanSettings = ScanSettings.Builder()
                        .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                        .build()

                    // Stored so stopScan can stop the scan with the same callback object.
                    this@DeviceCentral.scanner = adapter.bluetoothLeScanner
                    scanner?.startScan(scanFilters, scanSettings, this@DeviceCentral)
                }
            }
        })
    }

    fun stopScan() {
        Log.v(TAG, "Stop scan for ${this.deviceName} with sources ${this.sources}")

        // Any IllegalStateException from these calls is logged and not rethrown, so callers need
        // not handle it.
        try {
            this.context.isBluetoothEnabled()

            scanner?.stopScan(this)

            this.context.bluetoothAdapter?.cancelDiscovery()
        } catch (ise: IllegalStateException) {
            Log.e(TAG, "stopScan failed", ise)
        }
    }

    /**
     * For BLE devices the system's GATT state must be CONNECTED and btGatt must also be non-null,
     * so a device closed through disconnect reads false. Other devices report their own flag.
     */
    fun isConnected(device: ConnectedDevice): Boolean {
        return when (device) {
            is BLEDevice ->
                device.btGatt != null && this.context.bluetoothManager.getConnectionState(
                    device.bluetoothDevice, BluetoothProfile.GATT
                ) == BluetoothProfile.STATE_CONNECTED
            else ->
                device.isConnected()
        }
    }

    /**
     * A name that BLEDeviceFactory does not recognize produces no delegate callback at all.
     */
    fun getDeviceByAddress(deviceName: String, address: String) {
        Log.d(TAG, "Get Device $deviceName by Address $address")

        this.context.checkBluetoothEnabled(object : BluetoothActivity.BluetoothActivityDelegate {
            override fun complete(successful: Boolean, adapter: BluetoothAdapter) {
                if (!successful) {
                    Log.d(TAG, "bluetooth enable refused by user")
                    this@DeviceCentral.delegate?.deviceScanFailed(
                        this@DeviceCentral,
                        ScanFailReason.NO_BLUETOOTH,
                        "Bluetooth not enabled"
                    )
                    return
                }

                try {
                    // A malformed address such as "AA:BB" makes getRemoteDevice throw
                    // IllegalArgumentException, which is reported as ILLEGAL_MAC.
                    val device = adapter.getRemoteDevice(address)
                    BLEDeviceFactory.create(deviceName, device, this@DeviceCentral.context)?.let {
                        this@DeviceCentral.delegate?.deviceFound(this@DeviceCentral, it)
                    }
                } catch (iae: IllegalArgumentException) {
                    Log.e(TAG, "illegal mac address", iae)
                    this@DeviceCentral.delegate?.deviceScanFailed(
                        this@DeviceCentral,
                        ScanFailReason.ILLEGAL_MAC,
                        "Illegal MAC address"
                    )
                }
            }
        })
    }

    override fun onScanResult(callbackType: Int, result: ScanResult?) {
        super.onScanResult(callbackType, result)
        Log.v(TAG, "On Scan Result type: $callbackType $result")

        if (result != null) {
            if (result.rssi < RSSI_THRESHOLD) {
                return
            }

            Log.v(TAG, "On Scan Result contents: ${result.describeContents()}")

            // Parsing and the factory calls run on a background task, not on the scan callback
            // thread.
            AsyncTask.execute {
                val scanRecord = result.scanRecord

                if (scanRecord != null) {
                    val serviceUuids = scanRecord.serviceUuids

                    if (serviceUuids != null){
                        serviceUuids.forEach { pu ->
                            if (scanForUUID.contains(pu.uuid)) {
                                // Runs once for each matching UUID, so an advertisement that lists
                                // several registry UUIDs can yield several devices.
                                val device = BLEDeviceFactory.create(
                                    pu.uuid,
                                    result.rssi,
                                    result.device,
                                    scanRecord,
                                    this@DeviceCentral.context
                                )

                                if (device != null) {
                                    val deviceName = device.name

                                    // An already reported device ends processing of this scan result
                                    if (discoveredDeviceNames.contains(deviceName) && deduplicate) {
                                        return@execute
                                    }

                                    // The name is recorded before the requested-name filter, so a
                                    // non-matching device is also suppressed for the rest of the
                                    // scan.
                                    discoveredDeviceNames.add(deviceName)

                                    Log.v(TAG, "LE scan found device $deviceName")

                                    // With a requested name of "X", a device named "Y" is recorded
                                    // but not reported.
                                    if (this.deviceName != null) {
                                        if (this.deviceName == deviceName) {
                                            this@DeviceCentral.delegate?.deviceFound(this, device)
                                        }
                                    } else {
                                        this@DeviceCentral.delegate?.deviceFound(this, device)
                                    }
                                }
                            }
                        }
                    } else {
                        Log.v(TAG, "No service uuids")
                    }
                }
            }
        }
    }

    override fun onScanFailed(errorCode: Int) {
        super.onScanFailed(errorCode)
        // The errorCode is one of ScanCallback's SCAN_FAILED constants, and only its number is
        // placed in the message.
        this.delegate?.deviceScanFailed(this, ScanFailReason.SCAN_ERROR, "BLE scan failed, reason: $errorCode")
    }
}
