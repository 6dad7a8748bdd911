package com.solrodor.model.rest

import com.solrodor.model.Ticket
import retrofit.Callback
import retrofit.http.Body
import retrofit.http.GET
import retrofit.http.POST
import java.util.Date

interface RestTicket {

    @GET("/api/tickets")
    fun get(callback: Callback<TicketList>)

    /**
     * Sent as {"ticket": {...TicketUpdate}} and answered with {"ticket": {...}}. A 404 means the
     * server rejects the ticket.
     */
    @POST("/api/tickets")
    fun create(@Body ticket: UpdateWrapper, callback: Callback<Wrapper>)

    /**
     * Read from {"tickets": [...]}.
     */
    class TicketList {
        var tickets: List<Ticket> = listOf()
    }

    class Wrapper(var ticket: Ticket)

    class UpdateWrapper(var ticket: TicketUpdate)

    /**
     * The fields of a locally granted ticket that the server needs to create it.
     */
    class TicketUpdate {
        var grantTime: Date? = null
        var value: String? = null
        var booster: Int? = null
        var ticketType: Int = 0
        var ticketCodeId: Int = 0
        var config: HashMap<String, String>? = null
    }
}
