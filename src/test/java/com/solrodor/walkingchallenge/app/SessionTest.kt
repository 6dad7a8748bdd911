/*
 * Checks the ways out of a session. The dashboard's logout, the login screen's switch-event item
 * and the account settings' attend view each clear stored state and start MainActivity. A new
 * MainActivity then routes on what is left: no user leads to the login screen, no event leads to
 * UnknownEventActivity. When boost steps are still unsynced, the attend view first shows a
 * LOGOUT_CHECK dialog. Cancel keeps the session and uploads the steps; confirm drops the steps,
 * the user and the event. Every test logs in first through startAt and login; started skips
 * intervening intents so each check lands on the screen it expects.
 */
package com.solrodor.walkingchallenge.app

import android.content.DialogInterface
import android.content.Intent
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.solrodor.services.EventService
import com.solrodor.services.stepsblock.StepsBlockService
import com.solrodor.services.user.UserService
import com.solrodor.walkingchallenge.app.AppTestSupport.backend
import com.solrodor.walkingchallenge.app.AppTestSupport.startAt
import com.solrodor.walkingchallenge.app.AppTestSupport.launch
import com.solrodor.walkingchallenge.app.AppTestSupport.login
import com.solrodor.walkingchallenge.app.AppTestSupport.nextStarted
import com.solrodor.walkingchallenge.app.AppTestSupport.waitFor
import com.solrodor.walkingchallenge.app.account.AccountSettingsActivity
import com.solrodor.walkingchallenge.app.dashboard.DashboardActivity
import com.solrodor.walkingchallenge.app.eventselection.UnknownEventActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J8: logging out and switching event clear the local data and start over at MainActivity. */
class SessionTest : AppTest() {

    /** The event made current as the event list does, then the start screen (which installs its theme). */


    private val app get() = RuntimeEnvironment.getApplication()

    /** The next screen the app starts, skipping any it starts on the way (e.g. the dashboard's own). */
    private fun started(type: Class<*>): Intent {
        // Reads started intents one by one and discards them until one names the wanted class,
        // then returns that one.
        var intent: Intent
        do intent = nextStarted() while (intent.component!!.className != type.name)
        return intent
    }

    private fun routedByMain(): String {
        // A new launcher instance routes on the state stored at this moment.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        return nextStarted().component!!.className
    }

    private fun shownDialog(screen: FragmentActivity, tag: String): AlertDialog {
        waitFor { (screen.supportFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.dialog?.isShowing == true }
        // Cast to AlertDialog so the tests can reach its buttons and message view.
        return (screen.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).dialog as AlertDialog
    }

    @Test
    fun logsOutThenSwitchesEvent() {
        startAt("spring-walk")
        login("walker@dev.example", "walk1234")
        val dashboard = launch(Intent(app, DashboardActivity::class.java).putExtra("hide_up_button", true))
        // Fires the logout menu item as a tap would.
        shadowOf(dashboard).clickMenuItem(R.id.action_logout)
        started(MainActivity::class.java)
        // Logging out both starts MainActivity and finishes the dashboard.
        assertTrue(dashboard.isFinishing)
        assertNull(UserService(app).currentUser)
        // The user is gone but the event is kept, so the launcher asks for a login.
        assertEquals(LoginActivity::class.java.name, routedByMain())

        val loginScreen = launch(Intent(app, LoginActivity::class.java))
        // Switching event clears the event as well, so the launcher goes on to
        // UnknownEventActivity.
        shadowOf(loginScreen).clickMenuItem(R.id.action_switch_event)
        started(MainActivity::class.java)
        assertNull(EventService(app).currentEvent)
        assertEquals(UnknownEventActivity::class.java.name, routedByMain())
    }

    @Test
    fun asksBeforeDroppingUnsyncedSteps() {
        startAt("spring-walk")
        login("walker@dev.example", "walk1234")
        val steps = StepsBlockService(app)
        // 500 steps created locally and not yet uploaded.
        steps.createBoostStepsBlock(500, "test")
        val settings = launch(Intent(app, AccountSettingsActivity::class.java)) as AccountSettingsActivity
        settings.findViewById<TextView>(R.id.attend).performClick()
        // Because steps are unsynced, the attend view asks first instead of logging out.
        val ask = shownDialog(settings, "LOGOUT_CHECK")
        assertEquals("You will lose 500 unsynced steps", ask.findViewById<TextView>(android.R.id.message)!!.text.toString())
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // Cancel keeps the session and uploads the steps instead.
        waitFor { backend("GET", "/test/state").contains("\"blocks\":1") && steps.countSteps(false, true) == 0L }
        assertFalse(settings.isFinishing)
        assertEquals("walker@dev.example", UserService(app).currentUser!!.email)

        // New unsynced steps, so the question is asked again; this time it is confirmed.
        steps.createBoostStepsBlock(700, "test")
        settings.findViewById<TextView>(R.id.attend).performClick()
        shownDialog(settings, "LOGOUT_CHECK").getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        started(MainActivity::class.java)
        assertNull(UserService(app).currentUser)
        // Confirming deletes the local steps, as well as the user and the event.
        assertEquals(0L, steps.countSteps(false))
        assertNull(EventService(app).currentEvent)
    }
}
