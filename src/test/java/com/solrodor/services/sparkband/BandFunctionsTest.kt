/*
 * Checks that the dashboard, with a paired and advertising band, reads its battery into the label
 * and the stored device and sends the band a clock command, and that the Find my tracker menu item
 * sends a further command. A simulator plays the band and records what it receives as entries
 * whose first element is the command and whose third is the payload. The test pairs the band
 * locally and on the server, enables Bluetooth, then lets the dashboard's timers run until each
 * expected effect appears.
 */
package com.solrodor.services.sparkband

import android.bluetooth.BluetoothAdapter
import android.os.Looper
import android.widget.TextView
import com.solrodor.devices.DeviceManager
import com.solrodor.services.device.DeviceService
import com.solrodor.walkingchallenge.app.AppTest
import com.solrodor.walkingchallenge.app.AppTestSupport.startAt
import com.solrodor.walkingchallenge.app.AppTestSupport.login
import com.solrodor.walkingchallenge.app.AppTestSupport.waitFor
import com.solrodor.walkingchallenge.app.R
import com.solrodor.walkingchallenge.app.dashboard.DashboardActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.fakes.RoboMenu
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sparkband.SparkBandSimulator
import java.time.Duration
import java.util.Calendar

/** J18: the dashboard reads the band's battery and sets its clock after a sync; "Find my tracker" buzzes it. */
class BandFunctionsTest : AppTest() {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Clears the device manager so the band made active here does not carry into the next test.
     */
    @After
    fun dropBand() = DeviceManager.reset()

    @Test
    fun dashboardShowsTheBatterySetsTheClockAndFindsTheBand() {
        val band = SparkBandSimulator("ADA 3", "C4:7C:8D:6A:44:01").apply { millivolts = 3900; batteryPercent = 64 }
        startAt("spring-walk") // the login screen, once the event's theme is installed
        login("walker@dev.example", "walk1234")
        DeviceService(app).apply { newPairedDevice(band.name, band.address); syncPairedDeviceWithServer() }
        // Bluetooth is on before the band advertises and the dashboard starts.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        band.advertise()
        val dash = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        runUntil { dash.findViewById<TextView>(R.id.batteryLabel).text == "64%" }
        assertEquals(64, DeviceService(app).pairedDevice!!.batteryPercent)
        // Byte 3 of the payload sent with command 0x84 must equal today's day of month.
        val clock = band.received.first { it.first == 0x84 }.third
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), clock[3].toInt())

        // RoboMenu gives the activity a menu to fill, and the item is then looked up in it by id.
        val menu = RoboMenu(dash).also { dash.onCreateOptionsMenu(it) }
        val find = menu.findItem(R.id.action_find_my_tracker)
        assertTrue(find.isVisible)
        dash.onOptionsItemSelected(find)
        runUntil { band.received.last().first == 0x83 }
        // The last command received is 0x83, with 1 as its first payload byte.
        assertEquals(1, band.received.last().third[0].toInt())
    }

    /**
     * Each check first advances the main looper's clock by 250 ms so posted delays elapse; the
     * default gives up after 60 s of real time.
     */
    private fun runUntil(seconds: Int = 60, condition: () -> Boolean) =
        waitFor(seconds) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250)); condition() }
}
