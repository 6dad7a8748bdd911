/*
 * Drives the forgot-password screen. It requests a reset code by e-mail, reads the mailed code
 * from the backend's test path, and submits it with a new password. It then follows the app from
 * the success dialog to the login screen and on. Each step waits for a dialog by its fragment tag,
 * reads its message and dismisses it, so a later dialog with the same tag is not mistaken for the
 * earlier one.
 */
package com.solrodor.walkingchallenge.app

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.solrodor.walkingchallenge.app.AppTestSupport.backend
import com.solrodor.walkingchallenge.app.AppTestSupport.startAt
import com.solrodor.walkingchallenge.app.AppTestSupport.launch
import com.solrodor.walkingchallenge.app.AppTestSupport.nextStarted
import com.solrodor.walkingchallenge.app.AppTestSupport.waitFor
import com.solrodor.walkingchallenge.app.pairing.ChooseTrackerActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment

/** J7: a forgotten password is reset with the mailed code, then the login screen logs in with the new one. */
class ForgotPasswordTest : AppTest() {

    /** The event made current as the event list does, then the start screen (which installs its theme). */


    private lateinit var screen: ForgotActivity

    /**
     * The event is chosen and started before the forgot screen is opened directly.
     */
    private fun open() {
        startAt("spring-walk")
        screen = launch(Intent(RuntimeEnvironment.getApplication(), ForgotActivity::class.java)) as ForgotActivity
    }

    private fun type(id: Int, text: String) = screen.findViewById<EditText>(id).setText(text)

    private fun click(id: Int) = screen.findViewById<View>(id).performClick()

    /** Waits for the dialog of the tag to show, reads its message and removes it. */
    private fun dialog(tag: String, button: Int = DialogInterface.BUTTON_NEGATIVE): String {
        val fm = screen.supportFragmentManager
        // The fragment can exist before its dialog shows, so the wait checks that the dialog is
        // showing.
        waitFor { (fm.findFragmentByTag(tag) as? DialogFragment)?.dialog?.isShowing == true }
        val dialog = (fm.findFragmentByTag(tag) as DialogFragment).dialog as AlertDialog
        val message = dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()
        // The negative button unless told otherwise; the success dialogs are given the positive
        // one.
        dialog.getButton(button).performClick()
        // Waiting until the fragment is gone keeps the next lookup of the same tag from finding
        // this one.
        waitFor { fm.findFragmentByTag(tag) == null }
        return message
    }

    /**
     * The confirmation defaults to the password, so only the mismatch check passes a different
     * one.
     */
    private fun reset(code: String, password: String, confirmation: String = password) {
        type(R.id.resetcode, code); type(R.id.newpassword, password); type(R.id.newpasswordconfirmation, confirmation)
        click(R.id.resetbutton)
    }

    @Test
    fun resetsThePasswordAndLogsInWithIt() {
        open()
        type(R.id.resetemail, "walker@dev.example")
        click(R.id.tokenbutton)
        dialog("TOKEN_RESET", DialogInterface.BUTTON_POSITIVE)
        val code = JSONObject(backend("GET", "/test/mail?email=walker@dev.example")).getString("token")

        // One extra character spoils the code, and the reset is refused.
        reset(code + "x", "stroll99")
        assertEquals("Password Reset failed", dialog("PASSWORD_RESET_ERROR"))

        reset(code, "stroll99")
        dialog("PASSWORD_RESET", DialogInterface.BUTTON_POSITIVE)
        // Confirming success opens the login screen with the address and new password as extras.
        val login = nextStarted()
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        assertEquals("walker@dev.example", login.getStringExtra("email"))
        assertEquals("stroll99", login.getStringExtra("password"))
        launch(login)
        // Logging in with the new password leads on to choosing a tracker.
        assertEquals(ChooseTrackerActivity::class.java.name, nextStarted().component!!.className)
    }

    @Test
    fun refusesUnknownAddressesAndUnequalPasswords() {
        open()
        type(R.id.resetemail, "nobody@dev.example")
        click(R.id.tokenbutton)
        // An unknown address is refused with a dialog of its own.
        assertEquals("Email address not found", dialog("TOKEN_RESET_ERROR"))

        type(R.id.resetemail, "walker@dev.example")
        click(R.id.tokenbutton)
        dialog("TOKEN_RESET", DialogInterface.BUTTON_POSITIVE)
        val code = JSONObject(backend("GET", "/test/mail?email=walker@dev.example")).getString("token")
        reset(code, "stroll99", "stroll98")
        assertEquals("Passwords do not match", dialog("PASSWORD_RESET_ERROR"))
        // Refused before sending: the mailed code is still unused.
        assertEquals(code, JSONObject(backend("GET", "/test/mail?email=walker@dev.example")).getString("token"))
    }
}
