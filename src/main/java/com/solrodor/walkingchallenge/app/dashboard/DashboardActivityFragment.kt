/*
 * Syncs step history from a paired Bluetooth tracker and shows it as swipeable daily pages, a
 * trend graph, a list, a last-sync line and a battery gauge. A sync starts from a tap on the top
 * panel and one second after each onStart. extractStepHistory connects through DeviceManager and
 * then asks the StepTrackerService to pull history. The delegate installed in onCreateView takes
 * over from there: it reports progress and, on finish, redraws, refreshes battery, uploads
 * unsynced blocks and shows the last sync time. The extractInProgress flag is shared by these
 * paths so a new extract is refused while one is underway, and view updates are launched on
 * mainScope.
 */
package com.solrodor.walkingchallenge.app.dashboard

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TabHost
import android.widget.TextView

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.viewpager.widget.ViewPager

import com.solrodor.devices.BatteryPowered
import com.solrodor.devices.ConnectedDevice
import com.solrodor.devices.DeviceManager
import com.solrodor.devices.DeviceRegistry
import com.solrodor.devices.ScanFailReason
import com.solrodor.devices.SparkBand
import com.solrodor.helpers.Dialogs
import com.solrodor.helpers.Formatters
import com.solrodor.helpers.ImageHelper
import com.solrodor.model.Device
import com.solrodor.services.AbstractService
import com.solrodor.services.ServiceDelegate
import com.solrodor.services.ThemeService
import com.solrodor.services.device.DeviceService
import com.solrodor.services.sparkband.StepTrackerService
import com.solrodor.services.stepsblock.StepSums
import com.solrodor.services.stepsblock.StepsBlockService
import com.solrodor.walkingchallenge.app.BluetoothActivity
import com.solrodor.walkingchallenge.app.MyApp
import com.solrodor.walkingchallenge.app.R
import com.solrodor.walkingchallenge.app.ThemeableFragment
import com.solrodor.walkingchallenge.app.databinding.FragmentDashboardBinding
import com.solrodor.walkingchallenge.app.history.HistoryListFragment
import com.solrodor.walkingchallenge.app.pairing.ChooseTrackerActivity

import java.util.Date

import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.ticker

class DashboardActivityFragment : ThemeableFragment() {

    /**
     * Null when the host is not a BluetoothActivity; the sync, step-history, battery-probe and
     * battery-read paths then do nothing.
     */
    private val bluetoothActivity: BluetoothActivity? get() = activity as? BluetoothActivity

    /**
     * Created on the first presentStepHistory and replaced in onCreateView after a restore;
     * retainInstance keeps it across configuration changes.
     */
    private var pageAdapter: DailyStepsPageAdapter? = null
    private var historyListFragment: HistoryListFragment? = null
    private var viewPager: ViewPager? = null
    private var topPanel: View? = null
    private var tabHost: TabHost? = null

    private var progressAnimator: ObjectAnimator? = null

    private var trackerImage: ImageView? = null
    /**
     * Written by the sync start, connect progress and failure callbacks and presentLastSync, so
     * the most recent writer decides the text shown.
     */
    internal var syncMessage: TextView? = null
    internal var syncProgress: ProgressBar? = null

    private var batterylabel: TextView? = null
    private var batteryvalue: ProgressBar? = null

    /**
     * extractBatteryStatus reads its isSyncing to avoid battery reads during a sync; while this is
     * null, battery reads are skipped entirely.
     */
    var activeTodayFragment: DailyStepsFragment? = null

    /**
     * Set true when extractStepHistory starts and cleared only by serviceFinished, serviceFailed
     * or connectFail; until one of those runs, further extract requests are ignored.
     */
    internal var extractInProgress: Boolean = false

    private var graphFragment: HistoryGraphFragment? = null

    /**
     * Kept so presentStepHistory can refresh the list after each redraw; until it is set, that
     * refresh is skipped.
     */
    fun setHistoryListFragment(historyListFragment: HistoryListFragment) {
        Log.v(TAG, "setHistoryListFragment")
        this.historyListFragment = historyListFragment
    }

    /**
     * Until set, graph updates from page changes and redraws are skipped.
     */
    internal fun setGraphFragment(graphFragment: HistoryGraphFragment) {
        Log.v(TAG, "setGraphFragment")
        this.graphFragment = graphFragment
    }

    private lateinit var binding: FragmentDashboardBinding
    /**
     * Scoped to the activity, so services, currentItem and currentSums outlive this fragment's
     * view and are shared with other fragments using the same view model.
     */
    internal val viewModel: DashboardActivityViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {

        Log.v(TAG, "onCreateView")

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_dashboard, container, false);
        binding.viewmodel = viewModel
        // Lets LiveData bound in the layout follow the view's lifecycle rather than the
        // fragment's.
        binding.setLifecycleOwner(viewLifecycleOwner)

        val view = binding.root

        // When detached, no views are looked up and no services are created; the bare inflated
        // view is returned.
        if (activity != null) {

            trackerImage = view.findViewById(R.id.trackerImage)
            updateTrackerIcon()

            topPanel = view.findViewById(R.id.topPanel)
            syncMessage = view.findViewById(R.id.syncMessage)
            syncProgress = view.findViewById(R.id.syncProgress)
            themeWidget(syncProgress)

            // New services replace whatever the shared view model held each time the view is
            // created.
            viewModel.deviceService = DeviceService(MyApp.applicationContext())

            viewModel.bandService = StepTrackerService(bluetoothActivity)
            // Every callback re-launches on mainScope before touching views or the
            // extractInProgress flag.
            viewModel.bandService?.serviceDelegate = object : ServiceDelegate {
                override fun serviceProgress(service: AbstractService, progress: Int) {
                    Log.v(TAG, "serviceProgress")
                    mainScope.launch {
                        animateSyncProgress(progress)
                    }
                }

                override fun serviceFinished(service: AbstractService) {
                    Log.v(TAG, "serviceFinished")
                    // Order matters: time sync first, a 2 s pause, then a redraw from stored
                    // blocks, a battery refresh only for battery-powered trackers, the upload, a
                    // progress reset, clearing the flag and finally the last-sync text, which
                    // overwrites the syncing message.
                    mainScope.launch {
                        viewModel.bandService?.synchronizeTime()
                        delay(2000)
                        presentStepHistory()
                        if (probeBatteryPoweredTracker() != null) {
                            presentBatteryPower()
                        }
                        syncStepsWithServer()
                        animateSyncProgress(0)
                        extractInProgress = false
                        presentLastSync()
                    }
                }
                override fun serviceFailed(service: AbstractService, message: String) {
                    // On failure, the today page stops showing sync status and the bar drops to 0
                    // without animation; the sync message is left as it was.
                    mainScope.launch {
                        activeTodayFragment?.showSyncStatus(false)
                        syncProgress?.progress = 0
                        extractInProgress = false
                    }
                }
            }

            viewPager = view.findViewById(R.id.pager)
            // After a rotation the retained adapter still holds the old activity's fragment
            // manager, which is gone; the pages move to the new activity's.
            if (savedInstanceState != null && pageAdapter != null) {
                pageAdapter = DailyStepsPageAdapter(requireActivity().supportFragmentManager)
            }

            viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
                // Saving the position lets presentStepHistory reopen the same day; the graph is
                // highlighted with the same index, so pager pages and graph points must share one
                // ordering.
                override fun onPageSelected(position: Int) {
                    Log.v(TAG, "saving current item to $position")
                    viewModel.currentItem = position
                    mainScope.launch {
                        graphFragment?.highlightAndShow(position)
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {}
            })

            batterylabel = view.findViewById(R.id.batteryLabel)
            batteryvalue = view.findViewById(R.id.batteryValue)
            themeWidget(batteryvalue)

            tabHost = view.findViewById(R.id.tabHost)
            // setup() must run before addTab when a TabHost is found by id rather than hosted by a
            // TabActivity.
            tabHost!!.setup()

            // The first tab shows the tab1 content as "Trend"; the second tab below shows tab2 as
            // "List".
            var spec: TabHost.TabSpec = tabHost!!.newTabSpec("Tab One")
            spec.setContent(R.id.tab1)
            spec.setIndicator("Trend")
            tabHost!!.addTab(spec)

            spec = tabHost!!.newTabSpec("Tab Two")
            spec.setContent(R.id.tab2)
            spec.setIndicator("List")
            tabHost!!.addTab(spec)

            themeWidget(view.findViewById(R.id.tabHost))

            // A tap reruns the sync; taps made while one is running are dropped by the
            // extractInProgress check.
            topPanel?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    extractStepHistory()
                }
            })

            // Keeps this instance and its fields across configuration changes, which the adapter
            // rebuild above relies on.
            retainInstance = true
        }

        return view
    }

    /**
     * Each call starts a new one-second animator from the bar's current value, e.g. from 10 to 20
     * after a connect; earlier animators are not cancelled, and progressAnimator keeps only the
     * latest.
     */
    fun animateSyncProgress(progress: Int) {
        mainScope.launch {
            syncProgress?.apply {
                progressAnimator = ObjectAnimator.ofInt(this, "progress", getProgress(), progress)
                progressAnimator?.apply {
                    duration = 1000
                    start()
                }
            }
        }
    }

    private val mainScope = MainScope()
    /**
     * Ticks once immediately, then every BATTERY_STATUS_REFRESH_MS; the same channel is read by
     * the battery job launched on every onStart.
     */
    private val batteryTicker =
            ticker(delayMillis = BATTERY_STATUS_REFRESH_MS, initialDelayMillis = 0L)
    private var batteryJob: Job? = null

    /**
     * Battery visibility is decided from the device active at this moment; the icon, last-sync
     * text and pages are then drawn from stored data before a Bluetooth sync is attempted one
     * second later.
     */
    override fun onStart() {
        Log.v(TAG, "onStart")
        super.onStart()
        val device = probeBatteryPoweredTracker()
        if (device != null) {
            batterylabel?.visibility = View.VISIBLE
            batteryvalue?.visibility = View.VISIBLE
            // The periodic battery loop only starts when the active device is battery powered at
            // the time onStart runs, and onStop ends it.
            batteryJob = mainScope.launch {
                // wait until we receive something on the channel
                for (tick in batteryTicker) {
                    // Each tick redraws the gauge; a fresh tracker read happens only when the
                    // stored reading is missing or older than BATTERY_CHECK_TIMEOUT_MS.
                    presentBatteryPower()
                }
            }
        } else {
            batterylabel?.visibility = View.GONE
            batteryvalue?.visibility = View.GONE
        }
        updateTrackerIcon()
        presentLastSync()
        presentStepHistory()
        mainScope.launch {
            delay(1000) // 1 second
            extractStepHistory()
        }
    }

    override fun onStop() {
        // Only the battery loop is stopped here.
        batteryJob?.cancel()
        super.onStop()
    }

    /**
     * Registers with the host only when it is a DashboardActivity; any other host gets no call.
     */
    override fun onAttach(context: Context) {
        Log.v(TAG, "onAttach")
        super.onAttach(context)
        try {
            (activity as? DashboardActivity)?.onMainFragmentAttach(this)
        } catch (e: ClassCastException) {
            throw ClassCastException(activity?.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    /**
     * Starts a tracker sync; the result arrives later through the service delegate set in
     * onCreateView, not from this method.
     */
    private fun extractStepHistory() {
        Log.v(TAG, "extractStepHistory")
        if (extractInProgress) {
            // ignore because still syncing
            Log.i(TAG, "Syncing already in progress")
            return
        }
        // Without a Bluetooth-capable host nothing happens and the flag stays false.
        if (bluetoothActivity != null) {
            extractInProgress = true
            syncMessage?.text = getString(R.string.syncing_message)
            // Progress stages: 10 when the sync starts, 20 on connect, service-reported values
            // while extracting, and 0 once finished or failed.
            animateSyncProgress(10)
            DeviceManager.getInstance(bluetoothActivity!!).connectIfNeeded(object : DeviceManager.ConnectCallback {
                override fun connectSuccess(device: ConnectedDevice) {
                    Log.v(TAG, "connectSuccess")
                    mainScope.launch {
                        animateSyncProgress(20)
                        // Waits 2.5 s after connecting before asking the service for history.
                        delay(2500)
                        viewModel.bandService?.extractStepHistory()
                    }
                }

                override fun connectProgress(device: ConnectedDevice?, message: String) {
                    mainScope.launch {
                        syncMessage?.text = message
                    }
                }

                // NOT_PAIRED shows the default pairing dialog; SCAN_FAIL shows a tailored dialog
                // only for NOT_RECOGNIZED or NOT_CONFIGURED. Every failure then resets the bar,
                // shows the failure message and clears the flag so a retry can start.
                override fun connectFail(reason: DeviceManager.FailReason, message: String) {
                    Log.v(TAG, "connectFail")
                    mainScope.launch {
                        if (reason == DeviceManager.FailReason.NOT_PAIRED) {
                            handleNotPaired()
                        } else if (reason == DeviceManager.FailReason.SCAN_FAIL) {
                            if (reason.scanFailReason == ScanFailReason.NOT_RECOGNIZED) {
                                handleNotPaired(title = "This tracker cannot be used on this device",
                                        message = "Pair another?")
                            } else if (reason.scanFailReason == ScanFailReason.NOT_CONFIGURED) {
                                handleNotPaired(title = "This tracker is deprecated",
                                        message = "Pair another?")
                            }
                        }
                        animateSyncProgress(0)
                        syncMessage?.text = message
                        extractInProgress = false
                    }
                }
            })
        }
    }

    /**
     * Only asks the service to read the battery; the value reaches the UI through
     * viewModel.updateBatteryPower on a later presentBatteryPower. Connect failures are only
     * logged.
     */
    private fun extractBatteryStatus() {
        Log.v(TAG, "extract battery status")
        // Skipped when no today page is registered or it reports a sync, so battery reads never
        // compete with history extraction.
        if (activeTodayFragment != null && !activeTodayFragment!!.isSyncing) {
            bluetoothActivity?.let {
                DeviceManager.getInstance(it).connectIfNeeded(object : DeviceManager.ConnectCallback {
                    override fun connectSuccess(device: ConnectedDevice) {
                        Log.v(TAG, "connect success")
                        viewModel.bandService?.extractBatteryStatus()
                    }

                    override fun connectProgress(device: ConnectedDevice?, message: String) {
                        Log.v(TAG, "connect progress $message")
                    }

                    override fun connectFail(reason: DeviceManager.FailReason, message: String) {
                        Log.v(TAG, "connect fail")
                    }
                })
            }
        } else {
            Log.v(TAG, "Sync in progress, skipping battery status extract")
        }
    }

    /**
     * Shows the dialog only while attached; OK opens ChooseTrackerActivity and Cancel leaves the
     * user on the dashboard. Callers pass their own title and message for unusable trackers.
     */
    internal fun handleNotPaired(title: String= "There is no tracker paired", message: String = "Pair Tracker?") {
        activity?.let { act ->
            Dialogs.ErrorDialog()
                    .setErrorMessage(title, message, true)
                    .apply {
                        setDelegate(object : Dialogs.DialogDelegate {
                            override fun onOk() {
                                // Attachment is checked again when OK is pressed, but the activity
                                // captured when the dialog was shown starts the picker.
                                activity?.let {
                                    val intent = Intent(it, ChooseTrackerActivity::class.java)
                                    act.startActivity(intent)
                                }
                            }
                            override fun onCancel() {
                                // don't redirect
                            }
                        })
                    }.also {
                        it.show(act.supportFragmentManager, "PAIR_DEVICE")
                    }
        }
    }

    /**
     * Redraws from step sums stored by StepsBlockService, not from the tracker; when the
     * normalized sums are null, nothing changes.
     */
    internal fun presentStepHistory() {
        Log.v(TAG, "presentStepHistory")

        val act = bluetoothActivity
        if (act == null) {
            return;
        }

        mainScope.launch {
            try {
                if (viewPager == null) {
                    return@launch
                }

                Log.d(TAG, "Step sums changed, refreshing UI")

                StepsBlockService(act)
                        .stepSumsByDay?.normalize()?.let { sums ->

                            var newAdapter = false

                            // A newly created adapter forces the pager to jump to the last page
                            // below.
                            if (pageAdapter == null) {
                                Log.v(TAG, "page adapter was null")
                                pageAdapter = DailyStepsPageAdapter(act.supportFragmentManager)
                                newAdapter = true
                            }

                            // reset the adapter with empty sums so the pager rebuilds its pages
                            pageAdapter?.setStepSums(StepSums())

                            // Clearing the adapter can throw IllegalStateException; it is
                            // swallowed so the new adapter is still attached.
                            try {
                                viewPager!!.adapter = null
                            } catch (e: IllegalStateException) {
                            }
                            viewPager!!.adapter = pageAdapter
                            // end reset

                            pageAdapter?.setStepSums(sums)
                            graphFragment?.setStepSums(sums)

                            // With new sums or a new adapter the pager moves to the last page,
                            // e.g. 7 days gives item 6; with unchanged sums, the position saved by
                            // onPageSelected is kept.
                            if ((viewModel.currentSums != sums) || newAdapter) {
                                viewModel.currentSums = sums
                                viewModel.currentItem = (pageAdapter!!.count - 1)
                            }

                            //present current page
                            viewPager!!.setCurrentItem(viewModel.currentItem)
                            // The list and graph refresh after the pager so they match the page
                            // now shown.
                            historyListFragment?.refresh()
                            graphFragment?.highlightAndShow(viewModel.currentItem)

                        }
            } catch (e: IllegalStateException) {
                // Any IllegalStateException in the redraw is logged and dropped, leaving the pager
                // as it was at that point.
                Log.e(TAG, "Illegal State detected", e)
            }
        }
    }

    /**
     * Uploads stored step blocks not yet sent to the server; runs after each finished sync and
     * does nothing when detached.
     */
    internal fun syncStepsWithServer() {
        Log.v(TAG, "syncStepsWithServer")
        activity?.let {
            StepsBlockService(it)
                    .syncUnsynchronizedStepsBlocks()
        }
    }

    /**
     * Shows the paired device's lastSync as a date and time; "No steps synced yet" appears both
     * with no paired device and with one that never synced.
     */
    internal fun presentLastSync() {
        Log.v(TAG, "presentLastSync")
        if (activity != null) {
            val device: Device? = viewModel.deviceService?.pairedDevice
            if (device?.lastSync != null) {
                val lastSync = device.lastSync
                syncMessage?.text = "Last steps synced " +
                        Formatters.dateFormatter().format(lastSync) + " " +
                        Formatters.timeFormatter().format(lastSync)
            } else {
                Log.v(TAG, "presentLastSync nothing paired")
                syncMessage?.text = "No steps synced yet"
            }
        }
    }

    /**
     * Always shows the gauge and refreshes the view model's value; a tracker read is started first
     * when there is no stored reading or it is too old.
     */
    internal fun presentBatteryPower() {
        Log.v(TAG, "presentBatteryPower")
        activity?.let {
            batterylabel?.visibility = View.VISIBLE
            batteryvalue?.visibility = View.VISIBLE
            val device: Device? = viewModel.deviceService?.pairedDevice
            var refreshStatus = false

            if (device != null) {
                device.batteryPercent

                if (device.lastBatteryUpdate == null) {
                    refreshStatus = true
                } else {
                    // The absolute difference also treats a timestamp in the future as stale, e.g.
                    // a reading 6 minutes old gives 360000 > 300000, so a refresh starts.
                    if (Math.abs(Date().getTime() - device.lastBatteryUpdate!!.time) > BATTERY_CHECK_TIMEOUT_MS) {
                        Log.v(TAG, "Battery status deemed too old, refreshing battery status")
                        refreshStatus = true
                    }
                }
            }

            if (refreshStatus) {
                extractBatteryStatus()
            }
            viewModel.updateBatteryPower() // refresh power
        }
    }

    /**
     * Returns DeviceManager's active device only when it implements BatteryPowered; returns null
     * with no Bluetooth host, no active device, or a device without a battery.
     */
    internal fun probeBatteryPoweredTracker(): BatteryPowered? {
        Log.v(TAG, "presentBatteryPoweredTracker")
        var batteryPoweredDevice : BatteryPowered? = null
        bluetoothActivity?.let {
            val active = DeviceManager.getInstance(it).active
            if (active != null) {
                Log.v(TAG, "Active device = $active")
                if (active is BatteryPowered) {
                    Log.v(TAG, "Active device is battery powered")
                    batteryPoweredDevice = active
                } else {
                    Log.v(TAG, "Active device is not battery powered")
                }
            }
        }
        return batteryPoweredDevice
    }

    /**
     * Starts from the PHONE registry entry; a paired device found in the registry by name supplies
     * the icon, width and Find-my-tracker menu flag, and having no paired device hides that menu.
     */
    private fun updateTrackerIcon() {
        Log.v(TAG, "updateTrackerIcon")
        if (activity != null) {
            val device: Device? = viewModel.deviceService?.pairedDevice
            val registry = DeviceRegistry.PHONE
            var icon = registry.icon
            var width: Int = registry.iconWidth
            if (device != null) {
                // Throws if the paired device has no name.
                val existing = DeviceRegistry.findByName(device.name!!)
                if (existing != null) {
                    icon = existing.icon
                    width = existing.iconWidth
                    (activity as DashboardActivity).showFindMyTrackerMenu = existing.isBuzzable()
                }
            } else {
                (activity as DashboardActivity).showFindMyTrackerMenu = false
            }
            // For the SparkBand icon, a theme bracelet image URL replaces the built-in icon and
            // returns before the registry width is applied.
            if (icon == SparkBand.ICON) {
                val theme = ThemeService(activity!!).currentTheme
                val url = theme?.braceletImageURL
                if (url != null) {
                    ImageHelper.loadImagefromUrl(activity!!, url, trackerImage)
                    return
                }
            }
            trackerImage?.setImageResource(icon)
            trackerImage?.layoutParams?.width = width
            trackerImage?.invalidate()
        }
    }

    /**
     * Moves one page forward, bounded by the size of currentSums; e.g. with 7 sums, nothing
     * happens on item 6.
     */
    fun gotoTomorrow() {
        viewPager?.let {
            val currentItem = it.currentItem
            Log.v(TAG, "gotoTomorrow from $currentItem")
            if (currentItem < (viewModel.currentSums.size - 1)) {
                it.setCurrentItem((currentItem + 1), true)
            }
        }
    }

    /**
     * Moves one page back, stopping at item 0.
     */
    fun gotoYesterday() {
        viewPager?.let {
            val currentItem = it.currentItem
            Log.v(TAG, "gotoYesterday from $currentItem")
            if (currentItem > 0) {
                it.setCurrentItem((currentItem - 1), true)
            }
        }
    }

    /**
     * Any result, whatever its code, finishes the host activity.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.v(DashboardActivityFragment.TAG, "Received $requestCode result = $resultCode")
        activity?.finish()
    }


    companion object {
        internal val TAG = DashboardActivityFragment::class.java.simpleName
        private const val BATTERY_CHECK_TIMEOUT_MS = 5 * 60 * 1000L //ms after which retrieval is deemed "old" when going to the dashboard
        private const val BATTERY_STATUS_REFRESH_MS = 60 * 1000L //ms between battery status refreshes
        const val REQUEST_TWITTER = 527
    }


}
