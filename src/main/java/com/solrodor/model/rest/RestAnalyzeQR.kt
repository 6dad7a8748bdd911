/*
 * Retrofit interface that posts a scanned code to the server and delivers the reply later through
 * the callback.
 */
package com.solrodor.model.rest

import retrofit.Callback
import retrofit.http.Body
import retrofit.http.POST

interface RestAnalyzeQR {

    /**
     * Answered with {"boost": {...}}, see AnalyzeQRResponse.
     */
    @POST("/api/analyze_qr")
    fun performRequest(@Body request: AnalyzeQRRequest, callback: Callback<AnalyzeQRResponse>)
}
