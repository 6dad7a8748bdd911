/*
 * Chooses the next setup screen for a user in an event, and returns null when the user has no
 * active attendance.
 */
package com.solrodor.helpers

import com.solrodor.model.Attendance
import com.solrodor.model.Event
import com.solrodor.model.User
import com.solrodor.walkingchallenge.app.ThemeableActivity
import com.solrodor.walkingchallenge.app.account.UserProfileActivity
import com.solrodor.walkingchallenge.app.dashboard.DashboardActivity
import com.solrodor.walkingchallenge.app.pairing.ChooseTrackerActivity

object ActivityNavigator {

    fun navigateForSetup(currentEvent: Event, currentUser: User): Class<out ThemeableActivity>? {
        val myActiveAttendance = currentUser.activeAttendance
        return if (myActiveAttendance != null) {
            // The profile screen comes first when the event uses a challenge profile and the
            // attendance status isn't CONFIGURED's ordinal. The status is an int, so reordering
            // that enum changes this check.
            if (currentEvent.usesChallengeProfile && myActiveAttendance.status != Attendance.Status.CONFIGURED.ordinal) {
                UserProfileActivity::class.java
            } else {
                // In events that count steps, users with no paired device go to tracker pairing;
                // everyone else goes to the dashboard.
                if (!currentEvent.hasNoSteps && currentUser.pairedDevice == null) {
                    ChooseTrackerActivity::class.java
                } else {
                    DashboardActivity::class.java
                }
            }
        } else {
            null
        }

    }
}
