/*
 * Turns on the static mock-tracker flag, signs in and picks the mock tracker, then backdates the
 * paired device's last sync by 30 minutes. Opening a new dashboard must then turn each of those 30
 * minutes into one block, locally and on the server. The @After step clears the flag and
 * DeviceManager's state, so tests that run later do not see the mock tracker or its device.
 */
package com.solrodor.devices.mock

import android.os.Looper
import android.view.View
import com.solrodor.devices.DeviceManager
import com.solrodor.services.device.DeviceService
import com.solrodor.services.stepsblock.StepsBlockService
import com.solrodor.walkingchallenge.app.AppTest
import com.solrodor.walkingchallenge.app.AppTestSupport.backend
import com.solrodor.walkingchallenge.app.AppTestSupport.startAt
import com.solrodor.walkingchallenge.app.AppTestSupport.launch
import com.solrodor.walkingchallenge.app.AppTestSupport.login
import com.solrodor.walkingchallenge.app.AppTestSupport.nextStarted
import com.solrodor.walkingchallenge.app.AppTestSupport.visibleTexts
import com.solrodor.walkingchallenge.app.AppTestSupport.waitFor
import com.solrodor.walkingchallenge.app.MyApp
import com.solrodor.walkingchallenge.app.R
import com.solrodor.walkingchallenge.app.dashboard.DashboardActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.Date

/** J16: with the mock tracker enabled it is offered, paired, and a sync makes a block for each minute since the last. */
class MockTrackerTest : AppTest() {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun disable() {
        // Static state outlives the test; without this reset the mock tracker would still be
        // offered in the next test.
        MyApp.enableMockTracker = false
        DeviceManager.reset()
    }

    @Test
    fun offeredPairedAndSyncedWhenEnabled() {
        MyApp.enableMockTracker = true
        startAt("spring-walk") // the login screen, once the event's theme is installed
        val choice = launch(login("walker@dev.example", "walk1234"))
        assertTrue("Mock Tracker" in visibleTexts(choice.window.decorView))
        choice.findViewById<View>(R.id.mockFitbitIcon).performClick()
        assertEquals(DashboardActivity::class.java.name, nextStarted().component!!.className)
        // Elvis binds before !=, so this reads (id ?: 0) != 0: it polls until the paired device
        // has been saved with an id.
        waitFor { DeviceService(app).pairedDevice?.id ?: 0 != 0 }
        val device = DeviceService(app).pairedDevice!!
        assertEquals("Mock", device.name)

        // Thirty minutes before now, stored through the DAO so the new dashboard's sync reads it
        // back; 30 minutes give the 30 blocks expected below.
        device.lastSync = Date(System.currentTimeMillis() - 30 * 60_000L)
        StepsBlockService(app).model.getDeviceDao().update(device)
        Robolectric.buildActivity(DashboardActivity::class.java).setup()
        val steps = StepsBlockService(app)
        // Each poll moves the main looper on by 250 ms, so the sync's posted work keeps running.
        // The wait ends once there are 30 blocks and countSteps(false, true) is zero.
        waitFor(60) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250)); steps.countStepsBlocks() == 30L && steps.countSteps(false, true) == 0L }
        // Every mock block holds 1 to 20 steps and a duration of 1 to 59.
        assertTrue(steps.model.getStepsBlockDao().queryForAll().all { it.count in 1..20 && it.duration in 1..59 })
        // The server's test state must show all 30 blocks as well.
        assertTrue(backend("GET", "/test/state").contains("\"blocks\":30"))
    }
}
