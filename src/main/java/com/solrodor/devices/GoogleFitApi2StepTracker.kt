/*
 * Presents Google Fit step history as a StepTracker and ConnectedDevice, with one shared instance
 * per process handed out by getInstance, which keeps the instance and swaps in the newest
 * Activity. connect first needs the activity-recognition runtime permission on Android Q and
 * later, then Fit read access to step-count deltas; only when both are held does it mark itself
 * connected and notify the stored handler. startReadPedometerHistory builds a query window that
 * starts before the requested date and ends now, reads Fit history asynchronously and turns data
 * points into StepTrackerSteps blocks. The empty window, a successful query and a failed query
 * each end by calling the delegate's historyStepsExtracted.
 */
package com.solrodor.devices

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Vibrator
import android.util.Log
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.fitness.Fitness
import com.google.android.gms.fitness.FitnessOptions
import com.google.android.gms.fitness.data.DataPoint
import com.google.android.gms.fitness.data.DataSet
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.data.Device
import com.google.android.gms.fitness.data.Field
import com.google.android.gms.fitness.request.DataReadRequest
import com.solrodor.helpers.DateHelpers
import com.solrodor.helpers.ImageHelper
import com.solrodor.model.StepTrackerSteps
import com.solrodor.services.device.DeviceService
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * StepTracker wrapper for google fit API v2
 */
class GoogleFitApi2StepTracker private constructor(var context: Activity) : StepTracker, ConnectedDevice {
    /**
     * Receives progress and results from startReadPedometerHistory; while null, those results are
     * dropped.
     */
    override var delegate: StepTrackerDelegate? = null
    override val name: String
        get() = Companion.name
    override val address = ""
    override fun toString(): String {
        return name
    }

    /**
     * The hash comes from the constant name, so it is the same for every instance.
     */
    override fun hashCode(): Int {
        return name.hashCode()
    }

    override val proximity = 0
    override val timeLastSeen: Date = Date()

    /**
     * Lazy, so Device.getLocalDevice runs on first use with whatever context is current then.
     */
    private val localDevice by lazy {
        Device.getLocalDevice(context)
    }

    /**
     * Set by connect; startReadPedometerHistory looks up its own account rather than reading this
     * field.
     */
    private var account: GoogleSignInAccount? = null
    private var connectionHandler: DeviceConnectionHandler? = null
    /**
     * True only after connect has found Fit permissions granted; disconnect merely clears it.
     */
    private var deviceIsConnected = false

    override fun connect(handler: DeviceConnectionHandler?) {
        Log.v(TAG, "Connect")
        // ACTIVITY_RECOGNITION is a runtime permission only from Q, so older versions skip this
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.ACTIVITY_RECOGNITION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                Log.e(TAG, "Permission not granted")
                // The answer goes to the Activity under REQUEST_CODE; this call returns before the
                // handler is stored, so a later connect call is needed once permission is granted.
                ActivityCompat.requestPermissions(
                    context,
                    arrayOf(Manifest.permission.ACTIVITY_RECOGNITION),
                    REQUEST_CODE
                )
                return
            }
        }
        // A null handler keeps the one already stored, so calling connect(null) again after a
        // permission prompt still notifies the earlier caller.
        if (handler != null) {
            // Update the local connection handler (the one the caller cares about)
            // Overwrite any existing handler. Either there wasn't a handler or there
            // was but we no longer care about it.
            connectionHandler = handler
        }

        // Mark this as disconnected until we can verify a connection to google fit
        deviceIsConnected = false

        val fitnessOptions: FitnessOptions = FitnessOptions.builder()
            .addDataType(DataType.TYPE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_READ)
            .build()

        account = GoogleSignIn.getAccountForExtension(context, fitnessOptions)

        if (!GoogleSignIn.hasPermissions(account, fitnessOptions)) {
            // deviceIsConnected stays false and no handler is called here; the connection
            // completes only on a later connect call that finds the permission granted.
            GoogleSignIn.requestPermissions(
                context,
                REQUEST_CODE,
                account,
                fitnessOptions)
                ;
        } else {
            // Permission already granted, register with google fit
            deviceIsConnected = true
            connectionHandler?.onComplete(this)
        }
    }

    override fun disconnect() {
        Log.v(TAG, "Disconnect")
        if (deviceIsConnected) {
            deviceIsConnected = false
        }
    }

    override fun isConnected(): Boolean {
            Log.v(TAG, "IsConnected = $deviceIsConnected")
            return deviceIsConnected
        }

    override fun reset() {
        // do nothing
    }

    /**
     * The query window runs from determineLookbackDate(fromDate) to the current time.
     */
    override fun startReadPedometerHistory(fromDate: Date) {
        val end = Calendar.getInstance()
        end.setTime(Date())

        val endTime = end.getTimeInMillis()

        val start = Calendar.getInstance()
        start.time = determineLookbackDate(fromDate)
        val startTime = start.timeInMillis

        Log.v(TAG, "Start Time $startTime")
        Log.v(TAG, "End Time $endTime")
        // For example, a fromDate three days ahead still leaves the start after now, so an empty
        // list and a null date are reported without any query.
        if (startTime >= endTime) {
            Log.d(TAG, "Zero interval detected")
            // Signal completion to the application
            delegate?.historyStepsExtracted(this, ArrayList<StepTrackerSteps>(), null)
            return
        }

        // Signal that we have started the process
        delegate?.historyStepsProgress(this, 0.0, 0)
        delegate?.historyStepsProgress(this, 1.0, 0)

        val readRequest: DataReadRequest = DataReadRequest.Builder()
            .read(DataType.TYPE_STEP_COUNT_DELTA)
            .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
            .build()

        // Uses the same read scope as connect, so the account found here is checked against the
        // same permission.
        val fitnessOptions: FitnessOptions = FitnessOptions.builder()
            .addDataType(DataType.TYPE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_READ)
            .build()

        // Verify that we have authenticated with google fit
        val account = GoogleSignIn.getAccountForExtension(context, fitnessOptions)

        // Both listeners run later, after this method has returned.
        Fitness.getHistoryClient(context, account)
            .readData(readRequest)
            .addOnSuccessListener { response ->
                val dataSet: DataSet = response.getDataSet(DataType.TYPE_STEP_COUNT_DELTA)

                val blocks: MutableList<StepTrackerSteps> = ArrayList<StepTrackerSteps>()

                // Starts at fromDate, so a response with no kept points reports the requested date
                // rather than null.
                var maxDate = fromDate

                (Log.v(
                    TAG,
                    "Received dataSet points: " + dataSet.dataPoints.size + ", " +
                            "source: " + dataSet.dataSource.streamIdentifier + ", " +
                            "type: " + dataSet.dataType
                ))

                // Form the steps blocks into our data structure
                for (dp: DataPoint in dataSet.dataPoints) {
                    Log.v(TAG, "Received datapoint source: "+dp.originalDataSource.streamIdentifier)
                    
                    // Points whose original source stream is named user_input are skipped, so
                    // manually entered steps are not counted.
                    if (dp.originalDataSource.streamName == "user_input" ) {
                        Log.v(TAG, "Ignoring manually added data")
                    } else {

                        val sts = StepTrackerSteps()
                        sts.date = Date(dp.getStartTime(TimeUnit.MILLISECONDS))
                        sts.count = dp.getValue(Field.FIELD_STEPS).asInt()
                        // Whole seconds between the point's start and end; a point covering one
                        // minute gives 60.
                        sts.duration = (dp.getEndTime(TimeUnit.SECONDS) - dp.getStartTime(
                            TimeUnit.SECONDS
                        )).toInt()

                        blocks.add(sts)

                        Log.v(TAG, "block = " + sts.date + "/" + sts.count)

                        // Overwritten by each kept point, so it ends as the end time of the last
                        // kept point in dataSet order.
                        maxDate = Date(dp.getEndTime(TimeUnit.MILLISECONDS))
                    }
                }

                // This count includes the skipped user_input points.
                Log.d(TAG, "Received " + dataSet.dataPoints.size + " data points from google fit history")

                // Signal completion to the application
                delegate?.historyStepsExtracted(this, blocks, maxDate)
            }
            .addOnFailureListener { e ->
                Log.d(TAG, "Google fit history query failed with status: " + e.message)

                // Signal completion.
                delegate?.historyStepsExtracted(this, MutableList(0){StepTrackerSteps()}, null)
            }
    }

    override fun buzzer(on: Boolean) {
        val v = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // True vibrates for 500 ms; false cancels any vibration in progress.
        if (on) v.vibrate(500) else v.cancel()
    }

    fun finalize() {}

    override fun stopReadPedometer() {
    }

    override fun providesIntradaySteps(): Boolean {
        return true
    }

    companion object {
        const val REQUEST_CODE = 9256


        /**
         * Declared nullable, but init always leaves ourInstance set, so the result is never null.
         */
        @JvmStatic
        fun getInstance(context: Activity): GoogleFitApi2StepTracker? {
            init(context)
            return ourInstance
        }

        private var ourInstance: GoogleFitApi2StepTracker? = null
        /**
         * Later calls replace the context, so permission prompts and Fit clients use the newest
         * Activity.
         */
        fun init(context: Activity) {
            if (ourInstance == null)
                ourInstance = GoogleFitApi2StepTracker(context)
            else {
            // Update the activity if we have a new one
            ourInstance?.context = context
            }
        }

        const val name = "Google Fit"

        /**
         * Compares only against the constant name.
         */
        fun `is`(name: String): Boolean {
            return Companion.name == name
        }

        val isAvailable: Boolean
            get() = true

        /**
         * Resolved once, when the companion object is initialised.
         */
        val ICON = ImageHelper.getResId("google_fit_logo")

        private val TAG = GoogleFitApi2StepTracker::class.java.simpleName

        /*
         * This value is offset back from the requested start date to collect some
         * period of overlap in step data.
         */
        private const val LOOKBACK_INTERVAL = (-1 * (24 * 60 * 60 * 1000) * 2).toLong() // (hours * minutes * seconds * milliseconds) * 2 days
    }


    /**
     * True only for a non-null device whose manufacturer, model and type all match this phone's
     * local device.
     */
    private fun isLocalDevice(device: Device?): Boolean {
        return (device != null && device.manufacturer == localDevice.manufacturer
                && device.model == localDevice.model
                && device.type == localDevice.type)
    }

    private fun determineLookbackDate(fromDate: Date): Date {
        val service = DeviceService(context)

        // LOOKBACK_INTERVAL is -172,800,000 ms, so d lies two days before fromDate.
        var d = DateHelpers.addMilliSeconds(fromDate, LOOKBACK_INTERVAL)

        // With no paired device, or one without a creation date, only the two-day offset applies.
        val dev = service.pairedDevice
        if (dev != null) {
            val createdAt = dev.createdAt
            if (null != createdAt) {
                Log.v(TAG, "Google fit device pairing date: " + createdAt)
                // Ensure that we don't try and go further back than the system was paired.
                // Do that by only returning the later date
                if (d < createdAt) {
                    // The later of the two dates wins; for example, with a pairing one day before
                    // fromDate, the query starts at the pairing instead of two days back.
                    d = createdAt
                }
            }
        }
        Log.d(TAG,"Querying google fit step source from date: "+d)
        return d
    }
}
