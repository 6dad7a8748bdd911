/*
 * Checks the account settings screen for a logged-in user. On a plain event it shows
 * AccountSettingsFragment: fields are locked until the edit menu item is tapped, and a second tap
 * checks the form and saves. On a challenge-profile event it shows AccountSettingsFragment2, which
 * tracks unsaved edits and asks with DIRTY_FRAGMENT before leaving. serverUser reads the account
 * straight from the backend, so a save is confirmed on the server, not only in the app's local
 * copy. Every test logs in through startAt and login before settings launches the screen.
 */
package com.solrodor.walkingchallenge.app.account

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.textfield.TextInputLayout
import com.solrodor.helpers.WebViewActivity
import com.solrodor.services.user.UserService
import com.solrodor.walkingchallenge.app.AppTest
import com.solrodor.walkingchallenge.app.AppTestSupport.BACKEND
import com.solrodor.walkingchallenge.app.AppTestSupport.backend
import com.solrodor.walkingchallenge.app.AppTestSupport.startAt
import com.solrodor.walkingchallenge.app.AppTestSupport.launch
import com.solrodor.walkingchallenge.app.AppTestSupport.login
import com.solrodor.walkingchallenge.app.AppTestSupport.nextStarted
import com.solrodor.walkingchallenge.app.AppTestSupport.waitFor
import com.solrodor.walkingchallenge.app.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J6: the account settings of a logged-in user, on the plain form and on the challenge-profile form. */
class AccountSettingsTest : AppTest() {

    /** The event made current as the event list does, then the start screen (which installs its theme). */


    private fun settings() = launch(Intent(RuntimeEnvironment.getApplication(), AccountSettingsActivity::class.java)) as AccountSettingsActivity

    /**
     * Logs in directly on the backend and returns the user object from the answer, which reflects
     * the backend's current copy of the account.
     */
    private fun serverUser(email: String, password: String) =
        JSONObject(backend("POST", "/api/sessions", """{"user":{"email":"$email","password":"$password"}}""")).getJSONObject("user")

    private fun shownDialog(screen: FragmentActivity, tag: String): AlertDialog {
        waitFor { (screen.supportFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.dialog?.isShowing == true }
        return (screen.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).dialog as AlertDialog
    }

    /**
     * The text of the dialog's standard message view.
     */
    private fun AlertDialog.message() = findViewById<TextView>(android.R.id.message)!!.text.toString()

    @Test
    fun editsSavesAndOpensTermsAndPrivacy() {
        startAt("spring-walk")
        login("walker@dev.example", "walk1234")
        val screen = settings()
        // A plain event gets the plain account form.
        assertTrue(screen.mainFragment is AccountSettingsFragment)
        val first = screen.findViewById<EditText>(R.id.firstname)
        assertEquals("Wendy", first.text.toString())
        // Fields stay read-only until edit mode is turned on.
        assertFalse(first.isEnabled)

        shadowOf(screen).clickMenuItem(R.id.action_edit)
        assertTrue(first.isEnabled)
        first.setText("Wanda")
        // The same menu item, tapped while editing, checks the form and saves.
        shadowOf(screen).clickMenuItem(R.id.action_edit)
        // Edit mode ends only once the save has finished, so this wait orders the checks below
        // after it.
        waitFor { !screen.mainFragment!!.isEditMode }
        assertEquals("Wanda", serverUser("walker@dev.example", "walk1234").getString("first_name"))
        assertEquals("Wanda", UserService(screen).currentUser!!.firstName)

        // Terms and privacy each open WebViewActivity on the backend's page, and the page takes
        // the given title.
        for ((button, title, path) in listOf(Triple(R.id.terms, "Terms Of Use", "/terms"), Triple(R.id.policy, "Privacy Policy", "/privacy"))) {
            screen.findViewById<View>(button).performClick()
            val web = nextStarted()
            assertEquals(WebViewActivity::class.java.name, web.component!!.className)
            assertEquals(BACKEND + path, web.getStringExtra("ContentUrl"))
            assertEquals(title, launch(web).title)
        }
    }

    @Test
    fun saveChecksTheFormBeforeSending() {
        startAt("spring-walk")
        login("walker@dev.example", "walk1234")
        val screen = settings()
        shadowOf(screen).clickMenuItem(R.id.action_edit)
        val first = screen.findViewById<EditText>(R.id.firstname)
        val password = screen.findViewById<EditText>(R.id.password)
        val confirm = screen.findViewById<EditText>(R.id.confirmpassword)

        // A cleared required field blocks the save: the SAVE_ERROR dialog appears, the field's
        // error is its hint followed by " is required", and the form stays in edit mode.
        first.setText("")
        shadowOf(screen).clickMenuItem(R.id.action_edit)
        assertEquals("Please complete required fields", shownDialog(screen, "SAVE_ERROR").message())
        assertEquals(first.hint.toString() + " is required", first.error.toString())
        assertTrue(screen.mainFragment!!.isEditMode)

        first.setText("Wendy")
        // Passwords that differ put the error on the confirmation field.
        password.setText("stroll99"); confirm.setText("stroll98")
        shadowOf(screen).clickMenuItem(R.id.action_edit)
        assertEquals("Your passwords must match", confirm.error.toString())
        // Five characters fall short of the six required, so the error is put on the password
        // field.
        password.setText("short"); confirm.setText("short")
        shadowOf(screen).clickMenuItem(R.id.action_edit)
        assertEquals("Your password must be at least 6 characters in length", password.error.toString())
        // None of the refused saves reached the backend.
        assertEquals("Wendy", serverUser("walker@dev.example", "walk1234").getString("first_name"))
    }

    @Test
    fun challengeFormAsksBeforeLeavingUnsavedEditsAndSaves() {
        // The account is created on the backend first, so that the app's login can find it.
        backend("POST", "/api/users", """{"user":{"email":"casey@dev.example","password":"case1234","password_confirmation":"case1234",
            "first_name":"Casey","last_name":"Corp","activation_code":"CORP-7421"}}""")
        startAt("corporate-challenge")
        login("casey@dev.example", "case1234")
        val screen = settings()
        // A challenge-profile event gets the second form.
        assertTrue(screen.mainFragment is AccountSettingsFragment2)
        // A freshly opened form is not dirty.
        assertFalse(screen.mainFragment!!.dirty)

        screen.findViewById<EditText>(R.id.lastname).setText("Corporate")
        // Back with an unsaved edit asks first. The negative button keeps the screen open and the
        // edit in place.
        screen.onBackPressed()
        shownDialog(screen, "DIRTY_FRAGMENT").getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        waitFor { screen.supportFragmentManager.findFragmentByTag("DIRTY_FRAGMENT") == null }
        assertFalse(screen.isFinishing)

        screen.findViewById<EditText>(R.id.email).setText("casey")
        shadowOf(screen).clickMenuItem(R.id.action_edit)
        // The error is set on the TextInputLayout, which is two parents above the EditText.
        assertEquals("Invalid email address format", (screen.findViewById<View>(R.id.email).parent.parent as TextInputLayout).error)
        screen.findViewById<EditText>(R.id.email).setText("casey@dev.example")
        // With a valid address the save goes through and the screen closes itself.
        shadowOf(screen).clickMenuItem(R.id.action_edit)
        waitFor { screen.isFinishing }
        assertEquals("Corporate", serverUser("casey@dev.example", "case1234").getString("last_name"))

        val again = settings()
        again.findViewById<EditText>(R.id.firstname).setText("Cass")
        again.onBackPressed()
        // On a new screen, the positive button discards the edit and closes the screen.
        shownDialog(again, "DIRTY_FRAGMENT").getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { again.isFinishing }
    }
}
