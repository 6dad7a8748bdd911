/*
 * Drives the challenge-profile screen of a newly registered corporate-challenge attendee against
 * the test backend. `newAttendee` and `colleagueTakesCaseyC` create server-side state over plain
 * HTTP before the app starts. `open` then logs in and waits for the screen's view model to load
 * the profile. Each test fills the form's EditTexts and submits, then checks the view model's
 * `validationErrors`, the stored local profile and the attendance status. It reads that status
 * both locally and from the server through `serverStatus`. Feet and inches are entered separately
 * and stored as total inches.
 */
package com.solrodor.walkingchallenge.app.account

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.solrodor.model.Attendance
import com.solrodor.model.ModelManager
import com.solrodor.services.ThemeService
import com.solrodor.services.UserProfileService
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
import com.solrodor.walkingchallenge.app.account.ui.user_profile.UserProfileViewModel
import com.solrodor.walkingchallenge.app.pairing.ChooseTrackerActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL

/** J9: the challenge profile of a corporate-challenge attendee, a form built from the theme's profile config. */
class UserProfileTest : AppTest() {

    /** The event made current as the event list does, then the start screen (which installs its theme). */

    private fun newAttendee(email: String): String {
        // Registers the account directly on the server. The 201 check stops the test at once if
        // the email is already in use or the activation code is refused.
        val c = URL("$BACKEND/api/users").openConnection() as HttpURLConnection
        c.requestMethod = "POST"; c.doOutput = true; c.setRequestProperty("Content-Type", "application/json")
        c.outputStream.use { it.write("""{"user":{"email":"$email","password":"case1234","first_name":"C","last_name":"C","activation_code":"CORP-7421"}}""".toByteArray()) }
        check(c.responseCode == 201)
        // Each Set-Cookie value is cut at its first ';', which drops attributes such as Path. The
        // pieces are joined into one Cookie header, so "a=1; Path=/" and "b=2; HttpOnly" give
        // "a=1; b=2".
        return c.headerFields["Set-Cookie"]!!.joinToString("; ") { it.substringBefore(';') }
    }

    /** The profile screen as the login of a new corporate-challenge attendee opens it. */
    private fun open(): Pair<UserProfileActivity, UserProfileViewModel> {
        // The returned cookie is not needed here, because the app signs in on its own through
        // `login`.
        newAttendee("casey@dev.example")
        startAt("corporate-challenge")
        val next = login("casey@dev.example", "case1234")
        // `login` returns the intent the app would start next. For a fresh attendee that must be
        // the profile screen.
        assertEquals(UserProfileActivity::class.java.name, next.component!!.className)
        val screen = launch(next) as UserProfileActivity
        val model = ViewModelProvider(screen).get(UserProfileViewModel::class.java)
        // The form fields are only filled once the view model's profile is present, so the steps
        // below must wait for it.
        waitFor { model.profile.value != null }
        return screen to model
    }

    /**
     * Signs in again through the backend helper just to read `active_attendance.status`. That
     * integer is compared with `Attendance.Status` ordinals.
     */
    private fun serverStatus() = JSONObject(backend("POST", "/api/sessions", """{"user":{"email":"casey@dev.example","password":"case1234"}}"""))
        .getJSONObject("user").getJSONObject("active_attendance").getInt("status")

    /** Another attendee of the event takes the nick name "Casey C" first. */
    private fun colleagueTakesCaseyC() {
        val other = newAttendee("colleague@dev.example")
        // The PUT carries the colleague's cookie, so the nick name lands on the colleague's
        // profile rather than Casey's.
        val c = URL("$BACKEND/api/user_profiles/0").openConnection() as HttpURLConnection
        c.requestMethod = "PUT"; c.doOutput = true; c.setRequestProperty("Content-Type", "application/json"); c.setRequestProperty("Cookie", other)
        c.outputStream.use { it.write("""{"user_profile":{"nick_name":"Casey C"}}""".toByteArray()) }
        check(c.responseCode == 200)
    }

    /**
     * Covers first submit, client-side validation, upload, the later download into the form and a
     * re-save.
     */
    @Test
    fun fillsValidatesAndUploadsTheProfile() {
        val (screen, model) = open()
        // These visibility checks reflect the current theme's profile config: zip is hidden and
        // birth year is shown.
        assertFalse(screen.findViewById<View>(R.id.zip).isShown)
        assertTrue(screen.findViewById<View>(R.id.birthYear).isShown)
        screen.findViewById<EditText>(R.id.nickname).setText("Casey C")
        screen.findViewById<View>(R.id.submit).performClick()
        // Only "group" is reported, so the nick name alone satisfies the other required fields at
        // this point.
        assertEquals("There are validation errors", ShadowToast.getTextOfLatestToast())
        assertEquals(setOf("group"), model.validationErrors.value!!.keys)

        screen.findViewById<EditText>(R.id.group).setText("Sales")
        screen.findViewById<EditText>(R.id.birthYear).setText("1990")
        screen.findViewById<EditText>(R.id.height).setText("5")
        // 5 feet and 10 inches are stored as one height, 5 * 12 + 10 = 70.
        screen.findViewById<EditText>(R.id.inches).setText("10")
        screen.findViewById<View>(R.id.submit).performClick()
        assertEquals(ChooseTrackerActivity::class.java.name, nextStarted().component!!.className)
        assertTrue(screen.isFinishing)
        val stored = UserProfileService(screen).current!!
        // "US" is never typed, so the country code comes from the form's default.
        assertEquals(listOf("Casey C", "Sales", 1990, "US", 70), listOf(stored.nickName, stored.group, stored.birthYear, stored.countryCode2, stored.height))
        // A successful save moves the attendance to CONFIGURED both in the local user record and
        // on the server.
        assertEquals(Attendance.Status.CONFIGURED.ordinal, UserService(screen).currentAttendance!!.status)
        assertEquals(Attendance.Status.CONFIGURED.ordinal, serverStatus())

        // A custom field with a list of allowed values shows its list box alone.
        val theme = ThemeService(screen).currentTheme
        // The theme's config map is changed in place and written back through `themeDao`, so the
        // reopened screen builds its form from it.
        theme.challengeProfileConfig!!["custom4"] = hashMapOf("hint" to "Site", "values" to arrayListOf("North", "South"))
        ModelManager.getInstance(screen).model.themeDao.update(theme)

        // Opened again from the dashboard's menu: the profile is downloaded into the form, edited and saved.
        val again = launch(Intent(screen, UserProfileActivity::class.java))
        val nick = again.findViewById<EditText>(R.id.nickname)
        waitFor { nick.text.toString() == "Casey C" }
        // With a "values" list in its config, `custom4` is shown as a list box and its text field
        // is hidden.
        assertEquals(listOf(false, true), listOf(R.id.custom4, R.id.custom4List).map { again.findViewById<View>(it).isShown })
        // The stored height of 70 is split back into 5 feet and 10 inches when the form is filled.
        assertEquals(listOf("Sales", "5", "10"), listOf(R.id.group, R.id.height, R.id.inches).map { again.findViewById<EditText>(it).text.toString() })
        nick.setText("Casey K")
        shadowOf(again).clickMenuItem(R.id.save)
        waitFor { again.isFinishing }
        // The height is still 70 after a save that did not touch it, so the feet/inches round trip
        // does not change the value.
        assertEquals(listOf("Casey K", 70), UserProfileService(screen).current!!.let { listOf(it.nickName, it.height) })
    }

    /**
     * After the server refuses a save, the feet and inches fields must still give 70 on the next
     * accepted save.
     */
    @Test
    fun aRefusedSaveKeepsFeetAndInchesForTheNextSave() {
        colleagueTakesCaseyC()

        val (screen, model) = open()
        listOf(R.id.nickname to "Casey C", R.id.group to "Sales", R.id.height to "5", R.id.inches to "10").forEach { (id, text) -> screen.findViewById<EditText>(id).setText(text) }
        screen.findViewById<View>(R.id.submit).performClick()
        // The taken-name error comes from the server's reply, not from the local checks, so it
        // appears only after the request completes.
        waitFor { model.validationErrors.value?.containsKey("nickName") == true }
        screen.findViewById<EditText>(R.id.nickname).setText("Casey K")
        screen.findViewById<View>(R.id.submit).performClick()
        assertEquals(ChooseTrackerActivity::class.java.name, nextStarted().component!!.className)
        // A second submit must still store 5 ft 10 in as 70.
        assertEquals(70, UserProfileService(screen).current!!.height)
    }

    /**
     * The server refuses the nick name even though "casey c" differs from "Casey C" only in case.
     */
    @Test
    fun refusesATakenNickNameAndAsksBeforeLeavingEdits() {
        colleagueTakesCaseyC()

        val (screen, model) = open()
        screen.findViewById<EditText>(R.id.nickname).setText("casey c")
        screen.findViewById<EditText>(R.id.group).setText("Sales")
        screen.findViewById<View>(R.id.submit).performClick()
        waitFor { model.validationErrors.value?.containsKey("nickName") == true }
        assertEquals("Nick name has already been taken", model.validationErrors.value!!["nickName"])
        // A refused save leaves the attendance UNCONFIGURED on the server.
        assertEquals(Attendance.Status.UNCONFIGURED.ordinal, serverStatus())

        // Leaving with unsaved edits shows the confirmation dialog tagged DIRTY_FRAGMENT instead
        // of finishing at once.
        screen.onBackPressed()
        val fm = screen.supportFragmentManager
        // The dialog fragment is committed asynchronously, so the test waits until its dialog is
        // actually showing before pressing the positive button.
        waitFor { (fm.findFragmentByTag("DIRTY_FRAGMENT") as? DialogFragment)?.dialog?.isShowing == true }
        ((fm.findFragmentByTag("DIRTY_FRAGMENT") as DialogFragment).dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { screen.isFinishing }
    }
}
