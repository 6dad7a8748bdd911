/*
 * Opens WebViewActivity pages from the dashboard's options menu and from the account screen, and
 * reads each page's title and the URL its web view loaded. webPage builds the activity directly
 * with a fixed ContentUrl and extra flags. One test uses it to check that only a URL under the
 * success URL shows the SUCCESS dialog, whose OK button finishes with RESULT_OK, while Up finishes
 * with RESULT_CANCELED. Another checks that a finished page load starts
 * NotifyShareCompleteActivity only when SendEventOnPageLoaded is set and the activity is still
 * alive.
 */
package com.solrodor.helpers

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.solrodor.walkingchallenge.app.AppTest
import com.solrodor.walkingchallenge.app.AppTestSupport.BACKEND
import com.solrodor.walkingchallenge.app.AppTestSupport.startAt
import com.solrodor.walkingchallenge.app.AppTestSupport.launch
import com.solrodor.walkingchallenge.app.AppTestSupport.login
import com.solrodor.walkingchallenge.app.AppTestSupport.nextStarted
import com.solrodor.walkingchallenge.app.AppTestSupport.waitFor
import com.solrodor.walkingchallenge.app.R
import com.solrodor.walkingchallenge.app.account.AccountSettingsActivity
import com.solrodor.walkingchallenge.app.dashboard.DashboardActivity
import com.solrodor.walkingchallenge.app.socialmedia.NotifyShareCompleteActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenu
import org.robolectric.fakes.RoboMenuItem

/** J25: web pages opened from the dashboard's menu and the account screen; success URL; page-loaded broadcast. */
class WebViewActivityTest : AppTest() {

    /**
     * Polls until the layout holding the web view has been inflated.
     */
    private fun webView(activity: Activity): WebView {
        waitFor { activity.findViewById<WebView>(R.id.webView) != null }
        return activity.findViewById(R.id.webView)
    }

    /** Opens the intent's page; returns its title and the URL the web view loaded. */
    private fun shown(intent: Intent): Pair<String, String> {
        val page = launch(intent)
        // The title comes from the activity, and the URL from the shadow's record of the last
        // load.
        return page.title.toString() to shadowOf(webView(page)).lastLoadedUrl
    }

    /**
     * Each extra is put as a Boolean when it is one and cast to String otherwise, so any other
     * type throws ClassCastException.
     */
    private fun webPage(vararg extras: Pair<String, Any>) = Robolectric.buildActivity(WebViewActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), WebViewActivity::class.java).apply {
            putExtra("ContentUrl", "$BACKEND/garmin/connect")
            extras.forEach { (k, v) -> if (v is Boolean) putExtra(k, v) else putExtra(k, v as String) }
        }).setup()

    @Test
    fun menuPagesOpenInTheWebView() {
        startAt("spring-walk")
        login("walker@dev.example", "walk1234")
        val controller = Robolectric.buildActivity(DashboardActivity::class.java).setup()
        val dashboard = controller.get()
        // The options menu is built on a RoboMenu, so its titles can be read without an action
        // bar.
        val menu = RoboMenu(dashboard).also { dashboard.onCreateOptionsMenu(it) }
        assertEquals("Event Guide", menu.findItem(R.id.action_ada_content).title)
        assertEquals("Sponsor", menu.findItem(R.id.action_ada_wellness).title)
        // Clears the activities the dashboard started on setup, so each nextStarted below returns
        // the page the selected item opened.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
        // Selects the item as a tap would, then launches the intent it started and reads what that
        // page shows.
        fun item(id: Int): Pair<String, String> { dashboard.onOptionsItemSelected(RoboMenuItem(id)); return shown(nextStarted()) }
        assertEquals("FAQ" to "$BACKEND/faq", item(R.id.action_faq))
        assertEquals("Feedback" to "$BACKEND/feedback", item(R.id.action_feedback))
        assertEquals("Event Guide" to "$BACKEND/files/guide.html", item(R.id.action_ada_content))
        assertEquals("Sponsor" to "$BACKEND/files/sponsor.html", item(R.id.action_ada_wellness))

        dashboard.onOptionsItemSelected(RoboMenuItem(R.id.action_account_settings))
        // The intent is checked to target the account settings before it is launched.
        val settings = launch(nextStarted().also { assertEquals(AccountSettingsActivity::class.java.name, it.component!!.className) })
        settings.findViewById<android.view.View>(R.id.terms).performClick()
        assertEquals("Terms Of Use" to "$BACKEND/terms", shown(nextStarted()))
        settings.findViewById<android.view.View>(R.id.policy).performClick()
        assertEquals("Privacy Policy" to "$BACKEND/privacy", shown(nextStarted()))
        controller.pause()
    }

    @Test
    fun successUrlClosesWithOkAndUpWithCanceled() {
        // Recreated, as on a rotation: the restored page still shows the content and knows its success URL.
        val controller = webPage("SuccessUrl" to "$BACKEND/garmin/success").recreate()
        val page = controller.get()
        val client = shadowOf(webView(page)).webViewClient
        assertEquals("$BACKEND/garmin/connect", shadowOf(webView(page)).lastLoadedUrl)
        // A URL that is not the success URL shows no dialog; idling lets a posted dialog show
        // before the check.
        client.shouldOverrideUrlLoading(webView(page), "$BACKEND/garmin/step2")
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertNull(page.supportFragmentManager.findFragmentByTag("SUCCESS"))
        // The success URL with a query string appended still counts as success.
        client.shouldOverrideUrlLoading(webView(page), "$BACKEND/garmin/success?user=1")
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val dialog = (page.supportFragmentManager.findFragmentByTag("SUCCESS") as DialogFragment).dialog as AlertDialog
        // Confirming the dialog finishes the page with RESULT_OK.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(page.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)

        val other = webPage().get()
        // Up finishes the page with RESULT_CANCELED.
        other.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        assertTrue(other.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(other).resultCode)
    }

    @Test
    fun pageLoadedBroadcastReachesTheReceiverOnlyWhenAsked() {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val quiet = webPage().get()
        // Without the SendEventOnPageLoaded extra, a finished load starts no activity.
        shadowOf(webView(quiet)).webViewClient.onPageFinished(webView(quiet), "$BACKEND/garmin/connect")
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertNull(app.nextStartedActivity)

        val controller = webPage("SendEventOnPageLoaded" to true)
        val view = webView(controller.get())
        shadowOf(view).webViewClient.onPageFinished(view, "$BACKEND/garmin/connect")
        // With the flag set, the finished load starts NotifyShareCompleteActivity with success
        // true.
        val done = nextStarted()
        assertEquals(NotifyShareCompleteActivity::class.java.name, done.component!!.className)
        assertTrue(done.getBooleanExtra("success", false))

        // After the activity is destroyed, a late page-finished call must start nothing.
        controller.pause().stop().destroy()
        shadowOf(view).webViewClient.onPageFinished(view, "$BACKEND/garmin/connect")
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertNull(app.nextStartedActivity)
    }
}
