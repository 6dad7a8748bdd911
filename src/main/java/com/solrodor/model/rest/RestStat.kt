package com.solrodor.model.rest

import com.solrodor.model.Stat
import retrofit.Callback
import retrofit.http.GET
import retrofit.http.Query

interface RestStat {

    /**
     * This path is under /leaderboard, not /api. The event name is sent as query "name", and left
     * out when null.
     */
    @GET("/leaderboard/stats")
    fun get(@Query("name") eventName: String?, callback: Callback<StatsList>)

    /**
     * Read from {"stat": {...}}; stays null if that key is absent.
     */
    class StatsList {
        var stat: Stat? = null
    }
}
