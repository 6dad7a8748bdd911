package com.solrodor.walkingchallenge.app

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.solrodor.helpers.ActivityNavigator
import com.solrodor.model.Event
import com.solrodor.services.AbstractService
import com.solrodor.services.EventService
import com.solrodor.services.ServiceDelegate
import com.solrodor.services.ThemeService
import com.solrodor.services.user.UserService
import com.solrodor.walkingchallenge.app.account.AccountSettingsActivity
import com.solrodor.walkingchallenge.app.eventselection.UnknownEventActivity

/**
 * The launcher. It refreshes the current event's theme and opens the screen for the app's state:
 * the event download without a current event, the login without a user, else the next setup step.
 */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val event = EventService(this).currentEvent
        if (event == null) {
            open(Intent(this, UnknownEventActivity::class.java))
        } else if (event.activationCode == null) {
            route(event)
        } else {
            val themeService = ThemeService(this)
            themeService.serviceDelegate = object : ServiceDelegate {
                override fun serviceFinished(service: AbstractService) {
                    themeService.installTheme()
                    route(event)
                }

                override fun serviceFailed(service: AbstractService, message: String) = route(event)

                override fun serviceProgress(service: AbstractService, progress: Int) {}
            }
            themeService.downloadTheme(event)
        }
    }

    private fun route(event: Event) {
        val user = UserService(this).currentUser
        if (user == null) {
            open(Intent(this, LoginActivity::class.java))
        } else {
            // A user without an attendance for this event sets it up on the account screen.
            val next = ActivityNavigator.navigateForSetup(event, user)
            open(if (next != null) Intent(this, next) else
                Intent(this, AccountSettingsActivity::class.java).putExtra("IsLaunchScreen", true))
        }
    }

    private fun open(intent: Intent) {
        startActivity(intent)
        finish()
    }
}
