/*
 * Fetches the user's personal statistics as one PersonalStat object under the personal_stats key,
 * not as a list.
 */
package com.solrodor.model.rest

import com.solrodor.model.PersonalStat
import retrofit.Callback
import retrofit.http.GET

interface RestPersonalStat {

    @GET("/api/personal_stats")
    fun get(callback: Callback<PersonalStats>)

    class PersonalStats {
        var personalStats: PersonalStat? = null
    }

}
