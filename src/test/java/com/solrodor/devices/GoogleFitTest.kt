/*
 * Drives the Google Fit choice on the tracker screen through a permission request, a failed
 * sign-in and a successful one, then records step samples in the Fitness fake and checks which of
 * them reach the server's day totals and the dashboard. GoogleSignIn.answer must be set before the
 * tap whose sign-in it answers. Trackers.finishForResult then hands that result back to the
 * screen. The second test reads the tracker's private apiClient field by reflection, to check that
 * a second connect leaves the first client disconnected.
 */
package com.solrodor.devices

import android.Manifest
import android.content.pm.PackageManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.fitness.Fitness
import com.solrodor.helpers.DateHelpers
import com.solrodor.helpers.Formatters
import com.solrodor.services.device.DeviceService
import com.solrodor.walkingchallenge.app.AppTest
import com.solrodor.walkingchallenge.app.AppTestSupport.nextStarted
import com.solrodor.walkingchallenge.app.AppTestSupport.visibleTexts
import com.solrodor.walkingchallenge.app.AppTestSupport.waitFor
import com.solrodor.walkingchallenge.app.dashboard.DashboardActivity
import com.solrodor.walkingchallenge.app.pairing.Trackers
import com.solrodor.walkingchallenge.app.pairing.Trackers.DAY
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Date

/** J12: Google Fit after a sign-in (a denied one first); its step history of several days reaches the blocks, the server and the dashboard. */
class GoogleFitTest : AppTest() {

    @Test
    fun signInThenStepHistoryOfSeveralDays() {
        val screen = Trackers.choice()
        Trackers.tap(screen, "Google Fit") // without the activity permission: it is asked for, nothing else
        // The first tap only asks for the permission: single() fails if more than one permission
        // was requested.
        assertEquals(Manifest.permission.ACTIVITY_RECOGNITION, shadowOf(screen).lastRequestedPermission.requestedPermissions.single())
        // nextStarted consumes the permission activity, so the later nextStarted call sees the
        // dashboard and not this request.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted().action)
        // With the permission granted on the shadow application, the next tap goes to sign-in
        // instead of asking again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION)

        // A null answer makes the sign-in fail, so the screen must show the dialog tagged
        // GOOGLE_FIT_CONNECT_FAILED and pair no device.
        GoogleSignIn.answer(null)
        Trackers.tap(screen, "Google Fit")
        Trackers.finishForResult(screen)
        assertNotNull(screen.supportFragmentManager.findFragmentByTag("GOOGLE_FIT_CONNECT_FAILED"))
        assertNull(DeviceService(screen).pairedDevice)

        GoogleSignIn.answer("walker@gmail.example")
        Trackers.tap(screen, "Google Fit")
        Trackers.finishForResult(screen)
        assertEquals(DashboardActivity::class.java.name, nextStarted().component!!.className)

        // Samples are placed as offsets from the start of today: today - 2 * DAY + 36_000_000 is
        // ten hours past that day's start, and its end 600_000 ms later makes a ten-minute sample.
        val today = DateHelpers.startOfDay(Date(), 0).time
        val now = System.currentTimeMillis()
        // The pairing date is the lower bound of the read, so the 7000 steps at today - 4 * DAY
        // fall before it.
        Trackers.pairedSince(Date(today - 3 * DAY))
        Trackers.reset() // as after a restart: the sign-in is kept
        Fitness.recordSteps(today - 4 * DAY, today - 4 * DAY + 60_000, 7000) // before the pairing: not read
        Fitness.recordSteps(today - 2 * DAY + 36_000_000, today - 2 * DAY + 36_600_000, 4000)
        Fitness.recordSteps(today - DAY + 36_000_000, today - DAY + 36_600_000, 6000)
        Fitness.recordSteps(today - DAY + 50_000_000, today - DAY + 50_060_000, 900, "user_input") // typed in by hand: left out
        // Halfway between the start of today and now puts the sample's start inside today and
        // before now.
        Fitness.recordSteps((today + now) / 2, (today + now) / 2 + 60_000, 2500)

        // The expected total is 4000 + 6000 + 2500 = 12500, with the 7000 before the pairing and
        // the 900 typed-in steps left out; the server's days come oldest first.
        val dashboard = Trackers.syncOnDashboard(12500)
        assertEquals(listOf(4000L, 6000L, 2500L), Trackers.serverDays())
        assertTrue(visibleTexts(dashboard.window.decorView).toString(), Formatters.stepsFormatter().format(2500) in visibleTexts(dashboard.window.decorView))
    }

    @Test
    fun theFitnessApiTrackerLetsGoOfItsClientWhenConnectedAgain() {
        val screen = Trackers.choice()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION)
        val tracker = GoogleFitApi1StepTracker.getInstance(screen)!!
        GoogleSignIn.answer("walker@gmail.example")
        // Not yet signed in, connect launches the sign-in activity; waitFor polls until it is
        // started before its result is returned.
        tracker.connect(null) // not signed in: the sign-in screen grants the scope
        waitFor { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        Trackers.finishForResult(screen)
        var connected = 0
        // The later connect(null) still raises connected to 2, so the tracker reruns the callback
        // it kept from this call.
        tracker.connect { connected++ }
        waitFor { connected == 1 }
        // The client is captured before the reconnect replaces it, so its state can be checked
        // afterwards.
        val first = GoogleFitApi1StepTracker::class.java.getDeclaredField("apiClient").apply { isAccessible = true }.get(tracker) as GoogleApiClient
        tracker.connect(null) // as after a permission grant
        waitFor { connected == 2 }
        assertFalse(first.isConnected)
    }
}
