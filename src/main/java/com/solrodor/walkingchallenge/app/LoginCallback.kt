package com.solrodor.walkingchallenge.app

import android.content.Intent
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.solrodor.helpers.ActivityNavigator
import com.solrodor.helpers.Dialogs
import com.solrodor.model.HekaModel
import com.solrodor.model.User
import com.solrodor.model.rest.LoginResponse
import com.solrodor.services.AbstractService
import com.solrodor.services.EventService
import com.solrodor.services.ServiceDelegate
import com.solrodor.services.stepsblock.StepsBlockService
import com.solrodor.services.user.UserService
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response
import java.sql.SQLException

/**
 * The reply of the login (e-mail or single sign-on): stores the user the server returns and the
 * user's step history on the server, then opens the next setup screen; or shows why the login
 * failed. The progress dialog is dismissed either way.
 */
open class LoginCallback(private val activity: FragmentActivity, private val progress: Dialogs.Progress) : Callback<LoginResponse> {

    override fun success(login: LoginResponse, response: Response) {
        try {
            val user = createUser(UserService(activity).model, login.user)
            UserService(activity).recordLogin()
            // The user's step history on the server replaces the local blocks before the next
            // screen opens, so nothing recorded there is lost to the replace.
            val steps = StepsBlockService(activity)
            steps.serviceDelegate = object : ServiceDelegate {
                override fun serviceFinished(service: AbstractService) = openNext(user)
                override fun serviceFailed(service: AbstractService, message: String) = openNext(user)
                override fun serviceProgress(service: AbstractService, progress: Int) {}
            }
            steps.refreshStepsBlocksFromServer(true)
        } catch (e: SQLException) {
            Log.e(TAG, "User not stored in local DB", e)
            progress.dismissAllowingStateLoss()
            showError("Login succeeded on server, but the user could not be stored")
        }
    }

    private fun openNext(user: User) {
        progress.dismissAllowingStateLoss()
        val event = EventService(activity).currentEvent
        val next = event?.let { ActivityNavigator.navigateForSetup(it, user) }
        if (next == null) {
            Log.e(TAG, "No setup screen for event ${event?.id} and user ${user.id}")
            return
        }
        val intent = Intent(activity, next)
        intent.putExtra("hide_up_button", true)
        activity.startActivity(intent)
        activity.finish()
    }

    override fun failure(error: RetrofitError) {
        Log.e(TAG, "REST login failed", error)
        progress.dismissAllowingStateLoss()
        showError(UserService(activity).getErrorMessage(401, error))
    }

    private fun showError(message: String) {
        Dialogs.ErrorDialog().setErrorMessage("Login Error", message, false)
                .show(activity.supportFragmentManager, "LOGIN_ERROR")
    }

    companion object {
        private val TAG = LoginCallback::class.java.simpleName

        /**
         * Replaces the stored user with the one the server returned. Its active attendance is stored
         * linked to the user and to the stored event of the same id (else the current event), with
         * the event's ticket codes and the attendance's tickets, each ticket linked to its code.
         */
        @JvmStatic
        @Throws(SQLException::class)
        fun createUser(model: HekaModel, user: User): User {
            model.userDao.delete(model.userDao.deleteBuilder().prepare())
            val attendance = user.activeAttendance
            user.activeAttendance = null
            model.userDao.create(user)
            if (attendance == null) {
                return user
            }

            val receivedEvent = attendance.event
            val event = receivedEvent?.let { model.eventDao.queryForEq("id", it.id).firstOrNull() }
                    ?: model.eventDao.queryForEq("current", true).firstOrNull()
            attendance.user = user
            attendance.event = event
            model.attendanceDao.create(attendance)

            val ticketCodeDao = model.getTicketCodeDao()
            if (event != null) {
                val deleteBuilder = ticketCodeDao.deleteBuilder()
                deleteBuilder.where().eq("event_id", event.localId)
                deleteBuilder.delete()
            }
            val ticketCodes = receivedEvent?.ticketCodeList ?: arrayListOf()
            for (ticketCode in ticketCodes) {
                ticketCode.event = event
                ticketCodeDao.create(ticketCode)
            }
            for (ticket in attendance.ticketList ?: arrayListOf()) {
                ticket.attendance = attendance
                ticket.ticketCode = ticketCodes.firstOrNull { it.id == ticket.ticketCodeId }
                model.getTicketDao().create(ticket)
            }

            user.activeAttendance = attendance
            model.userDao.update(user)
            return user
        }
    }
}
