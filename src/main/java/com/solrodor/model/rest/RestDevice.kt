/*
 * Retrofit calls that create, update and delete the tracker on the server. Each wraps the Device
 * under a "device" key, and update and delete pass the server id as a path segment.
 */
package com.solrodor.model.rest

import com.solrodor.model.Device
import retrofit.Callback
import retrofit.http.Body
import retrofit.http.DELETE
import retrofit.http.POST
import retrofit.http.PUT
import retrofit.http.Path

interface RestDevice {

    @POST("/api/devices")
    fun create(@Body device: Wrapper, callback: Callback<Wrapper>)

    @PUT("/api/devices/{id}")
    fun update(@Path("id") id: String, @Body device: Wrapper, callback: Callback<Wrapper>)

    @DELETE("/api/devices/{id}")
    fun delete(@Path("id") id: String, callback: Callback<Wrapper>)

    /**
     * Sent and received as {"device": {...}}.
     */
    class Wrapper(var device: Device)
}
