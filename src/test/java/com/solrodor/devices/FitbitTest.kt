package com.solrodor.devices

import com.solrodor.helpers.DateHelpers
import com.solrodor.helpers.Formatters
import com.solrodor.services.device.DeviceService
import com.solrodor.walkingchallenge.app.AppTest
import com.solrodor.walkingchallenge.app.AppTestSupport.backend
import com.solrodor.walkingchallenge.app.AppTestSupport.nextStarted
import com.solrodor.walkingchallenge.app.AppTestSupport.visibleTexts
import com.solrodor.walkingchallenge.app.AppTestSupport.waitFor
import com.solrodor.walkingchallenge.app.dashboard.DashboardActivity
import com.solrodor.walkingchallenge.app.pairing.Trackers
import com.solrodor.walkingchallenge.app.pairing.Trackers.DAY
import com.wuman.android.auth.OAuthManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Date

/** J13: Fitbit after an OAuth sign-in (a denied one first); its daily totals become blocks: on the first sync today's only, later each day's difference. */
class FitbitTest : AppTest() {

    private fun fitbitSteps(vararg days: Pair<Int, Int>) {
        val day = SimpleDateFormat("yyyy-MM-dd")
        backend("POST", "/test/fitbit/steps", days.joinToString(",", "{\"steps\":[", "]}") { (ago, value) ->
            "{\"date\":\"${day.format(Date(System.currentTimeMillis() - ago * DAY))}\",\"value\":$value,\"token\":\"tok-walker\"}" })
    }

    @Test
    fun signInThenDailyStepsOfSeveralDays() {
        val screen = Trackers.choice()
        Trackers.tap(screen, "Fitbit")
        Trackers.ok(screen, "WARNING")
        OAuthManager.answer("https://localhost/Callback#error=access_denied")
        waitFor { true }
        assertNull(DeviceService(screen).pairedDevice)
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)

        Trackers.tap(screen, "Fitbit")
        Trackers.ok(screen, "WARNING")
        OAuthManager.answer("https://localhost/Callback#access_token=tok-walker&token_type=Bearer&expires_in=2592000")
        assertEquals(DashboardActivity::class.java.name, nextStarted().component!!.className)

        // First sync: only today's total counts
        fitbitSteps(3 to 7000, 2 to 4000, 1 to 6000, 0 to 2500)
        Trackers.syncOnDashboard(2500)
        assertEquals(listOf(2500L), Trackers.serverDays())

        // Paired days ago, after a restart (the sign-in is kept): a later sync looks two days back (not three) and stores each day's difference
        val device = DeviceService(screen).pairedDevice!!
        device.createdAt = DateHelpers.startOfDay(Date(System.currentTimeMillis() - 3 * DAY), 0)
        DeviceService(screen).model.getDeviceDao().update(device)
        Trackers.reset()
        assertTrue(Fitbit(screen).isConnected())
        fitbitSteps(0 to 3100)
        val dashboard = Trackers.syncOnDashboard(13100)
        assertEquals(listOf(4000L, 6000L, 3100L), Trackers.serverDays())
        assertTrue(visibleTexts(dashboard.window.decorView).toString(), Formatters.stepsFormatter().format(3100) in visibleTexts(dashboard.window.decorView))

        // Choosing Fitbit again forgets the sign-in: a denied new one leaves it unpaired
        val again = Trackers.choice()
        Trackers.tap(again, "Fitbit")
        Trackers.ok(again, "WARNING")
        OAuthManager.answer("https://localhost/Callback#error=access_denied")
        waitFor { true }
        assertFalse(Fitbit(again).isConnected())
        assertNull(DeviceService(again).pairedDevice)
    }
}
