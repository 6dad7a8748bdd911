/*
 * Handles login checks and logout for an activity. clearSession first runs confirm, which warns
 * about unsynced steps, tickets or device pairing. The wipe only runs once the user accepts, or
 * straight away when there is nothing to lose. The wipe ends Twitter and Okta sessions, resets
 * devices and websockets, deletes local user, profile, device, step and ticket data, and then
 * calls completion.
 */
package com.solrodor.helpers

import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.solrodor.devices.DeviceManager
import com.solrodor.model.ModelManager
import com.solrodor.services.UserProfileService
import com.solrodor.services.WebsocketService
import com.solrodor.services.device.DeviceService
import com.solrodor.services.stepsblock.StepsBlockService
import com.solrodor.services.ticket.TicketService
import com.solrodor.services.user.UserService
import com.solrodor.walkingchallenge.app.MyApp
import com.okta.appauth.android.OktaAppAuth
import com.twitter.sdk.android.core.TwitterCore

class SessionManager(val activity: FragmentActivity) {
    fun isLoggedIn(): Boolean {
        // Being logged in means that a stored current user exists.
        return UserService(MyApp.applicationContext()).currentUser != null
    }

    fun clearSession(completion: ()->Unit) {
        confirm {
            Log.d(TAG, "Logout action")
            val context = MyApp.applicationContext()
            val sessionManager = TwitterCore.getInstance().sessionManager
            sessionManager.clearActiveSession()
            DeviceManager.reset()
            UserService(context).deleteAll()
            UserProfileService(context).deleteAll()
            DeviceService(context).deleteAll()
            StepsBlockService(context).deleteAll()
            TicketService(context).deleteAllTicketCodes()
            TicketService(context).deleteAllTickets()
            ModelManager.getInstance(context)?.refreshRestModel()
            // The websocket instance's stored messages are deleted before the shared instance is
            // reset.
            val websocketService = WebsocketService.getInstance(context, activity.supportFragmentManager)
            websocketService.deleteReceivedMessages()
            WebsocketService.reset()
            // An IllegalArgumentException from Okta is ignored, so the logout still reaches
            // completion.
            try {
                val authService = OktaAppAuth.getInstance(context)
                authService.clearSession()
                authService.dispose()
            } catch (e: IllegalArgumentException){}
            completion()
        }
    }

    private fun confirm(confirmed: ()->Unit) {
        // Each kind of data that would be lost adds one line to the dialog text.
        var errorMessages: Array<String> = arrayOf()
        val context = MyApp.applicationContext()
        val unsyncedSteps = StepsBlockService(context).countSteps(false, true)
        if (unsyncedSteps != null && unsyncedSteps > 0) {
            errorMessages += "You will lose ${unsyncedSteps} unsynced steps"
        }
        val tickets = TicketService(context).findUnsynchronizedTickets()
        if (tickets != null && tickets.size > 0) {
            errorMessages += "You will lose ${tickets.size} unsynced tickets"
        }
        val device = DeviceService(context).pairedDevice
        // A paired device with id 0 counts as a pairing that the server has not stored yet.
        if (device != null && device.id == 0) {
            errorMessages += "You will lose your unsynced tracker pairing to ${device.name}"
        }

        if (errorMessages.size > 0) {
            val errorDialog = Dialogs.ErrorDialog()
            errorDialog.setErrorMessage("Are you sure?", errorMessages.joinToString("\n"), true)
            errorDialog.setDelegate(object: Dialogs.DialogDelegate {
                override fun onOk() = confirmed()
                // Cancelling aborts the logout and instead starts syncing tickets, device pairing
                // and step blocks.
                override fun onCancel() {
                    TicketService(context).syncUnsynchronizedTickets()
                    DeviceService(context).syncPairedDeviceWithServer()
                    StepsBlockService(context).syncUnsynchronizedStepsBlocks()
                }
            })
            errorDialog.show(activity.supportFragmentManager, "LOGOUT_CHECK")
        } else confirmed()
    }

    companion object {
        private val TAG = SessionManager::class.java.simpleName
    }
}
