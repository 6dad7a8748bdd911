/*
 * Checks the custom tracker screen, which scans for Bluetooth bands, lists those in range and
 * pairs the one picked. Simulated SparkBand and FitPolo bands advertise to the scan.
 * `pairingController` walks the login and the tracker choice to reach the screen, and `listed`
 * waits until the scan's AsyncTasks are done and the list holds the expected count. `pick` taps a
 * row and then idles the main looper. The tests cover listing and ordering, pairing once Bluetooth
 * is turned on, a band out of range, and the reset that `ResetTrackerOnPair` asks for. Bands and
 * simulation state are dropped after each test.
 */
package com.solrodor.walkingchallenge.app.pairing

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.os.AsyncTask
import android.os.Looper
import android.view.View
import android.widget.ListView
import com.fitpolo.support.MokoSupport
import com.solrodor.devices.DeviceManager
import com.solrodor.services.device.DeviceService
import com.solrodor.walkingchallenge.app.AppTest
import com.solrodor.walkingchallenge.app.AppTestSupport.backend
import com.solrodor.walkingchallenge.app.AppTestSupport.startAt
import com.solrodor.walkingchallenge.app.AppTestSupport.launch
import com.solrodor.walkingchallenge.app.AppTestSupport.login
import com.solrodor.walkingchallenge.app.AppTestSupport.nextStarted
import com.solrodor.walkingchallenge.app.AppTestSupport.waitFor
import com.solrodor.walkingchallenge.app.R
import com.solrodor.walkingchallenge.app.dashboard.DashboardActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sparkband.SparkBandSimulator
import java.time.Duration
import java.util.Date
import java.util.concurrent.ThreadPoolExecutor

/** J15 (scan, list, pair a SparkBand or a FitPolo band) and J18's reset on pairing, on the custom tracker screen. */
class CustomTrackerTest : AppTest() {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun dropBands() {
        // Both the paired device manager and the FitPolo simulation keep state across tests, so
        // each is reset here.
        DeviceManager.reset()
        MokoSupport.resetSimulation()
    }

    @Test
    fun listsBandsInRangeAndPairsTheChosenOne() {
        val band = SparkBandSimulator("FITs 2041", "C4:7C:8D:6A:11:01")
        val screen = pairingScreen(bluetoothOn = true) { band.advertise(-60)
            // This band carries no manufacturer data, so it is listed under its advertised name.
            SparkBandSimulator.advertise("E0:11:22:33:0B:01", "FitPolo", byteArrayOf(3, 3, 0xC0.toByte(), 0xFF.toByte()), -55) } // no manufacturer data: its own name
        listed(screen, 2)
        fitPolo(-50) // switched on later: a later refresh of the list shows it
        val list = listed(screen, 3)
        // The list is ordered by signal strength, strongest first: -50, then -55, then -60.
        assertEquals(listOf("FP 0A-F3", "FitPolo", "FITs 2041"), names(list))

        pick(list, "FITs 2041")
        assertEquals(DashboardActivity::class.java.name, nextStarted().component!!.className)
        waitFor { DeviceService(app).pairedDevice?.id ?: 0 != 0 }
        assertEquals("FITs 2041" to "C4:7C:8D:6A:11:01", DeviceService(app).pairedDevice!!.let { it.name to it.address })
        // The pairing also reaches the server, whose state then counts one device.
        assertTrue(backend("GET", "/test/state").contains("\"devices\":1"))
        // Without the reset extra, the command that the reset test expects is never sent to the
        // band.
        assertTrue(band.received.none { it.first == 0xB0 })
    }

    @Test
    fun pairsAFitPoloOnceBluetoothIsSwitchedOn() {
        // The FitPolo library's simulated band is placed at the address that `fitPolo` advertises.
        MokoSupport.setSimulatedBand("E0:11:22:33:0A:F3")
        val controller = pairingController(bluetoothOn = false)
        val screen = controller.get()
        val ask = nextStarted()
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.action)
        // The request to turn Bluetooth on is declined; after six seconds of timers the list is
        // still empty.
        shadowOf(screen).receiveResult(ask, Activity.RESULT_CANCELED, null)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        assertEquals(0, screen.findViewById<ListView>(R.id.deviceList).count)

        // Going through stop and restart makes the screen ask again for Bluetooth, which yields
        // the second request intent.
        controller.pause().stop().restart().start().resume()
        val again = nextStarted()
        // The adapter is turned on and the band advertises before the OK result arrives, so the
        // scan that follows can find it.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        fitPolo(-50)
        shadowOf(screen).receiveResult(again, Activity.RESULT_OK, null)
        val list = listed(screen, 1)
        pick(list, "FP 0A-F3")
        assertEquals(DashboardActivity::class.java.name, nextStarted().component!!.className)
        waitFor { DeviceService(app).pairedDevice?.id ?: 0 != 0 }
        assertEquals("E0:11:22:33:0A:F3", DeviceService(app).pairedDevice!!.address)
    }

    @Test
    fun aBandOutOfRangeIsNotPairedAndTheScanGoesOn() {
        val band = SparkBandSimulator("ATS 77", "C4:7C:8D:6A:11:02")
        val screen = pairingScreen(bluetoothOn = true) { band.advertise() }
        val list = listed(screen, 1)
        // The band stays listed but stops answering, so the pairing attempt must fail.
        band.inRange = false
        pick(list, "ATS 77")
        val dialogs = screen.supportFragmentManager
        assertNotNull(dialogs.findFragmentByTag("PAIR_PROGRESS"))
        // The progress dialog closes once the attempt gives up; nothing is paired and no screen is
        // started.
        runUntil { dialogs.findFragmentByTag("PAIR_PROGRESS") == null }
        assertNull(DeviceService(app).pairedDevice)
        assertNull(shadowOf(app).nextStartedActivity)

        band.inRange = true
        // The same list row still works, since the scan kept running after the failure.
        pick(list, "ATS 77")
        assertEquals(DashboardActivity::class.java.name, nextStarted().component!!.className)
        assertEquals("ATS 77", DeviceService(app).pairedDevice!!.name)
    }

    @Test
    fun resetsTheBandOnPairingWhenAsked() {
        val band = SparkBandSimulator("DD 5", "C4:7C:8D:6A:11:03")
        // One stored record lets the test see the reset clear the band's data.
        band.records += SparkBandSimulator.Record(Date(), 60, 100)
        val screen = pairingScreen(bluetoothOn = true, reset = true) { band.advertise() }
        val list = listed(screen, 1)
        pick(list, "DD 5")
        // The reset runs before the dashboard is opened, so timers are run until that screen is
        // started.
        runUntil { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(DashboardActivity::class.java.name, nextStarted().component!!.className)
        // Exactly one command reaches the band, with 0xB0 first and 4 second.
        assertEquals(listOf(0xB0 to 4), band.received.map { it.first to it.second })
        assertTrue(band.records.isEmpty())
        assertEquals("DD 5", DeviceService(app).pairedDevice!!.name)
    }

    /** A FitPolo band advertising: service FFC0, manufacturer data whose bytes 2 and 3 name it. */
    private fun fitPolo(rssi: Int) = SparkBandSimulator.advertise("E0:11:22:33:0A:F3", "FitPolo",
        byteArrayOf(3, 3, 0xC0.toByte(), 0xFF.toByte(), 7, 0xFF.toByte(), 1, 0, 0, 0, 0x0A, 0xF3.toByte()), rssi)

    /**
     * The order matters: login leads to the tracker choice, the adapter state is set, bands start
     * advertising only when Bluetooth is on, and the icon tap starts the custom screen.
     */
    private fun pairingController(bluetoothOn: Boolean, reset: Boolean = false, inRange: () -> Unit = {}) =
        run {
            startAt("spring-walk") // the login screen, once the event's theme is installed
            val choice = launch(login("walker@dev.example", "walk1234"))
            shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(bluetoothOn)
            if (bluetoothOn) inRange()
            choice.findViewById<View>(R.id.customTrackerIcon).performClick()
            // The reset flag is added to the intent that the choice screen started, and the screen
            // is built from that intent.
            val intent = nextStarted().putExtra("ResetTrackerOnPair", reset)
            Robolectric.buildActivity(CustomTrackerActivity::class.java, intent).setup()
        }

    private fun pairingScreen(bluetoothOn: Boolean, reset: Boolean = false, inRange: () -> Unit) =
        pairingController(bluetoothOn, reset, inRange).get()

    /**
     * The names are the adapter items' `toString` values, in list order.
     */
    private fun names(list: ListView) = (0 until list.count).map { list.adapter.getItem(it).toString() }

    private fun pick(list: ListView, name: String) {
        val position = names(list).indexOf(name)
        // The row is found by name and clicked with a freshly built view, and the main looper is
        // then idled so the pairing can begin.
        list.performItemClick(list.adapter.getView(position, null, list), position, 0)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The list once the scan's background work (AsyncTask) is done and the list's refresh came due. */
    private fun listed(screen: Activity, count: Int) = screen.findViewById<ListView>(R.id.deviceList).also { list ->
        (AsyncTask.THREAD_POOL_EXECUTOR as ThreadPoolExecutor).let { pool -> waitFor { pool.taskCount == pool.completedTaskCount } }
        // The list refreshes on a timer, so the clock is advanced until it shows the expected
        // number of bands.
        runUntil { list.count == count }
    }

    /** Lets the app's timers run: the main looper's clock moves on 250 ms a turn. */
    private fun runUntil(seconds: Int = 60, condition: () -> Boolean) =
        waitFor(seconds) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250)); condition() }
}
