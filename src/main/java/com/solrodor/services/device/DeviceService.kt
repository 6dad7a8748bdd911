/*
 * Keeps the current user's single paired device in the local ORMLite database and mirrors it to
 * the server through asynchronous Retrofit callbacks. Pairing deletes every stored device, creates
 * a new one and links it to the current user inside one SQLite transaction. Unpairing clears that
 * link, then calls the sync. The sync branches on the paired device's id: 0 creates the device on
 * the server and writes the returned id back, any other id sends an update, and no paired device
 * sends a delete request. Everything depends on UserService reporting a current user; without one,
 * nothing gets paired and pairedDevice is null.
 */
package com.solrodor.services.device

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import com.solrodor.model.Device
import com.solrodor.model.User
import com.solrodor.model.rest.RestDevice
import com.solrodor.services.AbstractService
import com.solrodor.services.user.UserService
import com.j256.ormlite.stmt.DeleteBuilder
import com.j256.ormlite.stmt.PreparedDelete
import java.sql.SQLException
import java.util.Date
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

class DeviceService(context: Context?) : AbstractService(context) {
    /**
     * A null context reaches this line and throws NullPointerException, even though the
     * constructor parameter accepts null.
     */
    private val userService: UserService = UserService(context!!)

    /**
     * This updates or creates a server device
     * from the one stored locally on the phone
     * if it is available. If not it deletes any old
     * server devices.
     */
    fun syncPairedDeviceWithServer() {
        Log.v(TAG, "syncpairedDeviceWithServer")
        val paired: Device? = pairedDevice

        if (paired != null) {
            // An id of 0 marks a device that has only been saved locally, and the server's create
            // response supplies its real id.
            if (paired.id == 0) {
                rest.restDevice.create(RestDevice.Wrapper(paired), object : Callback<RestDevice.Wrapper> {
                        override fun success(wrapper: RestDevice.Wrapper, response: Response) {
                            // Once the server id is copied back and saved, the next sync takes the
                            // update branch rather than creating the device again.
                            paired.id = wrapper.device.id
                            try {
                                // If this save throws, the error is only logged, the stored row
                                // keeps id 0, and a later sync would send another create request.
                                model.deviceDao.update(paired)
                            } catch (e: SQLException) {
                                Log.e(TAG, "device update failed", e)
                            }

                            Log.d(TAG, "server sync paired device success")
                        }

                        override fun failure(retrofitError: RetrofitError) {
                            Log.e(TAG, "server sync of paired device failed", retrofitError)
                        }
                    })
            } else {
                updateDeviceOnServer(paired)
            }
        } else {
            // This runs both when the user has no paired device and when there is no current user,
            // because pairedDevice returns null in both cases.
            deletePairedDeviceOnServer()
            Log.d(TAG, "paired = " + paired + " paired id = " + (if (paired === null) "N/A?" else paired.id))
        }
    }

    fun updateDeviceOnServer(device: Device) {
        Log.v(TAG, "updateDeviceOnServer")
        // The local save happens only after the server accepts the update. The response body is
        // ignored, so local fields are never refreshed from the server's copy.
        rest.restDevice.update(device.id.toString(), RestDevice.Wrapper(device), object : Callback<RestDevice.Wrapper> {
                override fun success(wrapper: RestDevice.Wrapper?, response: Response) {
                    try {
                        model.deviceDao.update(device)
                        Log.d(TAG, "server sync paired device success")
                    } catch (e: SQLException) {
                        Log.e(TAG, "Device not updated in local DB")
                    }
                }

                override fun failure(retrofitError: RetrofitError) {
                    Log.e(TAG, "server sync of paired device failed", retrofitError)
                }
            })
    }

    private fun deletePairedDeviceOnServer() {
        Log.v(TAG, "deleteDeviceOnServer")
        rest.restDevice.delete("0", object : Callback<RestDevice.Wrapper> {
                override fun success(wrapper: RestDevice.Wrapper?, response: Response) {
                    Log.d(TAG, "server delete device success")
                }

                override fun failure(retrofitError: RetrofitError) {
                    Log.e(TAG, "server sync of paired device failed", retrofitError)
                }
            })
    }

    /**
     * Unsets the paired device on the current user and
     * and then triggers the reset on the server
     */
    fun unpairDevice() {
        // With no current user nothing changes. The server sync is skipped when the local user
        // update throws.
        val user: User? = userService.currentUser

        if (user != null) {
            user.pairedDevice = null
            try {
                model.userDao.update(user)
                syncPairedDeviceWithServer()
            } catch (e: SQLException) {
                Log.wtf(TAG, "device unpair db update failed")
            }
        }
    }

    fun newPairedDevice(name: String, address: String?): Device? {
        Log.v(TAG, "pairing new device, name = $name, address = $address")
        val writable: SQLiteDatabase = model.writableDatabase
        writable.beginTransaction()
        var device: Device? = null
        // Deleting every device first means at most one device row exists after a successful
        // pairing. If the delete fails, no device is created and null is returned.
        var success: Boolean = deleteAll()
        if (success) {
            device = Device()
            device.name = name
            device.address = address
            device.createdAt = Date()
            try {
                model.deviceDao.create(device)
                // The device insert has already run when the user is looked up, so a missing user
                // still leaves the transaction unmarked as successful.
                val user: User? = userService.currentUser
                if (user != null) {
                    user.pairedDevice = device
                    model.userDao.update(user)
                } else {
                    Log.e(TAG, "No current user in the DB")
                    success = false
                }
            } catch (e: SQLException) {
                Log.e(TAG, "Device creation error", e)
                success = false
            }
        }
        if (success) {
            writable.setTransactionSuccessful()
        }
        writable.endTransaction()
        // Null when the transaction was rolled back, so no unsaved device passes for a pairing.
        return if (success) device else null
    }

    /**
     * The device is read through the current user's link on each access, so a device row with no
     * user pointing at it is never reported.
     */
    val pairedDevice: Device? get() {
        val user: User? = userService.currentUser
        return if (user != null) {
            user.pairedDevice
        } else {
            Log.e(TAG, "No current user in the DB")
            null
        }
    }

    fun deleteAll(): Boolean {
        // A builder with no conditions prepares a statement that matches every device row.
        val deleteBuilder: DeleteBuilder<Device, Int>? = model.deviceDao.deleteBuilder()
        var success: Boolean = false

        if (deleteBuilder != null) {
            try {
                val preparedDelete: PreparedDelete<Device> = deleteBuilder.prepare()
                model.deviceDao.delete(preparedDelete)
                success = true
            } catch (e: SQLException) {
                Log.e(TAG, "Device delete all error", e)
            }
        }

        // Returns false when the builder is null or the delete throws. The number of rows deleted
        // is not checked, so an empty table also returns true.
        return success
    }

    companion object {
        val TAG: String = DeviceService::class.java.simpleName
    }
}
