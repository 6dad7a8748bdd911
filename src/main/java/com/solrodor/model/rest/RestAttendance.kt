/*
 * PUTs an attendance to the record with the given id, nested under an attendance key; the reply is
 * read back into the same Wrapper.
 */
package com.solrodor.model.rest

import com.solrodor.model.Attendance
import retrofit.Callback
import retrofit.http.Body
import retrofit.http.PUT
import retrofit.http.Path

interface RestAttendance {

    @PUT("/api/attendances/{id}")
    fun update(@Path("id") id: Int, @Body attendance: Wrapper, callback: Callback<Wrapper>)

    class Wrapper(var attendance: Attendance)
}
