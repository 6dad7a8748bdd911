/*
 * Drives the login screen under Robolectric against the running backend and checks where each
 * login leads. Every test first calls openLogin, which stores a current event, lets MainActivity
 * route, and launches the LoginActivity it started. logIn or the single sign-on button then acts
 * on that screen. The test checks the next started activity, the user UserService holds and, where
 * it matters, what the local model stored. serverTicket talks to the backend over its own OkHttp
 * session, so data it writes reaches the app only through the app's own login. The tests expect
 * the backend to already hold the accounts and events they name.
 */
package com.solrodor.walkingchallenge.app

import android.content.Intent
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.okta.appauth.android.OktaAppAuth
import com.solrodor.model.ModelManager
import com.solrodor.services.user.UserService
import com.solrodor.walkingchallenge.app.AppTestSupport.BACKEND
import com.solrodor.walkingchallenge.app.AppTestSupport.chooseEvent
import com.solrodor.walkingchallenge.app.AppTestSupport.launch
import com.solrodor.walkingchallenge.app.AppTestSupport.nextStarted
import com.solrodor.walkingchallenge.app.AppTestSupport.visibleTexts
import com.solrodor.walkingchallenge.app.AppTestSupport.waitFor
import com.solrodor.walkingchallenge.app.account.UserProfileActivity
import com.solrodor.walkingchallenge.app.account.ui.user_profile.UserProfileViewModel
import com.solrodor.walkingchallenge.app.pairing.ChooseTrackerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLog
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

/** J3 and J4: logging in with e-mail and password, and by single sign-on. */
class LoginTest : AppTest() {

    /** The login screen as the launcher opens it for the event (its theme downloaded on the way). */
    private fun openLogin(event: String): FragmentActivity {
        // The event must be current before MainActivity starts; without one it routes to
        // UnknownEventActivity (see MainActivityTest), not to the login screen.
        chooseEvent(event)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val next = nextStarted()
        // Failing here names the wrong route at once, instead of a later class cast failing inside
        // launch.
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        // FragmentActivity is needed because shownDialog looks dialogs up in its
        // supportFragmentManager.
        return launch(next) as FragmentActivity
    }

    /**
     * The checkbox is always set, to false unless asked, so a ticked state left from a remembered
     * login cannot carry into the next attempt.
     */
    private fun logIn(screen: FragmentActivity, email: String, password: String, remember: Boolean = false) {
        screen.findViewById<EditText>(R.id.email).setText(email)
        screen.findViewById<EditText>(R.id.password).setText(password)
        screen.findViewById<CheckBox>(R.id.savelogin).isChecked = remember
        screen.findViewById<Button>(R.id.login).performClick()
    }

    private fun shownDialog(screen: FragmentActivity, tag: String): DialogFragment {
        // Waits until the dialog is on screen, not merely added, because the fragment's dialog is
        // null until it is shown.
        waitFor { (screen.supportFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.dialog?.isShowing == true }
        // The fragment is returned, not its dialog, so the caller can read the window's text and
        // then dismiss it.
        return screen.supportFragmentManager.findFragmentByTag(tag) as DialogFragment
    }

    /** Awards the user a ticket on the server, as another phone of theirs would. */
    private fun serverTicket(email: String, password: String, ticketCodeId: Int) {
        // A client separate from the app's, so the ticket exists on the server before the app has
        // seen it.
        val http = OkHttpClient()
        // check makes any non-2xx answer throw, with the path and status code in the message.
        fun post(path: String, json: String, cookie: String = "") = http.newCall(Request.Builder().url(BACKEND + path)
            .header("Cookie", cookie).post(RequestBody.create(MediaType.get("application/json"), json)).build()).execute()
            .also { check(it.isSuccessful) { "$path: ${it.code()}" } }
        // The session answer sets cookies. Only the _wc_session one is kept, cut at the first ';'
        // so that just name=value is sent back. first throws if the answer sets no such cookie.
        val session = post("/api/sessions", """{"user":{"email":"$email","password":"$password"}}""")
        post("/api/tickets", """{"ticket":{"ticket_code_id":$ticketCodeId}}""",
            session.headers("Set-Cookie").first { it.startsWith("_wc_session=") }.substringBefore(';'))
    }

    @Test
    fun logsInWithEmailAndPassword() {
        // Awarded before the app logs in, so the single ticket checked below can only have arrived
        // through the login's download.
        serverTicket("walker@dev.example", "walk1234", 101)
        val screen = openLogin("spring-walk")

        // Same e-mail with a password one character longer: the app must show LOGIN_ERROR and keep
        // no current user.
        logIn(screen, "walker@dev.example", "walk12345")
        val error = shownDialog(screen, "LOGIN_ERROR")
        assertTrue(visibleTexts(error.dialog!!.window!!.decorView).contains("Invalid email or password."))
        assertNull(UserService(screen).currentUser)
        // Dismissed so that a dialog still showing under the same tag cannot satisfy a later wait.
        error.dismiss()

        logIn(screen, "walker@dev.example", "walk1234")
        // A successful login routes straight to tracker pairing.
        assertEquals(ChooseTrackerActivity::class.java.name, nextStarted().component!!.className)
        val user = UserService(screen).currentUser!!
        assertEquals("Wendy W", user.nickName)
        assertEquals("spring-walk", user.activeAttendance!!.event!!.name)
        // Login also fills the local model: 11 ticket codes, and exactly one ticket, the one
        // awarded above.
        val model = ModelManager.getInstance(screen).model
        assertEquals(11L, model.getTicketCodeDao().countOf())
        assertEquals(listOf("BOOTH-A"), model.getTicketDao().queryForAll().map { it.ticketCode!!.code })
        // A release build writes no request body (and so no password) to the device log.
        assertTrue(ShadowLog.getLogs().none { "walk1234" in it.msg })
    }

    @Test
    fun remembersTheLoginOnlyWhenAskedAndClearsTheFormerUser() {
        // Logs in with remember ticked, then reopens the login screen to see what it restores.
        var screen = openLogin("spring-walk")
        logIn(screen, "walker@dev.example", "walk1234", remember = true)
        nextStarted()
        // A fresh LoginActivity, so the form can only be filled from what was stored, not from the
        // old views.
        screen = launch(Intent(screen, LoginActivity::class.java)) as FragmentActivity
        assertEquals("walker@dev.example", screen.findViewById<EditText>(R.id.email).text.toString())
        // Only the e-mail is remembered: the password is kept nowhere in the preferences.
        assertEquals("", screen.findViewById<EditText>(R.id.password).text.toString())
        // Checks every value in loginPrefs (mode 0 is MODE_PRIVATE), whatever its key.
        assertFalse(screen.getSharedPreferences("loginPrefs", 0).all.containsValue("walk1234"))

        // Another person on the same phone: the former user's data goes, and nothing is remembered.
        logIn(screen, "runner@dev.example", "run12345")
        // The intent is consumed so that the next check starts from this login's outcome.
        nextStarted()
        // The user table holds only the new user: the former user's row was removed at login.
        assertEquals(listOf("runner@dev.example"), UserService(screen).model.userDao.queryForAll().map { it.email })
        screen = launch(Intent(screen, LoginActivity::class.java)) as FragmentActivity
        // The second login was not remembered, so the stored e-mail was cleared rather than left
        // from the first user.
        assertEquals("", screen.findViewById<EditText>(R.id.email).text.toString())
    }

    @Test
    fun logsInBySingleSignOn() {
        // This event's theme carries a sign-in config, so the screen shows its title and a
        // labelled single sign-on button.
        val screen = openLogin("corporate-challenge")
        assertEquals("Corporate Challenge", screen.title)
        val okta = screen.findViewById<Button>(R.id.okta)
        assertEquals("Log in with Corporate sign-in", okta.text.toString())
        val email = screen.findViewById<EditText>(R.id.email)
        // The e-mail form starts hidden on this event and is only revealed by challenge_login.
        assertFalse(email.isShown)
        screen.findViewById<Button>(R.id.challenge_login).performClick()
        assertTrue(email.isShown)

        okta.performClick()
        // A condition that already holds: this only gives the click's pending work a turn before
        // the sign-in answer is supplied.
        waitFor { true }
        // A null answer, as from a cancelled sign-in: LoginActivity is started again and no access
        // token is kept.
        OktaAppAuth.answerLogin(null)
        assertEquals(LoginActivity::class.java.name, nextStarted().component!!.className)
        assertNull(OktaAppAuth.getInstance(screen).tokens.accessToken)

        // The token goes to the server as the login: one it does not know is refused as a wrong password is.
        okta.performClick()
        waitFor { true }
        OktaAppAuth.answerLogin("unknown-token")
        // The sign-in result comes back on a newly started LoginActivity, which is where the
        // refusal is shown.
        var login = launch(nextStarted()) as FragmentActivity
        val error = shownDialog(login, "LOGIN_ERROR")
        assertTrue(visibleTexts(error.dialog!!.window!!.decorView).contains("Invalid access token."))
        assertNull(UserService(login).currentUser)
        error.dismiss()

        login.findViewById<Button>(R.id.okta).performClick()
        waitFor { true }
        // A token the backend accepts: the new LoginActivity logs in and itself starts the profile
        // screen, so two intents follow one another.
        OktaAppAuth.answerLogin("corp-token")
        login = launch(nextStarted()) as FragmentActivity
        val next = nextStarted()
        assertEquals(UserProfileActivity::class.java.name, next.component!!.className)
        val user = UserService(login).currentUser!!
        assertEquals("walker@dev.example", user.email)
        assertEquals("corporate-challenge", user.activeAttendance!!.event!!.name)
        // The server holds the session: the profile screen downloads the attendee's profile and saves it.
        val profileScreen = launch(next) as UserProfileActivity
        // The same ViewModel instance the activity uses, so its profile LiveData shows when the
        // download has finished.
        val profile = ViewModelProvider(profileScreen).get(UserProfileViewModel::class.java)
        waitFor { profile.profile.value != null }
        profileScreen.findViewById<EditText>(R.id.nickname).setText("Wendy W")
        profileScreen.findViewById<EditText>(R.id.group).setText("Sales")
        profileScreen.findViewById<Button>(R.id.submit).performClick()
        // Submitting the profile finishes onboarding and routes to tracker pairing.
        assertEquals(ChooseTrackerActivity::class.java.name, nextStarted().component!!.className)
        // A restart routes past the login.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // A fresh launcher, with the stored session and event, routes to tracker pairing with no
        // login.
        assertEquals(ChooseTrackerActivity::class.java.name, nextStarted().component!!.className)
    }
}
