/*
 * POSTs several steps blocks in one request under steps_block_collection; the reply lists them
 * under the plural steps_block_collections key.
 */
package com.solrodor.model.rest

import com.solrodor.model.StepsBlock
import retrofit.Callback
import retrofit.http.Body
import retrofit.http.POST

interface RestStepsBlockBatch {

    @POST("/api/steps_block_collections")
    fun create(@Body batch: Wrapper, callback: Callback<ResponseWrapper>)

    class Wrapper(var stepsBlockCollection: List<StepsBlock>)
    class ResponseWrapper(var stepsBlockCollections: List<StepsBlock>)
}
