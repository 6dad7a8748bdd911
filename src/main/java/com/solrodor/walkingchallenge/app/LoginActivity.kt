/*
 * Shows the login screen: it starts Okta AppAuth and, when init reports success with an access
 * token, passes a User carrying that token to LoginFragment.restLogin. The title comes from the
 * current event, and the LoginFragment added on first creation is prefilled from "email" and
 * "password" intent extras, such as those ForgotActivity sends. When the current event has a
 * priority above zero, a menu item switches events by clearing the session and the local event,
 * theme and model data, then restarting MainActivity in a new task.
 */
package com.solrodor.walkingchallenge.app

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import com.solrodor.helpers.SessionManager
import com.solrodor.model.ModelManager
import com.solrodor.services.EventService
import com.solrodor.services.ThemeService
import com.solrodor.model.User
import com.okta.appauth.android.OktaAppAuth
import net.openid.appauth.AuthorizationException

/**
 * Login Activity that handles the OAuth2 login flow.
 */
class LoginActivity : ThemeableActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When init succeeds with an access token, the app logs in with it as with a password: the
        // next setup screen opens and login finishes, so Back does not return here.
        val oktaAppAuth = OktaAppAuth.getInstance(this)
        oktaAppAuth.init(this, object : OktaAppAuth.OktaAuthListener {
            override fun onSuccess() {
                val tokens = oktaAppAuth.tokens
                if (tokens.accessToken != null) {
                    // The user built here carries only the access token; restLogin on the fragment
                    // in the container takes it from there.
                    val user = User()
                    user.setAccessToken(tokens.accessToken)
                    (supportFragmentManager.findFragmentById(R.id.container) as LoginFragment).restLogin(user)
                } else {
                    Log.v(TAG, "No access token found")
                }
            }

            // Token failures are only logged and the normal login form stays in use.
            override fun onTokenFailure(ex: AuthorizationException) {
                Log.e(TAG, "Token failure")
            }
        })

        setContentView(R.layout.activity_login)

        // title from the current event
        val event = EventService(this).currentEvent
        // Falls back to "Welcome" when no current event is found or its title is null.
        this.title = event?.title ?: "Welcome"

        if (savedInstanceState == null) {
            try {
                val fragment = LoginFragment()
                // getStringExtra gives null when the extra is absent, so a normal launch leaves
                // both prefills null.
                fragment.emailPrefill = intent.getStringExtra("email")
                fragment.passwordPrefill = intent.getStringExtra("password")
                supportFragmentManager.beginTransaction()
                        .add(R.id.container, fragment)
                        .commit()
            } catch (e: IllegalStateException) {
                // commit throws IllegalStateException once the activity state has been saved; the
                // fragment is then not added and the case is only logged.
                Log.wtf(TAG, "LoginActivity:: onSaveInstanceState called")
            }
        }
    }

    /**
     * A "switch event" button on the login page allows you to select a different event.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val event = EventService().currentEvent
        // With no current event, or a priority of 0 or less, no items are inflated, so the
        // switch-event action does not appear.
        if (event != null && event.priority > 0) {
            menuInflater.inflate(R.menu.menu_login, menu)
        }
        return true
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_switch_event -> {
                Log.d(TAG, "Switch Event")

                val sessionManager = SessionManager(this)
                // Events, themes and model state are removed inside the block handed to
                // clearSession, before MainActivity starts in a cleared task and this activity
                // finishes.
                sessionManager.clearSession {
                    EventService(this).deleteAllEvents()
                    ThemeService(this).deleteAllThemes()
                    ModelManager.reset()

                    val intent = Intent(this, MainActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_CLEAR_TASK or
                            Intent.FLAG_ACTIVITY_TASK_ON_HOME
                    startActivity(intent)
                    finish()
                }
            }
            else -> Log.wtf(TAG, "Unanticipated menu action")
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        private val TAG = LoginActivity::class.java.simpleName
    }
}
