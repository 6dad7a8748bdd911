/*
 * Fetches the individual leaderboard for the event passed as the name query parameter; rankings is
 * null when the response lacks that key.
 */
package com.solrodor.model.rest

import com.solrodor.model.Ranking
import retrofit.Callback
import retrofit.http.GET
import retrofit.http.Query

interface RestRanking {

    @GET("/leaderboard/rankings")
    fun queryForEvent(@Query("name") eventName: String, callback: Callback<RankingsList>)

    class RankingsList {
        var rankings: List<Ranking>? = null
    }

}
