/*
 * Default methods let a screen grant or check a ticket code once. They use the one-shot flags and
 * the code held in viewModel. grantTicket analyzes the code, then either shows an error dialog,
 * creates a ticket and shows a confirmation, or closes the activity. Closing always goes through
 * finish, which posts to the UI thread. verifyTicket only reports problems as a toast. Dialogs are
 * kept in the implementer's errorDialog and okDialog properties.
 */
package com.solrodor.helpers

import android.view.Gravity
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.solrodor.model.TicketCodeAnalysis
import com.solrodor.model.TicketCodeType
import com.solrodor.services.qr.TicketCodeAnalyzerService
import com.solrodor.services.user.UserService
import com.solrodor.walkingchallenge.app.MyApp
import org.auanet.walkingchallenge.R

interface RequiresTicketCode {
    val viewModel: TicketCodeViewModel
    val fragmentActivity: FragmentActivity?
    var errorDialog: Dialogs.ErrorDialog?
    var okDialog: Dialogs.OkDialog?

    fun grantTicket(value: String?, booster: Int? = null) {
        // The flag is cleared before the null check on the code, so a second call does nothing
        // even if this one returned early.
        if (!viewModel.needsTicketAward) return
        viewModel.needsTicketAward = false

        val ticketCode = viewModel.ticketCode ?: return

        val analysis = TicketCodeAnalyzerService(MyApp.applicationContext()).analyze(ticketCode)
        if (analysis is TicketCodeType.Error) {
            errorDialog = Dialogs.ErrorDialog()
            // In the error dialog, cancel closes the activity and OK leaves it open.
            errorDialog?.setDelegate(object: Dialogs.DialogDelegate {
                override fun onOk() {}

                override fun onCancel() {
                    finish()
                }

            })
            // Without an activity, no dialog is shown, but the flag stays cleared.
            fragmentActivity?.supportFragmentManager?.let {
                errorDialog?.setErrorMessage(ticketCode.label, analysis.message, false)?.show(it, "GRANT_ERROR")
            }
        } else if (analysis is TicketCodeType.Ignore) {
            finish()
        } else {
            // The ticket is tied to the current user's active attendance, and value and booster
            // are passed through unchanged.
            TicketCodeAnalysis().createTicket(analysis, UserService(MyApp.applicationContext()).currentUser?.activeAttendance, value, booster)

            okDialog = Dialogs.OkDialog().setMessage(ticketCode.label,
                TicketCodeAnalysis().scanMessage(analysis))
            // In the confirmation dialog, only OK closes the activity.
            okDialog?.setDelegate(object : Dialogs.DialogDelegate {
                override fun onOk() {
                    finish()
                }

                override fun onCancel() {}
            })

            fragmentActivity?.supportFragmentManager?.let {
                okDialog?.show(it, "GRANT_TICKET")
            }
        }
    }

    private fun finish() {
        fragmentActivity?.runOnUiThread(object : Runnable {
            override fun run() {
                fragmentActivity?.finish()
            }
        })
    }

    fun verifyTicket(onError: (()->Unit)? = null) {
        if (!viewModel.needsTicketVerification) return
        viewModel.needsTicketVerification = false

        val ticketCode = viewModel.ticketCode ?: return
        // Only Error and Ignore results produce a message. Any other result shows nothing and does
        // not call onError.
        val message = when (val analysis = TicketCodeAnalyzerService(MyApp.applicationContext()).analyze(ticketCode)) {
            is TicketCodeType.Error -> analysis.message
            is TicketCodeType.Ignore -> MyApp.applicationContext().getString(R.string.bonus_available_during_challenge)
            else -> null
        }
        message?.let {
            // If the activity is null, neither the toast nor onError runs.
            fragmentActivity?.let { activity ->
                val toast = Toast.makeText(activity, it, Toast.LENGTH_LONG)
                toast.setGravity(Gravity.CENTER, 0, 0)
                toast.show()
                onError?.invoke()
            }
        }
    }
}
