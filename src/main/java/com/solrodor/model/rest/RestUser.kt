/*
 * Retrofit calls that create a user and update one by its server id. The user is sent and received
 * wrapped under a "user" key.
 */
package com.solrodor.model.rest

import com.solrodor.model.User
import retrofit.Callback
import retrofit.http.Body
import retrofit.http.POST
import retrofit.http.PUT
import retrofit.http.Path

interface RestUser {

    @POST("/api/users")
    fun create(@Body user: Wrapper, callback: Callback<Wrapper>)

    @PUT("/api/users/{id}")
    fun update(@Path("id") id: String, @Body user: Wrapper, callback: Callback<Wrapper>)

    /**
     * Sent and received as {"user": {...}}.
     */
    class Wrapper(var user: User)
}
