/*
 * Adapts a band driven through the MokoSupport singleton to the app's step tracker, battery, time
 * sync and buzzer interfaces. Connection and the history read share one TaskCallback: connect
 * hands it to connDevice and startReadPedometerHistory hands it to LastestStepsTask, so connection
 * success and the end of the read both report through it to the stored handler and delegate. A
 * finished read that yields at least one parsed day goes on to the battery read. Time sync is
 * chained, with the time format order sent only after the system time order finishes. Device data
 * such as the GATT, daily steps and battery level is read from the singleton rather than kept
 * here.
 */
package com.solrodor.devices

import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanRecord
import android.content.Context
import android.text.format.DateFormat
import android.util.Log
import com.fitpolo.support.MokoSupport
import com.fitpolo.support.callback.MokoConnStateCallback
import com.fitpolo.support.callback.MokoOrderTaskCallback
import com.fitpolo.support.entity.OrderTaskResponse
import com.fitpolo.support.task.BatteryDailyStepsCountTask
import com.fitpolo.support.task.LastestStepsTask
import com.fitpolo.support.task.ShakeBandTask
import com.fitpolo.support.task.SystemTimeTask
import com.fitpolo.support.task.TimeFormatTask
import com.solrodor.helpers.ImageHelper
import com.solrodor.model.StepTrackerSteps
import com.solrodor.services.stepsblock.StepsBlockService
import java.util.Calendar
import java.util.Date
import java.util.UUID

class FitPolo(
    override var name: String,
    bluetoothDevice: BluetoothDevice,
    context: Context
):
    BLEDevice(name, bluetoothDevice, context),
    StepTracker,
    BatteryPowered,
    TimeSynchronized,
    Buzzable
{
    // Starts from the system Bluetooth name and replaces it only when the manufacturer data gives
    // a name; with fewer than four bytes the Bluetooth name stays.
    constructor(scanRecord: ScanRecord, bluetoothDevice: BluetoothDevice, context: Context) : this(bluetoothDevice.name, bluetoothDevice, context) {
        extractNameFromScanRecord(scanRecord)?.let {
            this.name = it
        }
    }

    companion object {
        val ICON = ImageHelper.getResId("fitpolo")
        @JvmField
        val serviceUUID: UUID = UUID.fromString("0000FFC0-0000-1000-8000-00805F9B34FB")

        val TAG = FitPolo::class.java.simpleName
    }

    override fun getUpdateDescriptorUUID(): UUID? = null

    override var delegate: StepTrackerDelegate? = null

    // The band only reports whole-day totals, which onOrderFinish turns into one-day blocks.
    override fun providesIntradaySteps(): Boolean {
        return false
    }

    // Receives both connection state and order events, so one instance serves connect and the
    // history read.
    inner class TaskCallback: MokoOrderTaskCallback, MokoConnStateCallback {

        override fun onConnectSuccess() {
            Log.v(TAG, "Connected callback")
            deviceConnectionHandler?.onComplete(this@FitPolo)
            // Connecting counts as the first half of a history read; the finished read reports
            // 1.0.
            delegate?.historyStepsProgress(this@FitPolo, 0.5, 0)
        }

        override fun onDisConnected() {
            Log.v(TAG, "Disconnected callback")

            // Cleanup bluetooth connection and close.
            MokoSupport.getInstance().mBluetoothGatt?.close()
        }

        override fun onConnTimeout(reConnCount: Int) {
            Log.v(TAG, "Connect timeout callback")
        }

        override fun onOrderTimeout(response: OrderTaskResponse?) {
            Log.v(TAG, "Timeout")
        }

        override fun onOrderFinish() {
            // The daily steps are taken from the singleton after the order finishes; if they are
            // null, nothing is reported to the delegate and only the finish is logged.
            MokoSupport.getInstance().dailySteps?.let { dailySteps ->
                Log.v(TAG, "Steps $dailySteps")
                this@FitPolo.delegate?.historyStepsProgress(this@FitPolo, 1.0, 0)

                // Each entry covers a whole day (86400 seconds).
                val steps = dailySteps.map { dailyStep ->
                    val value = dailyStep.count.toIntOrNull()
                    val time = dailyStep.strDate2Calendar(dailyStep.date, "yyyy-MM-dd")?.time
                    if (value != null && time != null) {
                        StepTrackerSteps(value, StepsBlockService.ONE_DAY, time)
                    } else {
                        null
                    }
                }.filterNotNull()

                // The delegate is called even when every day was dropped, with the current time as
                // the extraction time.
                delegate?.historyStepsExtracted(this@FitPolo, steps, Date())
                // The battery read follows only when at least one day was parsed.
                if (steps.isNotEmpty()) {
                    this@FitPolo.startReadBatteryStatus()
                }

            }
            Log.v(TAG, "Read Pedometer finish")
        }

        override fun onOrderResult(response: OrderTaskResponse?) {

        }

    }

    private val taskCallback: TaskCallback = TaskCallback()

    // Builds the display name from the third and fourth bytes of the manufacturer data.
    private fun extractNameFromScanRecord(scanRecord: ScanRecord): String? {
        // Only the first manufacturer-specific entry is used; a record with no manufacturer data
        // (none, or an empty set of entries) yields no name.
        val data =  scanRecord.manufacturerSpecificData?.takeIf { it.size() > 0 }?.valueAt(0) ?: return null
        // Each byte becomes two uppercase hex digits, so third and fourth bytes 0x1A and 0x05 give
        // the name "FP 1A-05".
        val dataString = data.map { String.format("%02x", it).uppercase() }.toList()

        if (dataString.size < 4) return null

        return "FP " + dataString[2] + "-" + dataString[3]
    }

    override fun connect(handler: DeviceConnectionHandler?) {
        // Stored before connecting so onConnectSuccess can report to it.
        deviceConnectionHandler = handler

        MokoSupport.getInstance().setOpenReConnect(false)

        Log.v(TAG, "Connect called")

        // An existing connection completes the handler at once without a new connDevice call.
        if (this.isConnected()) {
            Log.v(TAG, "Already connected")
            handler?.onComplete(this)
            return
        }

        Log.v(TAG, "Not connected yet, calling fitpolo support connect")
        MokoSupport.getInstance().connDevice(this.context, bluetoothDevice.address, taskCallback)
    }

    override fun disconnect() {
        // Asks the library to disconnect, then also disconnects and closes its GATT directly.
        MokoSupport.getInstance().disConnectBle()
        MokoSupport.getInstance().mBluetoothGatt?.disconnect()
        MokoSupport.getInstance().mBluetoothGatt?.close()
    }

    override fun isConnected(): Boolean {
        return MokoSupport.getInstance().isConnDevice(this.context, bluetoothDevice.address)
    }

    override fun reset() {
    }

    override fun stopReadPedometer() {
    }

    override fun startReadPedometerHistory(fromDate: Date) {
        Log.v(TAG, "Start Read Pedometer History")

        // The library takes the start point as a Calendar; results arrive later in
        // taskCallback.onOrderFinish.
        val fromDateCalendar = Calendar.getInstance()
        fromDateCalendar.time = fromDate
        MokoSupport.getInstance().sendOrder(LastestStepsTask(taskCallback, fromDateCalendar))
    }

    override fun synchronizeTime() {
        Log.v(TAG, "Synchronize Time")

        MokoSupport.getInstance().sendOrder(SystemTimeTask(object: MokoOrderTaskCallback {
            override fun onOrderResult(response: OrderTaskResponse?) {
                Log.v(TAG, "Sync time")
            }

            override fun onOrderTimeout(response: OrderTaskResponse?) {
                Log.v(TAG, "Timeout")
            }

            override fun onOrderFinish() {
                Log.v(TAG, "Sync time finish")
                // The time format order goes out only after the system time order finishes, so the
                // two never overlap.
                this@FitPolo.synchronizeTimeFormat()
            }
        }))
    }

    private fun synchronizeTimeFormat() {
        // 0 for 24-hour format, 1 for 12-hour format.
        val timeFormat = if (DateFormat.is24HourFormat(this.context)) 0 else 1

        MokoSupport.getInstance().sendOrder(TimeFormatTask(object: MokoOrderTaskCallback {
            override fun onOrderResult(response: OrderTaskResponse?) {
                Log.v(TAG, "Sync time format")
            }

            override fun onOrderTimeout(response: OrderTaskResponse?) {
                Log.v(TAG, "Timeout")
            }

            override fun onOrderFinish() {
                Log.v(TAG, "Sync time format finish $timeFormat")
            }
        }, timeFormat))
    }

    override fun buzzer(on: Boolean) {

        // Sends a single shake order; its outcomes are only logged.
        MokoSupport.getInstance().sendOrder(ShakeBandTask(object: MokoOrderTaskCallback {
            override fun onOrderResult(response: OrderTaskResponse?) {
                Log.v(TAG, "Buzzer started")
            }

            override fun onOrderTimeout(response: OrderTaskResponse?) {
                Log.v(TAG, "Timeout")
            }

            override fun onOrderFinish() {
                Log.v(TAG, "Buzzer finish")
            }
        }))
    }

    override fun startReadBatteryStatus() {
        Log.v(TAG, "Start Read Battery Status")

        MokoSupport.getInstance().sendOrder(BatteryDailyStepsCountTask(object: MokoOrderTaskCallback {
            override fun onOrderResult(response: OrderTaskResponse?) {
            }

            override fun onOrderTimeout(response: OrderTaskResponse?) {
                Log.v(TAG, "Timeout")
            }

            override fun onOrderFinish() {
                Log.v(TAG, "Battery ${MokoSupport.getInstance().batteryQuantity}")
                // The level is read from the singleton once the battery order finishes.
                delegate?.batteryPowerUpdated(this@FitPolo, 0, MokoSupport.getInstance().batteryQuantity)
            }
        }))
    }

}
