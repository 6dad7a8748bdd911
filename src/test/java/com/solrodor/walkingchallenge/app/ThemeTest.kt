/*
 * Checks the event theme: the bundled theme seeded at first start, the event's theme downloaded
 * and installed during MainActivity's launch, and its colours, footer and branding header on the
 * login screen and dashboard. The second test covers the ThemeService rules through download.
 * download hooks a ServiceDelegate onto the service and waits until either callback has recorded
 * "ok" or the failure message. installTheme answers true only when a newly stored theme still had
 * to be installed; after a repeat download of the same theme, or with no theme stored, it answers
 * false.
 */
package com.solrodor.walkingchallenge.app

import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import com.solrodor.helpers.AppFeature
import com.solrodor.helpers.WebViewActivity
import com.solrodor.model.Event
import com.solrodor.model.ModelManager
import com.solrodor.services.AbstractService
import com.solrodor.services.ServiceDelegate
import com.solrodor.services.ThemeService
import com.solrodor.walkingchallenge.app.AppTestSupport.BACKEND
import com.solrodor.walkingchallenge.app.AppTestSupport.chooseEvent
import com.solrodor.walkingchallenge.app.AppTestSupport.launch
import com.solrodor.walkingchallenge.app.AppTestSupport.login
import com.solrodor.walkingchallenge.app.AppTestSupport.nextStarted
import com.solrodor.walkingchallenge.app.AppTestSupport.waitFor
import com.solrodor.walkingchallenge.app.dashboard.DashboardActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/** J26: the event theme, seeded from the bundled zip, downloaded and installed at launch, applied to the screens. */
class ThemeTest : AppTest() {

    /**
     * Getters, so every use builds a new service and reads the theme stored at that moment.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val theme get() = ThemeService(app).currentTheme

    private fun download(event: Event): String {
        var outcome: String? = null
        val service = ThemeService(app)
        // Each callback writes outcome, so the wait below ends on success and failure alike.
        service.serviceDelegate = object : ServiceDelegate {
            override fun serviceFinished(service: AbstractService) { outcome = "ok" }
            override fun serviceFailed(service: AbstractService, message: String) { outcome = message }
            override fun serviceProgress(service: AbstractService, progress: Int) {}
        }
        service.downloadTheme(event)
        waitFor { outcome != null }
        return outcome!!
    }

    @Test
    fun themeIsSeededDownloadedAndApplied() {
        // No current event at start: the app seeded the bundled theme.
        assertEquals(1, theme.id)
        // The bundled theme carries this primary colour.
        assertEquals(Color.parseColor("#1565C0"), theme.primaryColorId)

        chooseEvent("spring-walk")
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val loginIntent = nextStarted()
        // MainActivity had already downloaded and installed the event's theme (id 11) when it
        // routed to login; installedAt equal to updatedAt records that this version is installed.
        assertEquals(11, theme.id)
        assertEquals(theme.updatedAt, theme.installedAt)

        val login = launch(loginIntent)
        // A spinner has no progress drawable; it takes the theme all the same.
        (login as ThemeableActivity).themeWidget(ProgressBar(login))
        // The status bar takes the event theme's colour.
        assertEquals(Color.parseColor("#2E5E8C"), login.window.statusBarColor)
        val footer = login.findViewById<ImageView>(R.id.footerImage)
        // The footer background is a gradient from white to the theme's light colour.
        assertArrayEquals(intArrayOf(Color.WHITE, Color.parseColor("#EEF4FA")), (footer.background as GradientDrawable).colors)
        // The footer image is loaded asynchronously, so the test waits for it to arrive as a
        // bitmap.
        waitFor { footer.drawable is BitmapDrawable }
        // Tapping the footer opens the sponsor page from the backend in WebViewActivity.
        footer.performClick()
        val page = nextStarted()
        assertEquals(WebViewActivity::class.java.name, page.component!!.className)
        assertEquals("Our sponsor", page.getStringExtra("Title"))
        assertEquals("$BACKEND/files/sponsor.html", page.getStringExtra("ContentUrl"))

        login("walker@dev.example", "walk1234")
        // The controller is kept so that this dashboard can be paused before the theme row is
        // changed.
        val controller = Robolectric.buildActivity(DashboardActivity::class.java).setup()
        val dashboard = controller.get()
        assertEquals(View.VISIBLE, dashboard.findViewById<View>(R.id.fab).visibility)
        // The features this theme enables include at least these four.
        assertTrue(dashboard.getEnabledFeatures().keys.containsAll(listOf(AppFeature.SCAN_IN, AppFeature.CONNECT, AppFeature.LINK, AppFeature.MEDIA1)))
        val tint = dashboard.findViewById<BottomNavigationView>(R.id.nav_view).itemIconTintList!!
        assertEquals(Color.parseColor("#2E5E8C"), tint.getColorForState(intArrayOf(android.R.attr.state_checked), 0))
        // The theme asks for the branding header on the dashboard; one that does not hides it.
        assertTrue(dashboard.findViewById<View>(R.id.brandingHeader).isShown)
        controller.pause()
        // The change is written to the stored theme, and a new dashboard built afterwards reads
        // it.
        ModelManager.getInstance(app).model.themeDao.update(theme.apply { showBrandingHeaderOnDashboard = false })
        val plain = Robolectric.buildActivity(DashboardActivity::class.java).setup()
        assertEquals(View.GONE, plain.get().findViewById<View>(R.id.brandingHeader).visibility)
        plain.pause()
    }

    @Test
    fun installReplaceAndFailureRules() {
        // chooseEvent returns the event it made current, and that event is what downloadTheme
        // takes.
        val spring = chooseEvent("spring-walk")
        assertEquals("ok", download(spring))
        val local = theme.localId
        // First install of the downloaded theme answers true; a second answers false because
        // nothing new is left.
        assertTrue(ThemeService(app).installTheme())
        assertFalse(ThemeService(app).installTheme())
        // The same theme again: the row is kept and stays installed.
        assertEquals("ok", download(spring))
        assertEquals(local, theme.localId)
        assertFalse(ThemeService(app).installTheme())

        // Another event's theme replaces it, with its sign-in configs.
        assertEquals("ok", download(chooseEvent("corporate-challenge")))
        // After another event's theme is downloaded, the theme table holds only that theme (id
        // 12), and the sign-in configs are that theme's.
        assertEquals(listOf(12), ModelManager.getInstance(app).model.themeDao.queryForAll().map { it.id })
        assertEquals(listOf("Corporate sign-in"), ModelManager.getInstance(app).model.ssoConfigDao.queryForAll().map { it.title })
        // The replacing theme is new, so it must be installed again.
        assertTrue(ThemeService(app).installTheme())

        // An activation code the server does not know: the stored theme stays.
        val unknown = Event().apply { activationCode = "NO-SUCH-CODE" }
        // The failure message comes back through serviceFailed.
        assertEquals("Theme could not be retrieved from the server", download(unknown))
        assertEquals(12, theme.id)

        // No theme stored: a fallback with the default colours, which needs no install.
        ThemeService(app).deleteAllThemes()
        // With the table empty, currentTheme is a fallback carrying the default primary colour.
        assertEquals(Color.parseColor("#4E4A76"), theme.primaryColorId)
        assertFalse(ThemeService(app).installTheme())
    }
}
