/*
 * Fetches the group leaderboard for one event, passed as the name query parameter; groupRankings
 * stays null if the response omits group_rankings.
 */
package com.solrodor.model.rest

import com.solrodor.model.GroupRanking
import retrofit.Callback
import retrofit.http.GET
import retrofit.http.Query

interface RestGroupRanking {

    @GET("/leaderboard/group_rankings")
    fun queryForEvent(@Query("name") eventName: String, callback: Callback<GroupRankingsList>)

    class GroupRankingsList {
        var groupRankings: List<GroupRanking>? = null
    }

}
