package com.solrodor.model.rest

import retrofit.Callback
import retrofit.client.Response
import retrofit.http.Body
import retrofit.http.POST
import java.util.Date

interface RestMessage {

    /**
     * Tells the server the last message received, so it pushes the missed ones over the websocket.
     * The reply is not read.
     */
    @POST("/api/messages/missing")
    fun performRequest(@Body request: MessageRequest, callback: Callback<Response>)

    /**
     * Sent as {"message_id", "channel", "received_at"}.
     */
    class MessageRequest {
        @JvmField
        var messageId: Int = 0
        @JvmField
        var channel: String? = null
        @JvmField
        var receivedAt: Date? = null
    }
}
