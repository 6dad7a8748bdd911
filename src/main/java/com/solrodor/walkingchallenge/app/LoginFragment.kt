/*
 * Builds the login screen, themes its widgets, restores a remembered email, and picks between a
 * password form and a single sign-on button from the current theme's SSO settings. Password login
 * runs onLogin, then restLogin, then restLoginStep2: it refreshes the REST model, copies the
 * current event's activation code onto the user, clears any session held by a different email,
 * then shows a progress dialog and sends a LoginRequest whose callback saves credentials on
 * success. The Okta button initialises OktaAppAuth and, once ready, starts its login flow, which
 * returns to LoginActivity. Setting both prefill fields before the fragment starts triggers one
 * automatic password login.
 */
package com.solrodor.walkingchallenge.app

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import com.solrodor.helpers.CredentialHelper
import com.solrodor.helpers.Dialogs
import com.solrodor.helpers.SessionManager
import com.solrodor.model.ModelManager
import com.solrodor.model.User
import com.solrodor.model.rest.LoginRequest
import com.solrodor.model.rest.LoginResponse
import com.solrodor.services.EventService
import com.solrodor.services.ThemeService
import com.solrodor.services.user.UserService
import com.solrodor.walkingchallenge.app.account.AccountSettingsActivity
import com.okta.appauth.android.OktaAppAuth
import net.openid.appauth.AuthorizationException
import retrofit.client.Response

class LoginFragment : ThemeableFragment() {

    private lateinit var loginButton: Button
    private lateinit var loginOrRegister: View
    private lateinit var registerButton: Button
    private lateinit var challengeLoginButton: Button
    private lateinit var challengeRegisterButton: Button
    internal lateinit var oktaAppAuth: OktaAppAuth
    private lateinit var email: EditText
    private lateinit var password: EditText
    private lateinit var saveLoginCheckBox: CheckBox
    private lateinit var forgotPassword: Button
    /**
     * Assigned in onCreateView; the callback's non-null assertion relies on the view having been
     * created before any login completes.
     */
    private var loginPreferences: SharedPreferences? = null
    private var saveLogin: Boolean = false
    private lateinit var spacer: View

    /**
     * Both must be non-null at onStart for the automatic login; only the password is cleared
     * afterwards, so the email prefill stays set.
     */
    var emailPrefill: String? = null
    var passwordPrefill: String? = null

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_login, container, false)

        email = root.findViewById<EditText>(R.id.email)
        themeWidget(email)

        password = root.findViewById<EditText>(R.id.password)
        themeWidget(password)

        forgotPassword = root.findViewById<Button>(R.id.forgotpassword)
        saveLoginCheckBox = root.findViewById(R.id.savelogin)
        themeWidget(saveLoginCheckBox)
        loginPreferences = MyApp.applicationContext().getSharedPreferences(CredentialHelper.LOGIN_PREFS, Context.MODE_PRIVATE)
        // A missing key reads as false, so on a first run both fields stay empty and the box
        // unchecked.
        saveLogin = loginPreferences!!.getBoolean("saveLogin", false)
        if (saveLogin) {
            email.setText(loginPreferences!!.getString("email", ""))
            saveLoginCheckBox.isChecked = true
        }

        loginButton = root.findViewById<Button>(R.id.login)
        themeWidget(loginButton)
        loginButton.setOnClickListener { onLogin() }

        loginOrRegister = root.findViewById(R.id.loginorregister)

        registerButton = root.findViewById<Button>(R.id.register)
        themeWidget(registerButton)
        registerButton.setOnClickListener { onRegister() }

        val oktaButton = root.findViewById<Button>(R.id.okta)
        themeWidget(oktaButton)
        oktaButton.setOnClickListener {
            onOktaLogin()
        }

        // Set here, before any click can reach onOktaLogin, which is why the lateinit field is
        // always ready when the button is used.
        oktaAppAuth = OktaAppAuth.getInstance(MyApp.applicationContext())

        challengeLoginButton = root.findViewById(R.id.challenge_login)
        challengeLoginButton.setOnClickListener { setPasswordLoginHidden(false) }
        challengeRegisterButton = root.findViewById(R.id.challenge_register)
        challengeRegisterButton.setOnClickListener { onRegister() }

        spacer = root.findViewById(R.id.spacer)


        forgotPassword.setOnClickListener { onForgotPassword() }

        val theme = ThemeService(MyApp.applicationContext()).currentTheme
        // Also true for an empty or whitespace-only image value, so the footer is hidden in those
        // cases too.
        if (theme.brandingFooterImage.isNullOrBlank()) {
            val footerView = root.findViewById<View>(R.id.brandingFooter)
            footerView.visibility = View.GONE
        }

        // Only the first SSO entry is used. When it has a title, the password form is collapsed
        // behind the challenge buttons; otherwise the Okta button is removed and the form shown
        // directly.
        val oktaTitle = theme.ssoConfigs?.firstOrNull()?.title
        if (oktaTitle != null) {
            oktaButton.text = "Log in with $oktaTitle"
            setPasswordLoginHidden(true)
        }
        else {
            oktaButton.visibility = View.GONE
            setPasswordLoginHidden(false)
        }

        val event = EventService().currentEvent
        // Comparing with true means a missing event or a null flag leaves registration visible.
        if (event?.hasNoRegistration == true) {
            registerButton.visibility = View.GONE
            loginOrRegister.visibility = View.GONE
        }

        return root
    }

    override fun onStart() {
        super.onStart()

        // Attempt an automatic login if we have prefill data
        if (emailPrefill != null && passwordPrefill != null) {
            email.setText(emailPrefill)
            password.setText(passwordPrefill)
            // Used once, so a later start does not log in again.
            passwordPrefill = null
            // Reads the fields just filled, so the prefill goes through the same path as a manual
            // login.
            onLogin()
        }
    }

    /**
     * Switches between two exclusive groups: the challenge buttons plus spacer, or the full
     * password form with its login and register controls.
     */
    private fun setPasswordLoginHidden(hidden: Boolean) {
        if (hidden) {
            challengeLoginButton.visibility = View.VISIBLE
            challengeRegisterButton.visibility = View.VISIBLE
            spacer.visibility = View.VISIBLE

            email.visibility = View.GONE
            password.visibility = View.GONE
            forgotPassword.visibility = View.GONE
            saveLoginCheckBox.visibility = View.GONE
            loginButton.visibility = View.GONE
            loginOrRegister.visibility = View.GONE
            registerButton.visibility = View.GONE
        }
        else {
            challengeLoginButton.visibility = View.GONE
            challengeRegisterButton.visibility = View.GONE
            spacer.visibility = View.GONE

            email.visibility = View.VISIBLE
            password.visibility = View.VISIBLE
            forgotPassword.visibility = View.VISIBLE
            saveLoginCheckBox.visibility = View.VISIBLE
            loginButton.visibility = View.VISIBLE
            loginOrRegister.visibility = View.VISIBLE
            registerButton.visibility = View.VISIBLE
        }
    }

    private fun onRegister() {
        // The session is cleared first, and the registration screen opens only from the clear
        // callback.
        val sessionManager = SessionManager(requireActivity())
        sessionManager.clearSession {
            val intent = Intent(activity, AccountSettingsActivity::class.java)
            intent.putExtra("IsRegistration", true)
            startActivity(intent)
        }
    }

    private fun onForgotPassword() {
        val intent = Intent(activity, ForgotActivity::class.java)
        startActivity(intent)
    }

    private fun onLogin() {
        val user = User()
        // Text is taken as typed, untrimmed; empty fields are still sent.
        user.email = email.text.toString()
        user.password = password.text.toString()

        restLogin(user)
    }

    internal fun restLogin(user: User) {
        Log.v(TAG, "Rest login")
        // Read once into a local because the fragment may be detached; without a context the model
        // refresh is skipped.
        val context = context
        if (context != null) {
            ModelManager.getInstance(context).refreshRestModel()
        }

        val activity = activity
        if (activity != null) {
            // The user's activation code is overwritten only when an event exists; otherwise it is
            // left as it was.
            val event = EventService(MyApp.applicationContext()).currentEvent
            if (event != null) {
                user.activationCode = event.activationCode
            }
            // Don't let someone sign in as a new person while another is on the device
            val currentUser = UserService(MyApp.applicationContext()).currentUser
            if (currentUser != null && currentUser.email != user.email) {
                val sessionManager = SessionManager(activity)
                sessionManager.clearSession {
                    restLoginStep2(user)
                }
            }
            else {
                restLoginStep2(user)
            }
        }
    }

    internal fun restLoginStep2(user: User) {
        // requireActivity throws when detached; the dialog is handed to the callback together with
        // the activity.
        val progress = Dialogs.Progress().setProgressTitle("Log In in Progress")
        progress.show(requireActivity().supportFragmentManager, "LOGIN_PROGRESS")

        // Fetched after restLogin has refreshed the REST model, so the session comes from that
        // refreshed model.
        val restSession = ModelManager.getInstance(MyApp.applicationContext()).rest.restSession
        val activity = activity
        if (activity != null) {
            val request = LoginRequest(user)
            restSession.login(request, AfterRestLoginCallback(activity, progress))
        }
    }

    private fun onOktaLogin() {
        val activity = activity
        if (activity != null) {
            // Login starts only from the success listener, after OktaAppAuth has initialised.
            oktaAppAuth.init(activity, object : OktaAppAuth.OktaAuthListener {
                override fun onSuccess() {
                    Log.v(TAG, "Okta login success")
                    val initIntent = Intent(activity, LoginActivity::class.java)
                    initIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    // Completed or cancelled, the page returns to the login screen, which logs in
                    // with the token when one was stored.
                    val returnToLogin = PendingIntent.getActivity(activity, 0, initIntent, 0)
                    oktaAppAuth.login(activity, returnToLogin, returnToLogin)
                }

                override fun onTokenFailure(ex: AuthorizationException) {
                    // Failure is only logged; the screen gives the user no other signal.
                    Log.e(TAG, "Okta login token failure", ex)
                }
            })
        }
    }

    /**
     * An inner class so it can read the fragment's preferences, checkbox and fields when the
     * response arrives.
     */
    private inner class AfterRestLoginCallback(private val activity: FragmentActivity, private val progress: Dialogs.Progress) : LoginCallback(activity, progress) {
        override fun success(login: LoginResponse, response: Response) {
            Log.i(TAG, "REST login operation success")
            // Saved from the fields as they are when the response arrives, not from the request's
            // user, and before the base class handles success; the checkbox state is passed along
            // with them.
            CredentialHelper.saveCredentials(loginPreferences!!, saveLoginCheckBox.isChecked, email.text.toString(), password.text.toString())
            super.success(login, response)
        }
    }

    companion object {
        val TAG = LoginFragment::class.java.simpleName
    }
}
