/*
 * Abstract base for a Bluetooth LE device that wraps an Android BluetoothDevice and serves as its
 * own GATT callback. connect opens a GATT client, or reconnects one that already exists.
 * onConnectionStateChange keeps the connected flag current and starts service discovery once the
 * link is up. Subclasses supply a descriptor UUID, then call enableNotifications to subscribe to a
 * characteristic. disconnect closes and clears the client, so the next connect builds a new one.
 */
package com.solrodor.devices

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.os.Build
import android.util.Log

import java.util.Date
import java.util.UUID

abstract class BLEDevice(
    override val name: String,
    val bluetoothDevice: BluetoothDevice,
    val context: Context
) : BluetoothGattCallback(), ConnectedDevice {
    companion object {
        private val TAG = BLEDevice::class.java.simpleName
    }

    /**
     * Null until connect runs and reset to null by disconnect; while it is non-null, connect
     * reuses it instead of creating a new client.
     */
    var btGatt: BluetoothGatt? = null
    var deviceConnectionHandler: DeviceConnectionHandler? = null
    private var isConnected = false
    /**
     * Copied from the scan result by BLEDeviceFactory and exposed as proximity; it stays 0 for
     * devices built from a saved name.
     */
    var rssi: Int = 0
    override var timeLastSeen: Date = Date()

    init {
        Log.v(TAG, "Created BLE device with mac ${bluetoothDevice.address}")
    }

    override val proximity: Int
        get() = rssi

    override val address: String
        get() = bluetoothDevice.address

    /**
     * The handler is stored before connecting, and a null handler is accepted; autoConnect is
     * false, so the system makes one direct connection attempt.
     */
    override fun connect(handler: DeviceConnectionHandler?) {
        this.deviceConnectionHandler = handler
        btGatt.let {
            if (it == null) {
                // The connectGatt overload that takes a transport needs API 23, so older releases
                // use the three-argument form and let the system choose the transport.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Request a connection over the LE transport.
                    btGatt =
                            bluetoothDevice.connectGatt(context, false, this, BluetoothDevice.TRANSPORT_LE)
                } else {
                    // Else connect the normal way.
                    btGatt = bluetoothDevice.connectGatt(context, false, this)
                }
            } else {
                // Reconnecting an existing client keeps this object as its callback.
                it?.connect()
            }
        }
    }

    /**
     * Does nothing when no client exists; an exception while closing is only logged, and the
     * client and flag are still cleared afterwards.
     */
    override fun disconnect() {
        btGatt?.let {
            try {
                it?.disconnect()
                btGatt?.close()
            } catch (t: Throwable) {
                Log.e(TAG, t.message, t)
            }

            btGatt = null
            isConnected = false
        }
    }

    override fun isConnected(): Boolean {
        return isConnected
    }

    /**
     * Discovery results arrive through onServicesDiscovered, which this class does not override.
     */
    override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
        Log.v(TAG, "Old connection state: ${status}, New connection state: $newState")

        // The connected flag follows each state. Service discovery starts only on STATE_CONNECTED.
        isConnected = newState == BluetoothProfile.STATE_CONNECTED
        when (newState) {
            BluetoothProfile.STATE_CONNECTED -> {
                Log.i(TAG,"Connected to Gatt server, discovering services");
                gatt.discoverServices()
            }
        }
    }

    /**
     * Enabling takes two steps: setCharacteristicNotification routes updates to this callback
     * locally, and the descriptor write asks the peripheral to start sending them. A null UUID
     * from the subclass skips both steps.
     */
    protected fun enableNotifications(gatt: BluetoothGatt, notifyChar: BluetoothGattCharacteristic) {
        val update = getUpdateDescriptorUUID()

        if (update != null) {
            if (gatt.setCharacteristicNotification(notifyChar, true)) {
                Log.v(TAG, "notifications enabled")
                notifyChar.writeType = BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
                val descriptor = notifyChar.getDescriptor(update)
                descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                // The write completes asynchronously in onDescriptorWrite, and its return value is
                // not checked here.
                gatt.writeDescriptor(descriptor)
            } else {
                Log.v(TAG, "notifications enabling failed")
            }
        }
    }

    override fun toString(): String {
        return name
    }

    /**
     * Equality uses only the name, so two instances with the same name but different addresses are
     * equal; hashCode uses the same key.
     */
    override fun equals(other: Any?): Boolean = when (other) {
        is BLEDevice -> other.name == this.name
        else -> false
    }

    override fun hashCode(): Int {
        return name.hashCode()
    }

    /**
     * Returning null turns enableNotifications into a no-op.
     */
    abstract fun getUpdateDescriptorUUID(): UUID?
}
