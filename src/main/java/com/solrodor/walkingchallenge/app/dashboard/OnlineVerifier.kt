/*
 * Runs a callback only when a DashboardActivity reports a connection, and otherwise shows an error
 * dialog and skips the callback.
 */
package com.solrodor.walkingchallenge.app.dashboard

import com.solrodor.helpers.Dialogs

interface OnlineVerifier {
    /**
     * The activity defaults to the implementer itself when it is a DashboardActivity; if it
     * resolves to null, nothing runs and no dialog shows.
     */
    fun verifyIsOnline(activity: DashboardActivity? = this as? DashboardActivity, confirmed: () -> Unit) {
        if (activity != null) {
            if (activity.isConnected) {
                confirmed()
            } else {
                val dialog = Dialogs.ErrorDialog()
                dialog.setErrorMessage(
                    "You are not online",
                    "This activity is only available when online. Please check your internet connection.",
                    false
                )
                dialog.show(activity.supportFragmentManager, "CONNECT_ISSUE")
                return
            }
        }
    }
}
