/*
 * Consistency checks that log a problem, rather than throw, when stored data does not match what
 * is expected. Each check raises AuditException internally and reports it through Log.wtf; other
 * exceptions are not caught.
 */
package com.solrodor.model

import android.util.Log
import com.solrodor.services.stepsblock.StepsBlockService
import com.solrodor.services.user.UserService
import com.solrodor.walkingchallenge.app.MyApp

object ModelAuditor {

    /**
     * Compares the step total from StepsBlockService.countSteps(true) with expected; a null count
     * is also treated as a mismatch.
     */
    fun auditSteps(expected: Long) {
        try {
            val counted = StepsBlockService(MyApp.applicationContext()).countSteps(true)
            if (counted==null || counted!=expected) throw AuditException("Stepcount expected " + expected + " doesn't match actual " + counted)
            Log.v(TAG, "Stepcount confirmed " + expected)
        } catch (e: AuditException) {
            Log.wtf(TAG, "Audit fail " + e.message)
        }
    }

    /**
     * Walks the current user, the active attendance, the event and its ticket codes in that order,
     * reporting only the first missing link.
     */
    fun audit() {
        try {
            val user = UserService(MyApp.applicationContext()).currentUser ?: throw AuditException("user is null")
            val attendance = user.activeAttendance ?: throw AuditException("attendance is null")
            val event = attendance.event ?: throw AuditException("event is null")
            event.ticketCodes ?: throw AuditException("ticketcodes is null")
        } catch (e: AuditException) {
            Log.wtf(TAG, "Audit fail " + e.message)
        }
    }

    private const val TAG = "ModelAuditor"

    class AuditException(message: String) : Exception(message)
}
