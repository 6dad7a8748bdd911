/*
 * Reads and creates steps blocks at one endpoint: both reads GET /api/steps_blocks with different
 * query sets and return StepsBlockList, while create POSTs a single block nested under
 * steps_block.
 */
package com.solrodor.model.rest

import com.solrodor.model.StepsBlock
import retrofit.Callback
import retrofit.http.Body
import retrofit.http.GET
import retrofit.http.POST
import retrofit.http.Query
import java.util.Date

interface RestStepsBlock {

    @GET("/api/steps_blocks")
    fun get(
            @Query("days") days: Int?,
            @Query("time_zone") timeZone: String,
            callback: Callback<StepsBlockList>
    )

    /**
     * Retrofit puts from into the URL through its toString form, not through the Gson date
     * serializer.
     */
    @GET("/api/steps_blocks")
    fun getMissing(
            @Query("from") from: Date,
            @Query("verify_total") verifyTotal: Int,
            @Query("time_zone") timeZone: String,
            callback: Callback<StepsBlockList>
    )

    @POST("/api/steps_blocks")
    fun create(@Body stepsBlock: Wrapper, callback: Callback<Wrapper>)

    class Wrapper(var stepsBlock: StepsBlock)

    class StepsBlockList {
        var stepsBlocks: List<StepsBlock>? = null
    }
}
