package com.solrodor.model.rest

import retrofit.Callback
import retrofit.http.Body
import retrofit.http.POST

interface RestSession {

    /**
     * Sent as {"user": {...}}. The server answers {"user": {...}} and sets the session cookies.
     */
    @POST("/api/sessions")
    fun login(@Body request: LoginRequest, callback: Callback<LoginResponse>)
}
