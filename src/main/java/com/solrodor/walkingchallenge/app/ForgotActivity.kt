/*
 * Runs a two-step password reset: one button asks the server to email a reset code for the entered
 * address, and another sends the address, code, new password and confirmation to set the new
 * password. The activity only hosts PlaceholderFragment, which finds the widgets, attaches both
 * click handlers, each building its own PasswordResetService with a ServiceDelegate, and then
 * themes the widgets. Results come back through the delegate as dialogs; after a successful reset,
 * confirming the dialog opens LoginActivity in a fresh task with the email and new password passed
 * as extras.
 */
package com.solrodor.walkingchallenge.app

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import com.solrodor.helpers.Dialogs
import com.solrodor.services.AbstractService
import com.solrodor.services.ServiceDelegate
import com.solrodor.services.user.PasswordResetService

/**
 * Password Reset Activity
 */
class ForgotActivity : ThemeableActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot)

        // On recreation the fragment manager restores the existing fragment, so adding it only on
        // first creation avoids a second copy in the container.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.container, PlaceholderFragment())
                    .commit()
        }
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    class PlaceholderFragment : ThemeableFragment() {

        var email: EditText? = null
        private var tokenButton: Button? = null

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            val rootView = inflater.inflate(R.layout.fragment_forgot, container, false)
            email = rootView.findViewById<View>(R.id.resetemail) as EditText
            tokenButton = rootView.findViewById<View>(R.id.tokenbutton) as Button
            // token, password and confirmation are declared further down but are assigned here,
            // before the click handlers read them.
            token = rootView.findViewById<View>(R.id.resetcode) as EditText
            password = rootView.findViewById<View>(R.id.newpassword) as EditText
            confirmation = rootView.findViewById<View>(R.id.newpasswordconfirmation) as EditText
            resetButton = rootView.findViewById<View>(R.id.resetbutton) as Button

            tokenButton?.setOnClickListener {
                // A new service and delegate are made on every click, so repeated taps each start
                // their own request and each gets its own dialog.
                val service = PasswordResetService(activity)
                service.serviceDelegate = object : ServiceDelegate {
                    override fun serviceFinished(service: AbstractService) {
                        // The reply arrives later; if the fragment is no longer attached, activity
                        // is null and no dialog is shown.
                        activity?.let {
                            Dialogs.OkDialog()
                                    .setMessage("Emailed Reset Code", "Check your email inbox for the code")
                                    .show(it.supportFragmentManager, "TOKEN_RESET")
                        }
                    }

                    override fun serviceFailed(service: AbstractService, message: String) {
                        activity?.let {
                            Dialogs.ErrorDialog()
                                    .setErrorMessage("Password Reset Code Error", message, false)
                                    .show(it.supportFragmentManager, "TOKEN_RESET_ERROR")
                        }
                    }

                    // Progress reports are ignored; only finish and failure give feedback.
                    override fun serviceProgress(service: AbstractService, progress: Int) {
                    }
                }
                // Only the email field is sent here; the code typed into the reset field is used
                // by the reset button below.
                service.emailResetToken(email!!.text.toString())
            }

            resetButton?.setOnClickListener {
                val service = PasswordResetService(activity)
                service.serviceDelegate = object : ServiceDelegate {
                    override fun serviceFinished(service: AbstractService) {
                        var loginDialog = Dialogs.OkDialog()
                        // The delegate is set before the dialog is shown so that pressing OK leads
                        // to the login screen.
                        loginDialog.setDelegate(
                            object : Dialogs.DialogDelegate {
                                //Override the delegate function that is called on ok select
                                override fun onOk() {
                                    //Reload Login screen with autofill info
                                    activity?.let {
                                        val intent = Intent(
                                            it, LoginActivity::class.java
                                        )
                                        // The extra names "email" and "password" are the ones
                                        // LoginActivity reads to prefill its LoginFragment.
                                        intent.putExtra(
                                            "email",
                                            email?.text.toString()
                                        )
                                        intent.putExtra(
                                            "password",
                                            password?.text.toString()
                                        )
                                        // NEW_TASK with CLEAR_TASK removes the current task, this
                                        // reset screen included, so LoginActivity starts as its
                                        // only activity; TASK_ON_HOME sends Back from it to the
                                        // home screen.
                                        intent.flags =
                                            Intent.FLAG_ACTIVITY_NEW_TASK or
                                            Intent.FLAG_ACTIVITY_CLEAR_TASK or
                                            Intent.FLAG_ACTIVITY_TASK_ON_HOME
                                        startActivity(intent)
                                    }
                                }
                                // Cancelling leaves the user on the reset screen.
                                override fun onCancel() {
                                }
                            })
                        loginDialog.setMessage("Password Reset", "Your password has been successfully reset")
                        activity?.let {
                            loginDialog.show(it.supportFragmentManager, "PASSWORD_RESET")
                        }
                    }

                    override fun serviceFailed(service: AbstractService, message: String) {
                        activity?.let {
                            Dialogs.ErrorDialog()
                                    .setErrorMessage("Password Reset Error", message, false)
                                    .show(it.supportFragmentManager, "PASSWORD_RESET_ERROR")
                        }
                    }

                    override fun serviceProgress(service: AbstractService, progress: Int) {
                    }
                }
                // No check that password and confirmation match is made here; all four values go
                // to resetPassword as typed.
                service.resetPassword(email!!.text.toString(), token!!.text.toString(), password!!.text.toString(), confirmation!!.text.toString())
            }

            applyTheming()

            return rootView
        }

        var token: EditText? = null
        var password: EditText? = null
        var confirmation: EditText? = null
        private var resetButton: Button? = null


        /**
         * Must run after the views are looked up in onCreateView, since before that every field
         * here is still null.
         */
        private fun applyTheming() {
            themeWidget(email)
            themeWidget(tokenButton)
            themeWidget(token)
            themeWidget(password)
            themeWidget(confirmation)
            themeWidget(resetButton)
        }
    }
}
