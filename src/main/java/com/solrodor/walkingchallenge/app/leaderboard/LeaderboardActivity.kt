/*
 * Shows the leaderboard screen, titled with the active event's title or "Leaderboard" when there
 * is none. It also records from the launching intent whether group rankings were asked for.
 */
package com.solrodor.walkingchallenge.app.leaderboard

import android.os.Bundle
import com.solrodor.services.user.UserService
import com.solrodor.walkingchallenge.app.R
import com.solrodor.walkingchallenge.app.ThemeableActivity

class LeaderboardActivity : ThemeableActivity() {
    /**
     * Reads event.title, while the group adapter queries by event.name.
     */
    private val eventTitle: String?
        get() {
            val currentUser = UserService(this).currentUser
            if (currentUser != null) {
                val activeAttendance = currentUser.activeAttendance
                if (activeAttendance != null) {
                    val event = activeAttendance.event
                    if (event != null) {
                        return event.title
                    }
                }
            }

            return null
        }

    var isGroupLeaderboard: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Defaults to false when the intent has no IsGroupLeaderboard extra; onCreate only stores
        // the flag.
        isGroupLeaderboard = intent.getBooleanExtra("IsGroupLeaderboard", false)

        setContentView(R.layout.activity_leaderboard)

        val title = eventTitle
        setTitle(if (title == null) "Leaderboard" else title)
    }
}
