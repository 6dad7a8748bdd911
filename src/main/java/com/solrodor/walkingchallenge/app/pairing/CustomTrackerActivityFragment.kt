/*
 * Shows a pull-to-refresh list of trackers found by a Bluetooth scan and pairs with the one the
 * user taps. The DeviceCentral delegate records each scan hit in a map keyed by address. A Handler
 * timer repeats every few seconds: it stops the scan, copies the map into the list adapter, drops
 * devices not seen lately, sorts by signal and restarts the scan. A tap stops all of this,
 * connects through DeviceManager, registers the device with DeviceService, then either resets it
 * via StepTrackerService and waits for a reconnect or goes straight to the dashboard. onStart
 * relies on the adapter, central and handler built in onCreateView.
 */
package com.solrodor.walkingchallenge.app.pairing

import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.solrodor.devices.ConnectedDevice
import com.solrodor.devices.DeviceCentral
import com.solrodor.devices.DeviceCentralDelegate
import com.solrodor.devices.DeviceConnectionHandler
import com.solrodor.devices.DeviceManager
import com.solrodor.devices.ScanFailReason
import com.solrodor.helpers.Dialogs
import com.solrodor.helpers.ImageHelper
import com.solrodor.services.AbstractService
import com.solrodor.services.ServiceDelegate
import com.solrodor.services.ThemeService
import com.solrodor.services.device.DeviceService
import com.solrodor.services.sparkband.StepTrackerService
import com.solrodor.walkingchallenge.app.BluetoothActivity
import com.solrodor.walkingchallenge.app.R
import com.solrodor.walkingchallenge.app.ThemeableFragment
import com.solrodor.walkingchallenge.app.dashboard.DashboardActivity
import java.util.Date

/**
 * Scanning runs between onStart and onPause, and a device selection stops it for the rest of
 * pairing.
 */
class CustomTrackerActivityFragment : ThemeableFragment() {
    /**
     * Refresh task, recreated in each onStart; stopScan needs it to be set before it runs.
     */
    private var timer: Runnable? = null
    private var timerHandler: Handler? = null
    private var central: DeviceCentral? = null
    private var swipeContainer: SwipeRefreshLayout? = null // content refresher.

    val bluetoothActivity: BluetoothActivity?
        get() = activity as? BluetoothActivity
    /**
     * Keyed by address, so a device reported many times while scanning holds one entry whose
     * timestamp is refreshed. It is written only on the UI thread and never cleared, so stale
     * devices stay here and are only filtered out of the adapter copy.
     */
    private val discoveredDevices = HashMap<String, ConnectedDevice>()
    private var adapter: ArrayAdapter<ConnectedDevice>? = null
    /**
     * Chooses the path after a successful connection: reset the tracker and wait for it, or go
     * directly to the dashboard.
     */
    var isResetTrackerOnPair = true
    /**
     * Dialog for the post-reset wait, kept in a field so the delayed runnables in waitForReset can
     * dismiss it; the pairing dialog is a separate local.
     */
    private var progress: Dialogs.Progress? = null



    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_pair, container, false)

        // Local copy so the cast in the getter is done once and smart-cast to non-null inside the
        // block.
        val bluetoothActivity = bluetoothActivity
        if (bluetoothActivity != null) {

            // Disconnect the active device.
            val deviceManager: DeviceManager = DeviceManager.getInstance(bluetoothActivity)
            val active = deviceManager.active
            active?.disconnect()
            // The list shows this adapter, which only takeDiscoveredSnapshot fills, so new scan
            // hits appear at the next refresh rather than immediately.
            adapter = ArrayAdapter(bluetoothActivity, android.R.layout.simple_list_item_1)

            // initialize the list view for final discovered devices.
            val listView: ListView = view.findViewById(R.id.deviceList)
            listView.adapter = adapter
            listView.onItemClickListener =
                AdapterView.OnItemClickListener { parent, itemView, position, id ->
                    // Take the selected device.
                    val selected =
                        adapter!!.getItem(position)
                    Log.i(TAG, "Selected device $selected")

                    // Shutdown the central manager.
                    stopScan()

                    // Disconnect device
                    selected!!.disconnect()

                    // Set active device.
                    deviceManager.active = selected

                    // Show connecting to device dialog.
                    val progress = Dialogs.Progress()
                        .setProgressTitle("Pairing with Tracker " + selected.name)
                    // Requires the fragment to be attached; fragmentManager is null otherwise and
                    // the !! throws.
                    progress.show(fragmentManager!!, "PAIR_PROGRESS")

                    // Perform Connection.
                    deviceManager.connectIfNeeded(object : DeviceManager.ConnectCallback {

                        // On connection, send device information to the server.
                        override fun connectSuccess(device: ConnectedDevice) {
                            // The callback can arrive after the fragment is detached; then nothing
                            // is registered and the dialog is left as is.
                            if (activity != null) {
                                val deviceService = DeviceService(activity)
                                // Write the device to the server under this patient.
                                deviceService.newPairedDevice(selected.name, selected.address)
                                // The pairing is first recorded locally by newPairedDevice, then
                                // pushed to the server.
                                deviceService.syncPairedDeviceWithServer()
                                Log.v(TAG, "connection after pair is successful")

                                // Check whether a reset was requested.
                                if (isResetTrackerOnPair) {
                                    Log.v(TAG, "band reset requested")
                                    // Call initialize device to reset the tracker.
                                    val stepTrackerService =
                                        StepTrackerService(this@CustomTrackerActivityFragment.bluetoothActivity)
                                    stepTrackerService.serviceDelegate =
                                        object : ServiceDelegate {
                                            override fun serviceFinished(
                                                service: AbstractService
                                            ) {
                                                // Service callbacks may come from another thread, so
                                                // UI work hops to the UI thread and is skipped if
                                                // the activity is gone.
                                                activity?.runOnUiThread {
                                                    Log.d(TAG, "Reset Callback Done")
                                                    progress.dismissAllowingStateLoss()
                                                    // The pairing dialog is dismissed before
                                                    // waitForReset shows its own initialization dialog.
                                                    waitForReset(device)
                                                }
                                            }

                                            override fun serviceFailed(
                                                service: AbstractService,
                                                message: String
                                            ) {
                                                activity?.runOnUiThread {
                                                    Log.d(TAG, "Reset Callback Failed")
                                                    progress.dismissAllowingStateLoss()
                                                    // Only the scan restarts here; the refresh timer
                                                    // stays removed, so the list updates again on
                                                    // pull-to-refresh or the next onStart.
                                                    central!!.startScan(false)
                                                }
                                            }

                                            override fun serviceProgress(
                                                service: AbstractService,
                                                progress: Int
                                            ) {
                                            }
                                        }
                                    Log.d(TAG, "performing band reset")
                                    // Reset the band.
                                    stepTrackerService.resetBand()
                                } else {
                                    Log.v(TAG, "band reset not needed")
                                    // Report back after pair is complete. Goto Dashboard.
                                    activity?.runOnUiThread(object : Runnable {
                                        override fun run() {
                                            progress.dismissAllowingStateLoss()
                                            gotoDashboard()
                                        }
                                    })
                                }
                            }
                        }

                        override fun connectProgress(device: ConnectedDevice?, message: String) {
                            // Each progress message from the connection replaces the pairing
                            // dialog's title.
                            activity?.runOnUiThread { progress.setProgressTitle(message) }
                        }

                        override fun connectFail(
                            reason: DeviceManager.FailReason, message: String
                        ) {
                            activity?.runOnUiThread {
                                progress.dismissAllowingStateLoss()
                                // On a failed connection the user is returned to scanning to
                                // choose again, with the same timer behaviour as a failed reset.
                                central!!.startScan(false)
                            }
                        }
                    })
                }

            // Initialize the swipe container.
            swipeContainer = view.findViewById(R.id.swipeContainer)
            if (swipeContainer != null) {
                swipeContainer!!.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                    override fun onRefresh() {
                        Log.v(TAG, "pull to refresh activated")
                        // Refill the adapter and restart the scan.
                        takeDiscoveredSnapshot()
                        // The snapshot is synchronous, so the spinner can be stopped at once.
                        swipeContainer!!.setRefreshing(false)
                    }
                })

                // Add color scheme for board.
                swipeContainer!!.setColorSchemeResources(
                    R.color.heka_secondary_color,
                    android.R.color.holo_green_light,
                    android.R.color.holo_orange_light,
                    android.R.color.holo_red_light
                )
            }

            // The scan is built with the current theme's stepSourceSet.
            central = DeviceCentral(
                bluetoothActivity,
                null,
                ThemeService(bluetoothActivity).currentTheme.stepSourceSet
            )
            central!!.setDelegate(object : DeviceCentralDelegate {
                override fun deviceFound(central: DeviceCentral, device: ConnectedDevice) {
                    activity?.runOnUiThread {
                        (device as com.solrodor.devices.BLEDevice).timeLastSeen = Date()
                        // Devices reporting no address are ignored.
                        device.address?.let { discoveredDevices[it] = device }
                    }
                }

                // Scan failures are not acted on; the list simply stops gaining devices.
                override fun deviceScanFailed(
                    central: DeviceCentral,
                    reason: ScanFailReason,
                    message: String
                ) {
                }
            })
            // Created on the main thread here, so the timer runs on the main looper alongside the
            // UI code it touches.
            timerHandler = Handler()
            handleBranding(view)
        }
        return view
    }

    /**
     * The scan is stopped while the adapter is rebuilt and restarted afterwards. A device last
     * seen 3 minutes ago gives now - then = 180000 > 120000, so it leaves the list but remains in
     * the map and returns if seen again.
     */
    private fun takeDiscoveredSnapshot() {
        central?.stopScan()
        if (adapter != null) {
            adapter!!.clear()
            adapter!!.addAll(discoveredDevices.values)
            removeStaleDevices(adapter!!)
            // be sure to sort the devices by proximity.
            sortByProximity(adapter!!)
        }
        central?.startScan(false)
    }

    /**
     * Hides the footer when the theme has no footer URL, and fills the bracelet image and title
     * only when the theme supplies them.
     */
    private fun handleBranding(rootView: View) {
        val theme = getCurrentTheme()
        if (theme?.brandingFooterImageURL == null){
            val layout = rootView.findViewById<View>(R.id.brandingFooter)
            layout.visibility = View.GONE
        }

        // The presence check is on braceletImage while the load uses braceletImageURL.
        if(theme?.braceletImage != null) {
            ImageHelper.loadImagefromUrl(
                activity,
                theme.braceletImageURL,
                rootView.findViewById<View>(R.id.braceletView) as ImageView
            )
        }

        if (theme != null) {
            if (theme.braceletTitle != null) {
                val braceletTitle = rootView.findViewById<View>(R.id.braceletTitle) as TextView
                // Title is the theme's braceletTitle followed by " Tracker".
                braceletTitle.text = theme.braceletTitle.toString() + " Tracker"
            }
        }
    }

    override fun onStart() {
        super.onStart()
        Log.i(TAG, "Pair Activity On Start")
        // Entries from a previous visit disappear until the first refresh, about 5 seconds after
        // the scan starts; the map is not cleared.
        adapter!!.clear()
        // The timer is recreated on each start and reposts itself after each refresh. stopScan
        // removes whichever instance is current.
        timer = Runnable {
            takeDiscoveredSnapshot()
            // Reposting itself makes the refresh repeat every 5000 ms until stopScan removes it.
            timerHandler!!.postDelayed(timer!!, REFRESH_TIME_MS.toLong())
        }
        bluetoothActivity?.checkBluetoothEnabled(object : BluetoothActivity.BluetoothActivityDelegate {
            override fun complete(enabled: Boolean?, adapter: BluetoothAdapter?) {
                // Throws if the delegate passes null; when Bluetooth is off neither the scan nor
                // the timer starts.
                if (enabled!!) {
                    // start scanning after activity is loaded
                    central!!.startScan(false)
                    // Setup a timer to refresh the devices list.
                    timerHandler!!.postDelayed(timer!!, REFRESH_TIME_MS.toLong())
                }
            }

        })
    }



    override fun onPause() {
        super.onPause()
        // Scanning and refreshing stop whenever the fragment leaves the foreground; onStart
        // restarts both.
        stopScan()
    }

    fun stopScan() {
        // stop Scanning and remove any pending callback on the timer (refresh list of devices)
        central?.stopScan()
        if (timerHandler != null) {
            // removeCallbacks drops every pending post of the current timer instance, which is why
            // onStart's reassignment must precede any stopScan.
            timerHandler!!.removeCallbacks(timer!!)
        }
    }

    /**
     * Skipped when the fragment is detached, because the Intent needs the activity as context.
     */
    fun gotoDashboard() {
        if (activity != null) {
            // Shutdown the central manager.
            central?.stopScan()

            // End activity with new one (DashboardActivity).
            val intent = Intent(activity, DashboardActivity::class.java)
            startActivity(intent)
            // Finishing removes this screen so Back does not return to pairing.
            activity?.finish()
        }
    }

    /**
     * Timeline after the reset: at 10 s the band is disconnected and reconnected; if that
     * connection completes the dialog closes, the 60 s cleanup is cancelled and the dashboard
     * opens. If not, at 60 s the cleanup dismisses the dialog and disconnects the band, leaving
     * the user on this screen.
     */
    fun waitForReset(band: ConnectedDevice) {
        Log.v(TAG, "waiting for band to reset")
        if (activity != null) {
            progress = Dialogs.Progress().setProgressTitle("Initializing tracker " + band.name)
            progress?.show(parentFragmentManager, "RESET_PROGRESS")
            activity?.runOnUiThread {
                // Kept in a variable because the success path must cancel the cleanup posted on
                // this same handler; the 10 s attempt uses a separate main-looper handler.
                val resetHandler: Handler? = Handler(Looper.getMainLooper());
                // Cleans up if the band does not come back after the reset.
                val disposeResetHanderRunnable: Runnable = Runnable {
                    Log.v(TAG, "band reset failed")
                    // dismiss() can throw IllegalStateException once the fragment's state is
                    // saved, so failures are logged instead of crashing.
                    try {
                        // dismiss the progress
                        progress?.dismiss()

                        // Shutdown the band.
                        band.disconnect()
                    } catch (ex: Exception) {
                        Log.e(TAG, ex.message, ex)
                    }
                };

                val runnable = object : Runnable {
                    override fun run() {
                        Log.v(TAG, "trying connect with band after reset")
                        // Do a close and another open operation again.
                        band.disconnect()

                        band.connect(object : DeviceConnectionHandler {
                            override fun onComplete(device: ConnectedDevice?) {
                                Log.v(TAG, "band reset success")
                                // dismiss the progress indicator.
                                try {
                                    // Same guard as the cleanup path, since completion can arrive
                                    // while the fragment is stopped.
                                    progress?.dismiss()
                                } catch (ex: Exception) {
                                    Log.e(TAG, ex.message, ex)
                                }


                                // cancel the failure cleanup
                                resetHandler?.removeCallbacks(disposeResetHanderRunnable)

                                // Go to the dashboard.
                                gotoDashboard()
                            }
                        })

                    }
                }


                // Setup the handler
                Handler(Looper.getMainLooper()).postDelayed(runnable,10000);
                // Gives the reconnect started at 10 s about 50 s to complete before cleanup.
                resetHandler?.postDelayed(
                    disposeResetHanderRunnable,
                    60000
                )
            }

        }
    }

    /**
     * Orders by descending proximity: values 5 and 3 compare as 5 > 3, returning -1, so the 5
     * device is listed first; equal values return 0.
     */
    private fun sortByProximity(adapter: ArrayAdapter<ConnectedDevice>) {
        // strongest signal first
        adapter.sort { d1, d2 ->
            val rssi1 = d1.proximity
            val rssi2 = d2.proximity
            if (rssi1 > rssi2) {
                -1
            } else if (rssi1 < rssi2) {
                1
            } else {
                0
            }
        }
    }

    /**
     * Items are collected first and removed afterwards, because removing while indexing from 0 to
     * count would shift later items and run past the shrunken end.
     */
    private fun removeStaleDevices(adapter: ArrayAdapter<ConnectedDevice>) {
        val now = Date().time
        val remove: MutableList<ConnectedDevice> = ArrayList()
        val count = adapter.count
        for (i in 0 until count) {
            val device = adapter.getItem(i)!!
            val then = device.timeLastSeen.time
            // Has this device gone stale?
            if (now - then > STALE_TIME_MS) {
                remove.add(device)
            }
        }

        for (device in remove) {
            adapter.remove(device)
        }
    }

    companion object {
        /**
         * 120000 ms; a device unseen for longer is dropped from the list.
         */
        private const val STALE_TIME_MS = (60 * 1000 * 2).toLong() // 2 minutes.

        /**
         * Interval between list rebuilds; each rebuild also briefly stops and restarts the scan.
         */
        private const val REFRESH_TIME_MS = 5000
        var TAG = CustomTrackerActivityFragment::class.java.simpleName
    }
}
