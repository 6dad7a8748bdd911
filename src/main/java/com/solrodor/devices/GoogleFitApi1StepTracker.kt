/*
 * Reads step counts from the Google Fit History API and presents them as a step tracker device
 * with a single shared instance. `connect` first checks the activity-recognition permission, then
 * builds a fresh API client whose callbacks (`onConnected`, `onConnectionSuspended`,
 * `onConnectionFailed`) set the connected flag, subscribe step recording, notify the saved handler
 * or show dialogs. `startReadPedometerHistory` needs a connected client: it works out a start time
 * from the requested date and the paired device's creation date, queries step deltas up to now,
 * and hands the non-manual points to the delegate. The companion keeps the one instance and swaps
 * in the newest activity on each `init`.
 */
package com.solrodor.devices

import android.app.Activity
import android.content.Context
import android.content.IntentSender
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Vibrator
import android.util.Log

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.common.api.Scope
import com.google.android.gms.fitness.Fitness
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.data.Device
import com.google.android.gms.fitness.data.Field
import com.google.android.gms.fitness.request.DataReadRequest
import com.google.android.gms.fitness.result.DataReadResult
import com.solrodor.helpers.DateHelpers
import com.solrodor.helpers.Dialogs.DialogDelegate
import com.solrodor.helpers.Dialogs.OkDialog
import com.solrodor.helpers.ImageHelper
import com.solrodor.model.StepTrackerSteps
import com.solrodor.services.device.DeviceService

import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * The constructor is private, so instances come only from the companion's `init` or `getInstance`,
 * which keep one shared object.
 */
class GoogleFitApi1StepTracker private constructor(context: Activity) : StepTracker, ConnectedDevice,
    GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Replaced by a new client on every `connect`; it stays null until the first `connect`, and
     * the history query passes it as it is.
     */
    private var apiClient: GoogleApiClient? = null
    override var delegate: StepTrackerDelegate? = null
    private var deviceIsConnected: Boolean = false
    /**
     * Kept between connects: a later `connect(null)` reuses the handler saved by an earlier call.
     */
    private var connectionHandler: DeviceConnectionHandler? = null
    /**
     * Reassigned by the companion's `init`, so dialogs, the vibrator and new clients use the
     * activity that last asked for the instance.
     */
    var context: Activity
    /**
     * Set once when the object is built and never updated.
     */
    override val timeLastSeen = Date()

    /**
     * Evaluated on first use, with whichever activity `context` holds at that moment.
     */
    private val localDevice: Device by lazy {Device.getLocalDevice(context)}

    override val address: String
        get() = ""

    override val name: String
        get() = GoogleFitApi1StepTracker.name

    override fun toString(): String {
        return name
    }

    /**
     * All instances share the same name, so they all hash alike.
     */
    override fun hashCode(): Int {
        return name.hashCode()
    }

    override val proximity: Int
        get() = 0

    override fun reset() {

    }

    override fun providesIntradaySteps(): Boolean {
        return true
    }

    override fun connect(handler: DeviceConnectionHandler?) {
        Log.v(TAG, "Connect")

        // Below Android Q the permission check is skipped and the connection goes ahead straight
        // away.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
            ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACTIVITY_RECOGNITION) !=  PackageManager.PERMISSION_GRANTED){
            Log.e(TAG, "Permission not granted")
            // The request is only started here; no connection is made, so once the user grants it
            // `connect` must be called again.
            ActivityCompat.requestPermissions(context, arrayOf(android.Manifest.permission.ACTIVITY_RECOGNITION), 123)
            return
        }
        if (handler != null) {
            connectionHandler = handler
        }
        // This only becomes true again in onConnected, so isConnected sees false until the new
        // client connects. An earlier client is disconnected first, so only the new one reports.
        deviceIsConnected = false
        apiClient?.disconnect()
        Log.v(TAG, "Creating new API client")
        apiClient = GoogleApiClient.Builder(context)
            .addApi(Fitness.RECORDING_API)
            .addApi(Fitness.HISTORY_API)
            .addScope(Scope("https://www.googleapis.com/auth/fitness.activity.write"))
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .build()

        Log.v(TAG, "Calling API client connect")
        // The result arrives later in `onConnected` or `onConnectionFailed`, not as this call's
        // return value.
        apiClient?.connect()
    }

    override fun disconnect() {
        Log.v(TAG, "Disconnect")
        // The client is disconnected also while it is still connecting.
        apiClient?.disconnect()
        deviceIsConnected = false
    }

    override fun isConnected(): Boolean {
            Log.v(TAG, "IsConnected = $deviceIsConnected")
            return deviceIsConnected
        }

    override fun startReadPedometerHistory(
        fromDate: Date) {
        // The end of the window is the current time, taken once before the start date is worked
        // out.
        val cal = Calendar.getInstance()
        cal.time = Date()
        val endTime = cal.timeInMillis
        // The start comes from `fromDate` minus two days, or the pairing date if that is later;
        // see `determineLookbackDate`.
        cal.time = determineLookbackDate(fromDate)
        val startTime = cal.timeInMillis

        val items: MutableList<StepTrackerSteps> = ArrayList()
        Log.v(TAG, "Start Time $startTime")
        Log.v(TAG, "End Time $endTime")

        // Empty or inverted interval: report no steps without querying Google Fit.
        if (startTime >= endTime) {
            Log.d(TAG, "Zero interval detected")
            delegate?.historyStepsExtracted(this, items, null)
            return
        }

        // Both progress steps are reported before the query is sent, so a listener sees 100% while
        // the read is still pending.
        delegate?.historyStepsProgress(this, 0.0, 0)
        delegate?.historyStepsProgress(this, 1.0, 0)

        Fitness.HistoryApi.readData(
            apiClient, DataReadRequest.Builder()
                .read(DataType.TYPE_STEP_COUNT_DELTA)
                .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                .build()
        ).setResultCallback(object : ResultCallback<DataReadResult> {
            override fun onResult(dataReadResult: DataReadResult) {
                // Starts at `fromDate` and moves to the end time of each kept point in the order
                // returned; if every point is manual or none arrive, the delegate gets `fromDate`
                // back.
                var lastTimeSeen: Date? = fromDate
                if (dataReadResult.status.isSuccess) {
                    val dataSet = dataReadResult.getDataSet(DataType.TYPE_STEP_COUNT_DELTA)
                    Device.getLocalDevice(context)
                    Log.v(TAG, "Received dataSet points: " + dataSet.dataPoints.size + ", source: " + dataSet.dataSource.streamIdentifier + ", type: " + dataSet.dataType)
                    for (dataPoint in dataSet.dataPoints) {
                        Log.v(
                            TAG,
                            "Received datapoint source: " + dataPoint.originalDataSource.streamIdentifier
                        )
                        // Points whose original source stream is named "user_input" are dropped,
                        // so they add neither steps nor a later `lastTimeSeen`.
                        if (dataPoint.originalDataSource.streamName == "user_input") {
                            //skip manually added steps
                            Log.v(TAG, "Ignoring manually added data")
                            continue
                        }

                        val ts = StepTrackerSteps()
                        ts.date = Date(dataPoint.getStartTime(TimeUnit.MILLISECONDS))
                        ts.count = dataPoint.getValue(Field.FIELD_STEPS).asInt()
                        // Whole seconds between the point's start and end; for example, a point
                        // from 10:00:00 to 10:01:00 gives 60.
                        ts.duration = (dataPoint.getEndTime(TimeUnit.SECONDS) - dataPoint.getStartTime(
                            TimeUnit.SECONDS
                        )).toInt()
                        items.add(ts)
                        Log.v(TAG, "block = " + ts.date + "/" + ts.count)
                        lastTimeSeen = Date(dataPoint.getEndTime(TimeUnit.MILLISECONDS))
                    }
                    Log.d(
                        TAG,
                        "Received " + dataSet.dataPoints.size + " data points from google fit history"
                    )
                    delegate?.historyStepsExtracted(this@GoogleFitApi1StepTracker, items, lastTimeSeen)
                } else {
                    Log.d(
                        TAG,
                        "Google fit history query failed with status: " + dataReadResult.status
                    )
                    // On failure, whether an error status or the 30-second wait running out, the
                    // delegate gets the empty list and a null date, never partial data.
                    delegate?.historyStepsExtracted(this@GoogleFitApi1StepTracker, items, null)
                }
            }
        }, 30, TimeUnit.SECONDS)

    }

    override fun stopReadPedometer() {
        //Not supported
    }

    override fun buzzer(on: Boolean) {
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // Turning it on gives one 500 ms vibration, not a continuous buzz; off cancels any
        // vibration still running.
        if (on) vibrator.vibrate(500) else vibrator.cancel()
    }

    ///////////////////////// GOOGLE HOOKS //////////////////////////

    override fun onConnected(connectionHint: Bundle?) {
        Log.d(TAG, "Connection success callback")
        // Starts recording step deltas for this client so later history reads have data; the
        // returned pending result is not checked.
        Fitness.RecordingApi.subscribe(
            apiClient, DataType.TYPE_STEP_COUNT_DELTA
        )
        // The flag is set before the handler runs, so `isConnected` already returns true inside
        // `onComplete`.
        deviceIsConnected = true
        if (connectionHandler != null) {
            connectionHandler!!.onComplete(this)
        }
    }

    override fun onConnectionSuspended(cause: Int) {
        Log.d(TAG, "Connection suspended callback")
        try {
            val dialog = OkDialog()
            dialog.setMessage(
                "Google Fit Connection Issue", if (cause == GoogleApiClient.ConnectionCallbacks.CAUSE_NETWORK_LOST) "Network Lost" else "Service Disconnected"
            )
            // The cast needs the context to be an `AppCompatActivity`; an `IllegalStateException`
            // while showing the dialog is logged and the dialog is dropped.
            val fm = (context as AppCompatActivity).supportFragmentManager
            dialog.show(fm, "CONNECTION_SUSPENDED")
        } catch (e: IllegalStateException) {
            Log.w(TAG, "Could not show dialog", e)
        }
    }

    override fun onConnectionFailed(result: ConnectionResult) {
        Log.d(TAG, "Connection failed callback: " + result.errorCode + "  " + result)
        if (result.hasResolution()) {
            try {
                // Starts the Google Play services resolution UI; the outcome comes back to the
                // activity under `REQUEST_CODE`, not to this class.
                result.startResolutionForResult(context, REQUEST_CODE)
            } catch (e: IntentSender.SendIntentException) {
                val dialog = OkDialog()
                dialog.setMessage("Google Fit Connection Issue", e.message)
                dialog.setDelegate(object : DialogDelegate {
                    override fun onOk() {
                        // Retrying reuses the current client, not a new one built by `connect`,
                        // and the permission check is not repeated.
                        apiClient?.connect()
                    }

                    override fun onCancel() {}
                })
                val fm = (context as AppCompatActivity).supportFragmentManager
                dialog.show(fm, "CONNECTION_ISSUE")
            }
        } else {
            val dialog = OkDialog()
            dialog.setMessage("Google Fit Connection Issue", result.errorMessage)
            dialog.setDelegate(object : DialogDelegate {
                override fun onOk() {
                    apiClient?.connect()
                }

                override fun onCancel() {}
            })
            val fm = (context as AppCompatActivity).supportFragmentManager
            dialog.show(fm, "NO_RESOLUTION")
        }
    }

    private fun isLocalDevice(d: Device?): Boolean {
        // A device matches only when manufacturer, model and type all equal those of the phone
        // itself; null never matches.
        return d != null && d.manufacturer == localDevice.manufacturer && d.model == localDevice.model && d.type == localDevice.type
    }

    private fun determineLookbackDate(fromDate : Date): Date {
        val devService = DeviceService(context)
        // With the negative interval of two days, a `fromDate` at noon gives noon two days
        // earlier.
        var retval = DateHelpers.addMilliSeconds(fromDate, LOOKBACK_INTERVAL)   //warning: this must be a negative interval
        val pairedDevice = devService.pairedDevice
        val devPairingDate = pairedDevice?.createdAt
        if (devPairingDate != null) {
            Log.v(TAG, "Google fit device pairing date: $devPairingDate")
            // The pairing date sets a floor: if the device was created one day before `fromDate`,
            // the start moves forward to that moment instead of going back two days.
            if (retval.compareTo(devPairingDate) < 0) {
                retval = devPairingDate
            }
        }
        Log.d(TAG, "Querying google fit step source from date: $retval")
        return retval
    }

    fun finalize() {
    }

    companion object {
        const val name = "Google Fit"
        private val TAG = GoogleFitApi1StepTracker::class.java.simpleName
        /**
         * -1000 × 3600 × 24 × 2 = -172,800,000 ms.
         */
        private const val LOOKBACK_INTERVAL = -1000L * 3600L * 24L * 2L //two days in milliseconds
        /**
         * Passed to `startResolutionForResult`, so the activity can tell the Google Fit resolution
         * result from other results.
         */
        const val REQUEST_CODE = 9256
        private const val CLIENT_ID = "<CLIENT_ID>"
        private const val API_KEY = "<API_KEY>"
        private var ourInstance: GoogleFitApi1StepTracker? = null

        @JvmStatic
        fun getInstance(context: Activity): GoogleFitApi1StepTracker? {
            init(context)
            return ourInstance
        }

        /**
         * The first call builds the instance; every later call only replaces its activity, so
         * settings such as the delegate and handler carry over.
         */
        fun init(context: Activity) {
            if (ourInstance == null) {
                ourInstance =
                    GoogleFitApi1StepTracker(
                        context)
            } else {
                //context shouldns go stale.
                ourInstance?.context = context
            }
        }

        /**
         * True only for an exact, case-sensitive match with "Google Fit".
         */
        fun `is`(name: String): Boolean {
            return GoogleFitApi1StepTracker.name == name
        }

        fun isAvailable(): Boolean {
            return true
        }

        /**
         * Resolves the logo's resource id by name through `ImageHelper`.
         */
        val ICON = ImageHelper.getResId("google_fit_logo")
    }

    init {
        this.context = context

    }
}
