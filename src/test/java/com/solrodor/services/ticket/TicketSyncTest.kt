/*
 * Checks the ticket upload that follows reaching the dashboard. Three unsynced tickets are stored
 * while signed in: one from the journal code, one for code id 999, and a booster ticket for code
 * 109. Afterwards only the booster ticket stays unsynced. The journal ticket has a server id and
 * its details, and the backend holds one ticket.
 */
package com.solrodor.services.ticket

import com.solrodor.helpers.BonusSheet
import com.solrodor.model.Ticket
import com.solrodor.model.TicketCodeAnalysis
import com.solrodor.services.qr.TicketCodeAnalyzerService
import com.solrodor.walkingchallenge.app.AppTest
import com.solrodor.walkingchallenge.app.AppTestSupport.backend
import com.solrodor.walkingchallenge.app.AppTestSupport.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import java.util.Date

/** J37: the dashboard, once online, uploads the tickets made offline; the server's 404 drops a ticket, other refusals keep it. */
class TicketSyncTest : AppTest() {

    @Test
    fun unsyncedTicketsAreUploadedAndRejectedOnesDropped() {
        BonusSheet.signIn()
        val service = TicketService()
        val journal = service.findTicketCodeByName("journal")!!
        // The journal code's analysis is turned straight into a ticket with a three-line value.
        TicketCodeAnalysis().createTicket(TicketCodeAnalyzerService(RuntimeEnvironment.getApplication()).analyze(journal),
            service.attendance, "Calm\nTea\nSun")
        service.createTicket(Ticket().apply { ticketType = 8; value = "old"; grantTime = Date(); ticketCodeId = 999 })!!
        val badBoost = service.createTicket(Ticket().apply { ticketType = 9; value = "EMAIL"; grantTime = Date(); ticketCodeId = 109; booster = 5 })!!

        BonusSheet.dashboard()
        // Waits until two of the three tickets have left the unsynced list.
        waitFor { service.findUnsynchronizedTickets()!!.size == 1 }
        assertEquals(badBoost.localId, service.findUnsynchronizedTickets()!!.single().localId)
        val sent = service.fetchTicketsByType(8).single() // the one of the unknown code is gone
        assertNotEquals(0, sent.id)
        assertEquals("Write down three good things from today", sent.details)
        assertEquals(true, backend("GET", "/test/state").contains("\"tickets\":1,"))
    }
}
