package com.solrodor.helpers

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.navigation.NavigationView
import com.solrodor.model.TicketCode
import com.solrodor.services.ticket.TicketService
import com.solrodor.walkingchallenge.app.AppTest
import com.solrodor.walkingchallenge.app.AppTestSupport.startAt
import com.solrodor.walkingchallenge.app.AppTestSupport.login
import com.solrodor.walkingchallenge.app.AppTestSupport.waitFor
import com.solrodor.walkingchallenge.app.R
import com.solrodor.walkingchallenge.app.dashboard.BottomSheet
import com.solrodor.walkingchallenge.app.dashboard.DashboardActivity
import com.solrodor.walkingchallenge.app.scanqr.Bonus
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The path of the bonus jobs: walker in spring-walk, the dashboard online, an item of its bonus sheet. */
internal object BonusSheet {
    /** The walker signs in to spring-walk as the app starts: the launcher fetches the event's theme first. */
    fun signIn() {
        startAt("spring-walk")
        login("walker@dev.example", "walk1234")
    }

    fun dashboard(): ActivityController<DashboardActivity> {
        signIn()
        val controller = Robolectric.buildActivity(DashboardActivity::class.java).setup()
        waitFor { controller.get().isConnected }
        while (shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity != null) Unit
        return controller
    }

    /** Back on the dashboard (resumed: it uploads tickets and boost steps), waits until the server counts them. */
    fun counted(dashboard: ActivityController<DashboardActivity>, tickets: Int, steps: Int) {
        dashboard.pause().resume()
        waitFor { Bonus.serverTickets() == tickets && Bonus.walkerOnServer().getInt("step_count") == steps }
    }

    /** Opens the bonus sheet with the dashboard's button and picks the item. */
    fun pick(dashboard: DashboardActivity, itemId: Int) {
        dashboard.findViewById<View>(R.id.fab).performClick()
        var sheet: BottomSheet? = null
        waitFor { sheet = dashboard.supportFragmentManager.findFragmentByTag("BOTTOM_SHEET") as? BottomSheet; sheet?.view != null }
        sheet!!.requireView().findViewById<NavigationView>(R.id.navigation_view).menu.performIdentifierAction(itemId, 0)
        waitFor { true }
    }

    /** Title and message of the dialog shown under the tag, once it is there. */
    fun dialog(activity: FragmentActivity, tag: String): String {
        var text: String? = null
        waitFor {
            val d = (activity.supportFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.dialog as? AlertDialog
            text = d?.findViewById<TextView>(android.R.id.message)?.let { "${d.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text}: ${it.text}" }
            text != null
        }
        return text!!
    }
}

/** J36: the sponsor link opens in the browser; coming back earns its ticket, once. */
class LinkFeatureTest : AppTest() {

    @Test
    fun openedLinkEarnsTheTicketOnReturn() {
        val dashboard = BonusSheet.dashboard()
        val dash = dashboard.get()
        val url = "http://dev.example:3000/files/sponsor.html"
        shadowOf(dash.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(url)),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "a.browser"; name = "Browser" } })
        fun visit(): String {
            BonusSheet.pick(dash, R.id.link_action)
            val browser = shadowOf(dash).nextStartedActivityForResult
            assertEquals(url, browser.intent.dataString)
            shadowOf(dash).receiveResult(browser.intent, Activity.RESULT_CANCELED, null)
            val text = BonusSheet.dialog(dash, "SUCCESS")
            (dash.supportFragmentManager.findFragmentByTag("SUCCESS") as DialogFragment).dismiss()
            waitFor { dash.supportFragmentManager.findFragmentByTag("SUCCESS") == null }
            return text
        }
        assertEquals("Visit our sponsor: Thanks for visiting our sponsor\nCongratulations, your step count for today has been boosted by 100 steps", visit())
        BonusSheet.counted(dashboard, tickets = 1, steps = 100)

        // its one ticket is taken: the return tells so and grants nothing
        assertEquals("Visit our sponsor: " + dash.getString(R.string.error_code_already_scanned), visit())
        assertEquals(1, TicketService().fetchTicketsByType(TicketCode.CodeType.link.ordinal).size)
    }
}
