/*
 * Tests step sync end to end: reading a simulated band's history through the dashboard, uploading
 * unsynchronized steps blocks to the backend, restoring deleted blocks from the server, and adding
 * a daily tracker's totals to each day. Helpers log in, pair a device locally and on the server,
 * and compare local blocks with the server's by start time and id. Records and day labels come
 * from the same calendar offsets, so the expected sums line up with what the band reports. Both
 * simulators are reset after each test so their bands and data do not reach the next one.
 */
package com.solrodor.services.stepsblock

import android.bluetooth.BluetoothAdapter
import android.os.Looper
import android.view.View
import com.fitpolo.support.MokoSupport
import com.solrodor.devices.ConnectedDevice
import com.solrodor.devices.DeviceManager
import com.solrodor.devices.FitPolo
import com.solrodor.model.StepsBlock
import com.solrodor.model.rest.RestStepsBlock
import com.solrodor.services.AbstractService
import com.solrodor.services.ServiceDelegate
import com.solrodor.services.device.DeviceService
import com.solrodor.services.sparkband.StepTrackerService
import com.solrodor.services.user.UserService
import com.solrodor.walkingchallenge.app.AppTest
import com.solrodor.walkingchallenge.app.AppTestSupport.backend
import com.solrodor.walkingchallenge.app.AppTestSupport.startAt
import com.solrodor.walkingchallenge.app.AppTestSupport.launch
import com.solrodor.walkingchallenge.app.AppTestSupport.login
import com.solrodor.walkingchallenge.app.AppTestSupport.visibleTexts
import com.solrodor.walkingchallenge.app.AppTestSupport.waitFor
import com.solrodor.walkingchallenge.app.BluetoothActivity
import com.solrodor.walkingchallenge.app.R
import com.solrodor.walkingchallenge.app.dashboard.DashboardActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response
import sparkband.SparkBandSimulator
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/** J17: the dashboard's sync reads the band's history into steps blocks, uploads them in batches, collects missing ones. */
class StepSyncTest : AppTest() {
    private val app = RuntimeEnvironment.getApplication()
    private val steps by lazy { StepsBlockService(app) }

    @After
    fun dropBands() {
        DeviceManager.reset()
        MokoSupport.resetSimulation()
    }

    @Test
    fun dashboardSyncStoresTheBandsDaysAndUploadsThem() {
        val band = SparkBandSimulator("FITs 2041", "C4:7C:8D:6A:33:01")
        // Two days ago at 10:30, 4000 steps over an hour; yesterday at 12:30, 2500 over half an
        // hour; today at 00:30, 700 over ten minutes. The total is 4000 + 2500 + 700 = 7200.
        band.records += listOf(record(-2, 10, 3600, 4000), record(-1, 12, 1800, 2500), record(0, 0, 600, 700))
        loggedIn()
        pair(band.name, band.address)
        val dash = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        // Before the band advertises, the dashboard reports it cannot find the tracker, and no
        // steps are stored.
        runUntil { "Tracker not found" in visibleTexts(dash.window.decorView) }
        assertEquals(0L, steps.countSteps(false))

        band.advertise()
        // A tap on the top panel starts the sync.
        dash.findViewById<View>(R.id.topPanel).performClick()
        runUntil { steps.countSteps(true) == 7200L }
        assertEquals(mapOf(day(-2) to 4000, day(-1) to 2500, day(0) to 700), sums())
        // The records were read off the band, which leaves its simulator empty.
        assertTrue(band.records.isEmpty())
        assertTrue(backend("GET", "/test/state").contains("\"blocks\":3"))
        // The last sync is the end of the newest record: today 00:30 plus 600 s, which is 00:40.
        assertEquals(Date(record(0, 0, 600, 700).start.time + 600_000), DeviceService(app).pairedDevice!!.lastSync)
        runUntil { visibleTexts(dash.window.decorView).any { it.startsWith("Last steps synced") } }
    }

    @Test
    fun uploadsInBatchesTakesTheServersIdsByPositionAndCollectsWhatIsMissing() {
        loggedIn()
        // The current time cut to the whole minute, less 451 minutes; the 450 one-minute blocks
        // that follow end at first + 450 minutes, a minute before that whole minute.
        val first = Date(System.currentTimeMillis() / 60_000 * 60_000 - 451 * 60_000L)
        // Counts run from 1 to 450, so each block has a distinct count used later to pick some
        // out.
        repeat(450) { steps.persistStepsBlock(Date(first.time + it * 60_000L), it + 1, 60, false) }
        var finished = 0
        steps.serviceDelegate = delegate { finished++ }
        steps.syncUnsynchronizedStepsBlocks()
        // The 450 blocks are expected to finish the delegate three times, once per batch.
        waitFor { finished == 3 }
        val ids = local().associate { it.start to it.id }
        assertEquals(server(), ids)
        // Each of the 450 blocks got a non-zero id and no two share one, so ids were handed out
        // one per block.
        assertEquals(450, ids.values.filter { it != 0 }.toSet().size)

        // Deletes the four blocks with counts 100, 200, 300 and 400.
        steps.model.getStepsBlockDao().delete(local().filter { it.count % 100 == 0 })
        finished = 0
        // Worker threads are told apart by the "pool-" name prefix, and the set taken before the
        // merge is subtracted afterwards.
        val pools = { Thread.getAllStackTraces().keys.filter { it.name.startsWith("pool-") }.toSet() }
        val before = pools()
        steps.collectMissingStepsFromServer(first)
        waitFor { finished == 1 }
        waitFor(5) { (pools() - before).isEmpty() } // the merge's thread ends with it
        // The deleted blocks come back with their server ids, and the rest keep theirs.
        assertEquals(ids, local().associate { it.start to it.id })

        // A zero count on the event's first day is skipped like any other.
        val attendance = UserService(app).currentUser!!.activeAttendance!!
        // Moving the start an hour back makes today the event's first day; only the event in
        // memory changes, and it is passed to the next call.
        attendance.event!!.eventStart = Date(System.currentTimeMillis() - 3_600_000)
        steps.persistStepsBlockFairly(Date(), 0, 60, false, attendance)
        steps.persistStepsBlock(Date(), 5, 1, false)
        backend("POST", "/test/reset")
        var failed: String? = null
        steps.serviceDelegate = delegate(failed = { failed = it }) {}
        steps.syncUnsynchronizedStepsBlocks()
        waitFor { failed != null }
        // Only one of the two blocks just added is stored without a server id after the failed
        // upload.
        assertEquals(1, local().count { it.id == 0 })
    }

    @Test
    fun aDailyTrackerAddsOnlyTheDifferenceToEachDay() {
        val mac = "E0:11:22:33:0A:F3"
        val screen = loggedIn()
        // Points the simulated band at this address before it is paired and made active.
        MokoSupport.setSimulatedBand(mac)
        pair("FP 0A-F3", mac)
        // Activates the tracker directly, without scanning.
        DeviceManager.getInstance(screen).active = FitPolo("FP 0A-F3", BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac), screen)
        MokoSupport.setSimulatedDailySteps(ymd(-2), 8000)
        MokoSupport.setSimulatedDailySteps(ymd(0), 3000)
        sync(screen)
        // Only today's 3000 appears; the 8000 from two days ago is not read on the first sync.
        assertEquals(mapOf(day(0) to 3000), sums().filterValues { it != 0 })
        server() // the device's server updates are answered before it is changed here

        val device = DeviceService(app).pairedDevice!!
        // Last sync moves to two days ago at 08:30, so the next sync reaches back to that day.
        device.lastSync = record(-2, 8, 0, 0).start
        steps.model.getDeviceDao().update(device)
        MokoSupport.setSimulatedDailySteps(ymd(-1), 6000)
        MokoSupport.setSimulatedDailySteps(ymd(0), 5000)
        sync(screen)
        // Today's total rose from 3000 to 5000; only the 2000 difference is added, so the day's
        // sum reads 5000.
        assertEquals(mapOf(day(-2) to 8000, day(-1) to 6000, day(0) to 5000), sums().filterValues { it != 0 })
        val blocks = local().size
        sync(screen)
        // Unchanged totals add no blocks on a third sync.
        assertEquals(blocks, local().size)
    }

    /** The dashboard's sequence: connect the active tracker, then read its history through the step tracker service. */
    private fun sync(screen: BluetoothActivity) {
        var done = false
        val service = StepTrackerService(screen)
        service.serviceDelegate = delegate { done = true }
        // History is only requested once the connect callback reports success; a failed connect
        // fails the test with its message.
        DeviceManager.getInstance(screen).connectIfNeeded(object : DeviceManager.ConnectCallback {
            override fun connectSuccess(device: ConnectedDevice) = service.extractStepHistory()
            override fun connectFail(reason: DeviceManager.FailReason, message: String) = throw AssertionError(message)
            override fun connectProgress(device: ConnectedDevice?, message: String) {}
        })
        waitFor { done }
    }

    private fun loggedIn(): BluetoothActivity {
        startAt("spring-walk") // the login screen, once the event's theme is installed
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        // The screen opened after login must be a BluetoothActivity, or the cast fails the test.
        return launch(login("walker@dev.example", "walk1234")) as BluetoothActivity
    }

    /** What pairing leaves: the device stored locally and on the server. */
    private fun pair(name: String, address: String) {
        DeviceService(app).apply { newPairedDevice(name, address); syncPairedDeviceWithServer() }
        // A non-zero id shows that the server has stored the device.
        waitFor { DeviceService(app).pairedDevice!!.id != 0 }
    }

    /**
     * Failures are ignored unless a handler is given.
     */
    private fun delegate(failed: (String) -> Unit = {}, finished: () -> Unit) = object : ServiceDelegate {
        override fun serviceFinished(service: AbstractService) = finished()
        override fun serviceFailed(service: AbstractService, message: String) = failed(message)
        override fun serviceProgress(service: AbstractService, progress: Int) {}
    }

    private fun local(): List<StepsBlock> = steps.model.getStepsBlockDao().queryForAll()

    private fun server(): Map<Date?, Int> {
        var blocks: List<StepsBlock>? = null
        // Fetches the server's blocks for the default time zone; a REST failure is rethrown to
        // fail the test.
        steps.rest.restStepsBlock.get(null, TimeZone.getDefault().id, object : Callback<RestStepsBlock.StepsBlockList> {
            override fun success(list: RestStepsBlock.StepsBlockList, response: Response) { blocks = list.stepsBlocks }
            override fun failure(error: RetrofitError) = throw error
        })
        waitFor { blocks != null }
        // Keyed by start time like the local map, so the two compare directly.
        return blocks!!.associate { it.start to it.id }
    }

    /**
     * Keys become strings to match the labels built by day.
     */
    private fun sums() = steps.stepSumsByDay!!.mapKeys { it.key.toString() }

    /**
     * For example, record(-1, 12, 1800, 2500) starts yesterday at 12:30:00.000 and lasts 1800 s
     * with 2500 steps.
     */
    private fun record(days: Int, hour: Int, seconds: Int, count: Int) = SparkBandSimulator.Record(Calendar.getInstance().apply {
        add(Calendar.DAY_OF_MONTH, days); set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, 30)
        set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }.time, seconds, count)

    private fun day(days: Int) = LocalDate(record(days, 12, 0, 0).start).toString()

    /**
     * The same day as a yyyy-MM-dd string, the form the daily-steps simulator takes.
     */
    private fun ymd(days: Int) = SimpleDateFormat("yyyy-MM-dd").format(record(days, 12, 0, 0).start)

    /** Lets the app's timers run: the main looper's clock moves on 250 ms a turn. */
    private fun runUntil(seconds: Int = 60, condition: () -> Boolean) =
        waitFor(seconds) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250)); condition() }
}
