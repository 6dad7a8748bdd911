/*
 * Checks registration from the login screen. openRegistration makes an event current, lets
 * MainActivity route to login, taps the given register button and launches the
 * AccountSettingsActivity it opens with IsRegistration set. A plain event gets
 * AccountSettingsFragment with a group spinner; a challenge-profile event gets
 * AccountSettingsFragment2 with an agreement checkbox and errors on TextInputLayouts. users()
 * reads the backend's accounts through its test-state endpoint, so each test can tell whether a
 * registration reached the server. The tests expect the backend to start with two accounts.
 */
package com.solrodor.walkingchallenge.app.account

import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.textfield.TextInputLayout
import com.solrodor.services.EventService
import com.solrodor.services.user.UserService
import com.solrodor.walkingchallenge.app.AppTest
import com.solrodor.walkingchallenge.app.AppTestSupport.backend
import com.solrodor.walkingchallenge.app.AppTestSupport.chooseEvent
import com.solrodor.walkingchallenge.app.AppTestSupport.launch
import com.solrodor.walkingchallenge.app.AppTestSupport.nextStarted
import com.solrodor.walkingchallenge.app.AppTestSupport.visibleTexts
import com.solrodor.walkingchallenge.app.AppTestSupport.waitFor
import com.solrodor.walkingchallenge.app.LoginActivity
import com.solrodor.walkingchallenge.app.MainActivity
import com.solrodor.walkingchallenge.app.R
import com.solrodor.walkingchallenge.app.pairing.ChooseTrackerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

/** J5: registering from the login screen, on the plain form or, for a challenge-profile event, the short one. */
class RegistrationTest : AppTest() {

    /** The registration screen as the login screen's register button (of the given id) opens it. */
    private fun openRegistration(event: String, button: Int): AccountSettingsActivity {
        // Without a current event MainActivity would not route to the login screen.
        chooseEvent(event)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val login = launch(nextStarted()) as LoginActivity
        login.findViewById<Button>(button).performClick()
        val next = nextStarted()
        // The register buttons open the account screen as a registration form, which this extra
        // marks.
        assertTrue(next.getBooleanExtra("IsRegistration", false))
        return launch(next) as AccountSettingsActivity
    }

    /**
     * Fills each field id with its text, in the order given.
     */
    private fun FragmentActivity.fill(vararg fields: Pair<Int, String>) =
        fields.forEach { (id, text) -> findViewById<EditText>(id).setText(text) }

    /**
     * Collects the value of each "email" entry in the test-state JSON, in order. The pattern needs
     * the exact form "email":"…" with no space after the colon.
     */
    private fun users() = Regex("\"email\":\"([^\"]+)\"").findAll(backend("GET", "/test/state")).map { it.groupValues[1] }.toList()

    private fun shownDialog(screen: FragmentActivity, tag: String): DialogFragment {
        waitFor { (screen.supportFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.dialog?.isShowing == true }
        return screen.supportFragmentManager.findFragmentByTag(tag) as DialogFragment
    }

    @Test
    fun registersOnTheAccountForm() {
        val screen = openRegistration("spring-walk", R.id.register)
        assertTrue(screen.mainFragment is AccountSettingsFragment)
        screen.fill(R.id.email to "hiker@dev.example", R.id.lastname to "Hiker", R.id.nickname to "Hal H",
            R.id.password to "hike1234", R.id.confirmpassword to "hike1234")
        // Spinner position 2 is the group that is later read back as "Green Team".
        screen.findViewById<Spinner>(R.id.groupSpinner).setSelection(2)

        // With the first name blank the form stops locally: the field shows an error and
        // SAVE_ERROR is shown.
        screen.findViewById<Button>(R.id.register).performClick()
        assertEquals("First name is required", screen.findViewById<EditText>(R.id.firstname).error.toString())
        shownDialog(screen, "SAVE_ERROR").dismiss()
        // The backend still has only its two starting accounts.
        assertEquals(listOf("walker@dev.example", "runner@dev.example"), users())

        screen.fill(R.id.firstname to "Hal")
        screen.findViewById<Button>(R.id.register).performClick()
        // The answer arrives after the form was taken down, as on a rotation during the request.
        screen.supportFragmentManager.beginTransaction().remove(screen.mainFragment as Fragment).commitNow()
        // The activity still completes the registration and routes to tracker pairing, though its
        // form fragment is gone.
        assertEquals(ChooseTrackerActivity::class.java.name, nextStarted().component!!.className)
        assertTrue(users().contains("hiker@dev.example"))
        val user = UserService(screen).currentUser!!
        // The group picked in the spinner is stored with the new user.
        assertEquals("Green Team", user.group)
        assertEquals("spring-walk", user.activeAttendance!!.event!!.name)
    }

    @Test
    fun checksPasswordsAndShowsTheServersRefusal() {
        val screen = openRegistration("spring-walk", R.id.register)
        // Uses the e-mail of an existing account, so that once the local checks pass, the server
        // refuses it.
        screen.fill(R.id.email to "walker@dev.example", R.id.firstname to "W", R.id.lastname to "W", R.id.nickname to "W",
            R.id.password to "walk1234", R.id.confirmpassword to "walk4321")
        screen.findViewById<Spinner>(R.id.groupSpinner).setSelection(1)
        val register = screen.findViewById<Button>(R.id.register)
        register.performClick()
        assertEquals("Your passwords must match", screen.findViewById<EditText>(R.id.confirmpassword).error.toString())
        shownDialog(screen, "SAVE_ERROR").dismiss()

        // Four characters, under the six required.
        screen.fill(R.id.password to "walk", R.id.confirmpassword to "walk")
        register.performClick()
        assertEquals("Your password must be at least 6 characters in length", screen.findViewById<EditText>(R.id.password).error.toString())
        shownDialog(screen, "SAVE_ERROR").dismiss()

        screen.fill(R.id.password to "walk1234", R.id.confirmpassword to "walk1234")
        register.performClick()
        // The local checks pass, so the request is sent and the server's refusal message is shown.
        val refusal = shownDialog(screen, "SAVE_ERROR")
        assertTrue(visibleTexts(refusal.dialog!!.window!!.decorView).contains("Email has already been taken"))
        // The refused registration added no account.
        assertEquals(2, users().size)
    }

    @Test
    fun registersOnTheChallengeForm() {
        val screen = openRegistration("corporate-challenge", R.id.challenge_register)
        assertTrue(screen.mainFragment is AccountSettingsFragment2)
        val register = screen.findViewById<Button>(R.id.register)
        // Register stays disabled until the agreement is ticked.
        assertFalse(register.isEnabled)
        screen.findViewById<CheckBox>(R.id.agreementCheck).performClick()

        // An address without '@' fails, and the three empty required fields fail with it. All four
        // errors are shown at once.
        screen.fill(R.id.email to "walker.dev.example")
        register.performClick()
        fun error(layout: Int) = screen.findViewById<TextInputLayout>(layout).error?.toString()
        assertEquals(listOf("Invalid email address format", "First name is required", "Last name is required", "Password is required"),
            listOf(error(R.id.email_layout), error(R.id.firstname_layout), error(R.id.lastname_layout), error(R.id.password_layout)))
        assertEquals(2, users().size)

        screen.fill(R.id.email to "cora@dev.example", R.id.firstname to "Cora", R.id.lastname to "Corp",
            R.id.password to "corp1234", R.id.confirmpassword to "corp1234")
        // No current event to register with: the form says so and does not wait.
        EventService(screen).deleteAllEvents()
        register.performClick()
        shownDialog(screen, "SAVE_ERROR").dismiss()
        // Its progress dialog must also be gone, so the form is not left waiting.
        waitFor { screen.supportFragmentManager.findFragmentByTag("REGISTRATION_PROGRESS") == null }
        chooseEvent("corporate-challenge")
        register.performClick()
        // On the challenge form, a completed registration leads to the profile screen, not to
        // tracker pairing.
        assertEquals(UserProfileActivity::class.java.name, nextStarted().component!!.className)
        assertTrue(users().contains("cora@dev.example"))
    }
}
