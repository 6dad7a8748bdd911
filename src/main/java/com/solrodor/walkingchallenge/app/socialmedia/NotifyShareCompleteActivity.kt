package com.solrodor.walkingchallenge.app.socialmedia

import android.os.Bundle
import com.solrodor.helpers.Dialogs
import com.solrodor.model.TicketCodeAnalysis
import com.solrodor.model.TicketCodeType
import com.solrodor.services.user.UserService
import com.solrodor.walkingchallenge.app.ThemeableActivity

/**
 * Tells the outcome of a share (extras success, message, title). After a successful share the
 * ticket of the shared code (mostRecentTicketCodeType) is granted once and its message shown.
 */
class NotifyShareCompleteActivity : ThemeableActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) return

        val success = intent.getBooleanExtra("success", false)
        var message = intent.getStringExtra("message")
        val type = mostRecentTicketCodeType
        if (success && type != null) {
            val analysis = TicketCodeAnalysis()
            analysis.createTicket(type, UserService(this).currentUser?.activeAttendance)
            message = analysis.scanMessage(type)
            mostRecentTicketCodeType = null
        }
        val text = message ?: if (success) "Thank you for sharing" else "Your post could not be shared"

        val dialog = Dialogs.OkDialog().setMessage(intent.getStringExtra("title") ?: "Share", text)
        dialog.setDelegate(object : Dialogs.DialogDelegate {
            override fun onOk() {
                finish()
            }

            override fun onCancel() {}
        })
        dialog.show(supportFragmentManager, "SHARE_COMPLETE")
    }

    companion object {
        /**
         * The analysed ticket code of the share in progress, set by the screen that starts it.
         */
        @JvmField
        var mostRecentTicketCodeType: TicketCodeType? = null

        @JvmStatic
        fun setMostRecentTicketCodeType(type: TicketCodeType?) {
            mostRecentTicketCodeType = type
        }
    }
}
