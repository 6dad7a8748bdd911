/*
 * Drives the tracker choice screen through a Garmin pairing against the test backend. A first tap
 * is abandoned with Up. A second tap opens WebViewActivity on the backend's connect page, follows
 * the link found in that page's HTML and confirms the SUCCESS dialog, after which the dashboard
 * starts and a stored device named Garmin appears. After Trackers.reset,
 * DeviceManager.connectIfNeeded must reconnect from the stored pairing without starting a screen,
 * and the dashboard's sync must finish.
 */
package com.solrodor.devices

import android.content.Intent
import android.webkit.WebView
import com.solrodor.helpers.WebViewActivity
import com.solrodor.services.device.DeviceService
import com.solrodor.walkingchallenge.app.AppTest
import com.solrodor.walkingchallenge.app.AppTestSupport.BACKEND
import com.solrodor.walkingchallenge.app.AppTestSupport.backend
import com.solrodor.walkingchallenge.app.AppTestSupport.launch
import com.solrodor.walkingchallenge.app.AppTestSupport.nextStarted
import com.solrodor.walkingchallenge.app.AppTestSupport.waitFor
import com.solrodor.walkingchallenge.app.dashboard.DashboardActivity
import com.solrodor.walkingchallenge.app.dashboard.runUntil
import com.solrodor.walkingchallenge.app.dashboard.shown
import com.solrodor.walkingchallenge.app.pairing.Trackers
import org.auanet.walkingchallenge.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem

/** J14: Garmin is linked on the backend's page in the web view; reaching the success URL pairs it (leaving with Up does not). */
class GarminTest : AppTest() {

    @Test
    fun linkPageSuccessPairs() {
        val screen = Trackers.choice()
        Trackers.tap(screen, "Garmin")
        // Up leaves the link page without reaching the success URL, so no device is stored and no
        // further screen starts.
        Trackers.finishForResult(screen) { page -> page.onOptionsItemSelected(RoboMenuItem(android.R.id.home)) }
        assertNull(DeviceService(screen).pairedDevice)
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)

        Trackers.tap(screen, "Garmin")
        val started = nextStarted()
        assertEquals(WebViewActivity::class.java.name, started.component!!.className)
        assertEquals("Connect Garmin", started.getStringExtra("Title"))
        Trackers.finishForResult(screen, started) { page ->
            val web = page.findViewById<WebView>(R.id.webView)
            assertEquals("$BACKEND/garmin/connect", shadowOf(web).lastLoadedUrl)
            // The link is read from the backend's own HTML rather than fixed in the test, so the
            // test follows whatever path the backend serves.
            val link = Regex("href=\"([^\"]+)\"").find(backend("GET", "/garmin/connect"))!!.groupValues[1]
            // Handing the absolute URL to the client imitates a tap on that link.
            shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, BACKEND + link)
            // The success dialog appears asynchronously, so the test waits for the fragment tagged
            // SUCCESS before confirming it.
            waitFor { page is WebViewActivity && page.supportFragmentManager.findFragmentByTag("SUCCESS") != null }
            Trackers.ok(page as WebViewActivity, "SUCCESS")
        }
        assertEquals(DashboardActivity::class.java.name, nextStarted().component!!.className)
        // The device is stored after the dashboard starts; a missing device or an id of 0 counts
        // as not yet stored, so the wait goes on.
        waitFor { DeviceService(screen).pairedDevice?.id ?: 0 != 0 }
        assertEquals("Garmin", DeviceService(screen).pairedDevice!!.name)

        Trackers.reset() // after a restart the link is kept on the backend: reconnecting opens no page
        var connected: ConnectedDevice? = null
        DeviceManager.getInstance(screen).connectIfNeeded(object : DeviceManager.ConnectCallback {
            override fun connectSuccess(device: ConnectedDevice) { connected = device }
            // Any connect failure throws and ends the test with the reported message.
            override fun connectFail(reason: DeviceManager.FailReason, message: String) = throw AssertionError(message)
            override fun connectProgress(device: ConnectedDevice?, message: String) {}
        })
        waitFor { connected != null }
        assertEquals("Garmin", connected!!.name)
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)

        // Garmin's steps are the server's: the dashboard's sync reads an empty history and ends.
        val dash = launch(Intent(screen, DashboardActivity::class.java))
        runUntil { shown(dash).any { it.startsWith("Last steps synced") } }
    }
}
