/*
 * Sends a locally held attendance record to the server through the REST client and, when the
 * server answers with an attendance, stores that answer in place of the local copy. Before the
 * answer is saved, prepareForUpdate gives it the local record's localId, event, user, steps and
 * tickets, and then the inherited update stores it. The optional completion callback gets true
 * only when the response body holds an attendance.
 */
package com.solrodor.services

import android.content.Context
import android.util.Log
import com.solrodor.model.Attendance
import com.solrodor.model.rest.RestAttendance
import com.j256.ormlite.dao.Dao
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

class AttendanceService(context: Context) : AbstractResourceService<Attendance>(context) {

    override val dao: Dao<Attendance, Int> = model.attendanceDao

    fun upload(attendance: Attendance, completion: ((Boolean) -> Unit)?) {
        val wrapper = RestAttendance.Wrapper(attendance)
        rest.restAttendance.update(attendance.id, wrapper, object : Callback<RestAttendance.Wrapper> {
            override fun success(wrapper: RestAttendance.Wrapper?, response: Response) {
                if (wrapper?.attendance != null) {
                    val receivedAttendance = wrapper.attendance

                    Log.v(TAG, "upload: success: attendance: ${model.attendanceDao.objectToString(attendance)}")

                    // Copying from the local record before update makes the stored row keep its
                    // local identity and relations, whatever the server sent back for them.
                    prepareForUpdate(receivedAttendance, attendance)

                    update(receivedAttendance)

                    Log.v(TAG, "upload: success: response: ${model.attendanceDao.objectToString(receivedAttendance)}")

                    completion?.invoke(true)
                } else {
                    completion?.invoke(false)
                }
            }

            override fun failure(error: RetrofitError) {
                // Network and HTTP errors report false with no logging.
                completion?.invoke(false)
            }
        })        
    }

    private fun prepareForUpdate(target: Attendance, source: Attendance) {
        target.localId = source.localId
        target.event = source.event
        target.user = source.user
        target.steps = source.steps
        target.tickets = source.tickets        
    }

    companion object {
        private val TAG = AttendanceService::class.java.simpleName
    }
}
