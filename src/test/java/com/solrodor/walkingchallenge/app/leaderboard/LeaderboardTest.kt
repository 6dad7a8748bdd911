/*
 * Checks the leaderboard tab of the dashboard and the separate group leaderboard screen. Steps
 * uploaded by the phone and by other attendees through the test backend feed the rows, which are
 * read back as lists of their visible texts so that whole sections can be compared. The personal
 * statistics come first, then the event statistics, then the ranked leaders. A later upload
 * followed by a pause and resume must reorder the board. The group test builds a department
 * challenge: it registers colleagues over the API, sets up one attendee's profile in the app and
 * compares the department averages, the menu entries and the personal rows.
 */
package com.solrodor.walkingchallenge.app.leaderboard

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.solrodor.devices.DeviceManager
import com.solrodor.services.stepsblock.StepsBlockService
import com.solrodor.walkingchallenge.app.AppTest
import com.solrodor.walkingchallenge.app.AppTestSupport.launch
import com.solrodor.walkingchallenge.app.AppTestSupport.nextStarted
import com.solrodor.walkingchallenge.app.AppTestSupport.waitFor
import com.solrodor.walkingchallenge.app.R
import com.solrodor.walkingchallenge.app.account.ui.user_profile.UserProfileViewModel
import androidx.lifecycle.ViewModelProvider
import com.solrodor.walkingchallenge.app.dashboard.DashboardActivity
import com.solrodor.walkingchallenge.app.dashboard.call
import com.solrodor.walkingchallenge.app.dashboard.cookie
import com.solrodor.walkingchallenge.app.dashboard.pairPhoneAndOpenDashboard
import com.solrodor.walkingchallenge.app.dashboard.runUntil
import com.solrodor.walkingchallenge.app.dashboard.setUp
import com.solrodor.walkingchallenge.app.dashboard.texts
import com.solrodor.walkingchallenge.app.dashboard.uploadAs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenu

/** J20 (leaderboard tab: statistics, rankings, personal ranking) and J21 (group leaderboard). */
class LeaderboardTest : AppTest() {

    @After
    fun dropDevice() = DeviceManager.reset()

    /**
     * Renders every adapter position without a recycled view and collects each row's texts, so a
     * row with no text becomes an empty list.
     */
    private fun rows(list: ListView) = (0 until list.adapter.count).map { texts(list.adapter.getView(it, null, list)) }

    private fun leaderboardTab(dash: DashboardActivity): ListView {
        dash.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_leaderboard
        // The tab loads its rows in the background, so this waits until the list exists and holds
        // at least one row.
        runUntil { dash.findViewById<ListView>(R.id.contentList)?.adapter?.count ?: 0 > 0 }
        return dash.findViewById(R.id.contentList)
    }

    @Test
    fun leaderboardRanksTheAttendeesFromTheirUploadedSteps() {
        // The phone uploads 6,500 and 1,200 steps, 7,700 in all; the number before each count also
        // picks the day that "yesterday" rows read.
        val screen = pairPhoneAndOpenDashboard(setUp(), 1 to 6500, 0 to 1200)
        screen.recreate() // as after a rotation: the tabs still swap their screens
        val dash = screen.get()
        waitFor { StepsBlockService(dash).countSteps(true) == 7700L }
        // Another attendee adds 9,000 and 3,000, that is 12,000, which ranks the walker second
        // with 7,700.
        uploadAs("runner@dev.example", "run12345", 2 to 9000, 1 to 3000)
        val list = leaderboardTab(dash)
        runUntil { rows(list)[3] == listOf("Est. Ranking", "#2") }
        val rows = rows(list)
        assertEquals("Spring Walk", dash.title)
        assertEquals(listOf(listOf("My Statistics"), listOf("Total Steps", "7,700")), rows.subList(0, 2))
        // The event total is 7,700 + 12,000 = 19,700; yesterday's average is (6,500 + 3,000) / 2 =
        // 4,750, and the walker leads that day.
        assertEquals(listOf(listOf("Bonuses", "0"), emptyList<String>(), listOf("Event Statistics"), listOf("Total Steps", "19,700"),
            listOf("Yesterday's average steps", "4,750"), listOf("Yesterday's top stepper", "Wendy W")), rows.subList(4, 10))
        assert(rows[12].single().startsWith("Leaders as of "))
        assertEquals(listOf(listOf("#1", "Rami R", "12,000"), listOf("#2", "Wendy W", "7,700")), rows.subList(13, 15))
        val menu = RoboMenu(dash).also { dash.onCreateOptionsMenu(it) }
        assertEquals(false, menu.findItem(R.id.action_group_leaderboard).isVisible) // no group label outside a challenge profile

        // A further 5,000 today lifts the walker to 7,700 + 5,000 = 12,700, ahead of 12,000.
        uploadAs("walker@dev.example", "walk1234", 0 to 5000) // from the walker's other device
        // The pause and resume make the board fetch its data again, so the new upload is read
        // without leaving the tab.
        screen.pause().resume() // back in the foreground, the board reloads
        val board = { rows(dash.findViewById(R.id.contentList)) }
        runUntil { board()[3] == listOf("Est. Ranking", "#1") }
        assertEquals(listOf(listOf("#1", "Wendy W", "12,700"), listOf("#2", "Rami R", "12,000")), board().subList(13, 15))
    }

    /** A corporate-challenge attendee registered by another app, with a department and yesterday's steps. */
    private fun colleague(email: String, nick: String, group: String, steps: Int, country: String = """"country_code2":"US","country":"United States",""") {
        // The attendee is registered directly over the API with the challenge's activation code;
        // 201 confirms that the account was created.
        val user = call("POST", "/api/users", """{"user":{"email":"$email","password":"pass1234","first_name":"C","last_name":"C","activation_code":"CORP-7421"}}""")
        check(user.statusCode() == 201)
        // The profile carries the department as `group` and, unless overridden, a country, which
        // is what later shows a flag in the leader rows.
        check(call("PUT", "/api/user_profiles/0", """{"user_profile":{"nick_name":"$nick","group":"$group",$country""" +
            """"height":180,"weight":81,"metric":true}}""", user.cookie()).statusCode() == 200)
        // A zero count uploads nothing, so that colleague has no steps until they sign in through
        // the app.
        if (steps > 0) uploadAs(email, "pass1234", 1 to steps)
    }

    @Test
    fun groupLeaderboardRanksDepartmentsByAverageSteps() {
        // An empty country string removes both country fields from the profile JSON.
        colleague("sam@dev.example", "Sam S", "Sales", 8000, country = "") // no country given
        colleague("fin@dev.example", "Fin F", "Finance", 3000)
        colleague("casey@dev.example", "Casey C", "Finance", 0)
        // Casey signs in through the app and sets up the challenge profile
        val profile = setUp("corporate-challenge", "casey@dev.example", "pass1234")
        // The profile form is filled only after its view model has loaded the server's profile.
        waitFor { ViewModelProvider(profile).get(UserProfileViewModel::class.java).profile.value != null }
        profile.findViewById<EditText>(R.id.nickname).setText("Casey C")
        profile.findViewById<EditText>(R.id.group).setText("Finance")
        profile.findViewById<View>(R.id.submit).performClick()
        val dash = pairPhoneAndOpenDashboard(launch(nextStarted()), 0 to 5000).get()
        waitFor { StepsBlockService(dash).countSteps(true) == 5000L }

        val menu = RoboMenu(dash).also { dash.onCreateOptionsMenu(it) }
        val item = menu.findItem(R.id.action_group_leaderboard)
        assertEquals(true to "Department Leaderboard", item.isVisible to item.title.toString())
        assertEquals(false, menu.findItem(R.id.action_hotelmap).isVisible) // this theme has no hotels
        shadowOf(dash).clickMenuItem(R.id.action_group_leaderboard)
        val board = launch(nextStarted())
        val list = board.findViewById<ListView>(R.id.contentList)
        runUntil { list.adapter.count > 0 }
        // Sales averages its only member's 8,000; Finance averages 3,000 and the app user's 5,000
        // to 4,000.
        assertEquals(listOf(listOf("Department Rankings\n(average steps)"), listOf("#1", "Sales", "8,000"), listOf("#2", "Finance", "4,000")), rows(list))

        // the personal rows of a challenge-profile event: its units, nick names and BMI
        val personal = leaderboardTab(dash)
        // The colleague profile sets 180 cm and 81 kg, so BMI is 81 / 1.8² = 25.0, and that row
        // appearing marks the personal rows as loaded.
        runUntil { rows(personal)[5] == listOf("BMI", "25.0") }
        assertEquals(listOf(listOf("Total Steps", "5,000"), listOf("Distance", "3.81 Kilometers"), listOf("Est. Ranking", "#2")), rows(personal).subList(1, 4))
        assertEquals(listOf("#2", "Casey C", "5,000"), rows(personal)[14])
        // Sam's row is built first with no country, then passed in as the recycled view for the
        // next row, which has a country, so the flag must be shown again rather than staying
        // hidden.
        val noFlag = personal.adapter.getView(13, null, personal) // Sam's row
        assertEquals(View.VISIBLE, personal.adapter.getView(14, noFlag, personal).findViewById<View>(R.id.flag).visibility)
    }

    @Test
    fun groupLeaderboardWithoutAnAttendanceStaysEmpty() {
        val intent = Intent(RuntimeEnvironment.getApplication(), LeaderboardActivity::class.java).putExtra("IsGroupLeaderboard", true)
        val board = Robolectric.buildActivity(LeaderboardActivity::class.java, intent).setup().get()
        // Without an attendance for a challenge the board gets no rows, and the list stays empty
        // instead of failing.
        assertEquals(0, board.findViewById<ListView>(R.id.contentList).adapter.count)
    }
}
