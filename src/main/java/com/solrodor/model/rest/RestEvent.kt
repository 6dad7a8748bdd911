package com.solrodor.model.rest

import com.solrodor.model.Event
import retrofit.Callback
import retrofit.http.GET
import retrofit.http.Query

interface RestEvent {

    @GET("/api/events")
    fun get(@Query("app") app: String, callback: Callback<EventList>)

    /**
     * Read from {"events": [...]}; empty if that key is absent.
     */
    class EventList {
        var events: List<Event> = listOf()
    }
}
