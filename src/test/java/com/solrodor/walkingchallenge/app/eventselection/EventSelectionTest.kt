/*
 * Walks through event selection, starting from the unknown-event screen. That screen opens the
 * event list and finishes itself. Choosing an event that needs an activation code opens a password
 * dialog. A wrong code opens a retry dialog and leaves no event current. The right code makes the
 * event current and routes on to the main screen. The main screen then sends the user to login
 * with the event's theme installed.
 */
package com.solrodor.walkingchallenge.app.eventselection

import android.content.DialogInterface
import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.solrodor.helpers.Dialogs
import com.solrodor.services.EventService
import com.solrodor.services.ThemeService
import com.solrodor.walkingchallenge.app.AppTest
import com.solrodor.walkingchallenge.app.AppTestSupport.launch
import com.solrodor.walkingchallenge.app.AppTestSupport.nextStarted
import com.solrodor.walkingchallenge.app.AppTestSupport.visibleTexts
import com.solrodor.walkingchallenge.app.AppTestSupport.waitFor
import com.solrodor.walkingchallenge.app.LoginActivity
import com.solrodor.walkingchallenge.app.MainActivity
import com.solrodor.walkingchallenge.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

/** J2: the downloaded events are listed, an event that checks its activation code asks for it, the chosen one becomes current. */
class EventSelectionTest : AppTest() {

    /**
     * Launching the unknown-event screen leads on to the list, which is launched from the next
     * started intent.
     */
    private fun openList(): FragmentActivity {
        val unknown = launch(Intent(RuntimeEnvironment.getApplication(), UnknownEventActivity::class.java))
        val list = launch(nextStarted()) as EventSelectionActivity
        // The waiting screen gives way to the list, so back from the list does not bring it (and the list) again.
        assertTrue(unknown.isFinishing)
        return list
    }

    private fun codeDialog(screen: FragmentActivity): AlertDialog {
        // Polls until some PasswordDialog fragment is showing, since the dialog is committed
        // asynchronously.
        waitFor { screen.supportFragmentManager.fragments.any { it is Dialogs.PasswordDialog && it.dialog?.isShowing == true } }
        // The last showing PasswordDialog is taken because the retry after a wrong code is found
        // the same way as the first dialog.
        return screen.supportFragmentManager.fragments.filterIsInstance<Dialogs.PasswordDialog>().last { it.dialog?.isShowing == true }.dialog as AlertDialog
    }

    private fun enterCode(dialog: AlertDialog, code: String) {
        dialog.findViewById<EditText>(R.id.password)!!.setText(code)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun choosesAnEventWithItsActivationCode() {
        val screen = openList()
        val list = screen.findViewById<ListView>(R.id.eventList)
        assertEquals(listOf("Spring Walk", "Corporate Challenge"), (0 until list.count).map { list.getItemAtPosition(it).toString() })

        val next = screen.findViewById<Button>(R.id.nextButton)
        assertFalse(next.isEnabled)
        // Position 1 is "Corporate Challenge". The next button stays disabled until an item is
        // chosen.
        list.performItemClick(null, 1, 1)
        next.performClick()
        enterCode(codeDialog(screen), "CORP-0000")
        val retry = codeDialog(screen)
        assertTrue(visibleTexts(retry.window!!.decorView).contains("Your entry was invalid. Try again"))
        // A refused code must not make the event current.
        assertNull(EventService().currentEvent)
        enterCode(retry, "CORP-7421")

        assertEquals(MainActivity::class.java.name, nextStarted().component!!.className)
        assertEquals("corporate-challenge", EventService().currentEvent!!.name)
        // Once an event is current, the main screen sends the user to login.
        launch(Intent(screen, MainActivity::class.java))
        assertEquals(LoginActivity::class.java.name, nextStarted().component!!.className)
        val theme = ThemeService(screen).currentTheme
        // The installed theme is the chosen event's, as its id and its first SSO config's title
        // show.
        assertEquals(12, theme.id)
        assertEquals("Corporate sign-in", theme.ssoConfigs!!.first().title)
    }
}
