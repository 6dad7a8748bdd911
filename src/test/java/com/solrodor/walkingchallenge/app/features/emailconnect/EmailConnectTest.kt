/*
 * Opens the email-connect form from the dashboard's bonus sheet and checks the texts filled from
 * the code's config. A malformed recipient shows a field error and earns nothing. A valid one
 * grants a single "EMAIL" ticket boosted by 100 steps, which the dashboard then counts. Opening
 * the form a second time shows the already-scanned error and keeps send disabled.
 */
package com.solrodor.walkingchallenge.app.features.emailconnect

import android.widget.Button
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import com.solrodor.helpers.BonusSheet
import com.solrodor.model.TicketCode
import com.solrodor.services.ticket.TicketService
import com.solrodor.walkingchallenge.app.AppTest
import com.solrodor.walkingchallenge.app.AppTestSupport.launch
import com.solrodor.walkingchallenge.app.AppTestSupport.nextStarted
import com.solrodor.walkingchallenge.app.AppTestSupport.waitFor
import com.solrodor.walkingchallenge.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** J34: the data-bound form, filled from the code's config and validated, earns the ticket (once). */
class EmailConnectTest : AppTest() {

    /**
     * Tickets are filtered by the emailConnect code type's ordinal.
     */
    private fun tickets() = TicketService().fetchTicketsByType(TicketCode.CodeType.emailConnect.ordinal)

    @Test
    fun validatedFormEarnsTheTicket() {
        val dashboard = BonusSheet.dashboard()
        BonusSheet.pick(dashboard.get(), R.id.email_connect_action)
        val screen = launch(nextStarted()) as EmailConnectActivity
        waitFor { true }
        val to = screen.findViewById<TextView>(R.id.to)
        val send = screen.findViewById<Button>(R.id.send_button)
        assertEquals(listOf("Send a note to our sponsor", "sponsor@sponsor.example", "Hello from the Spring Walk", "Send"),
            listOf(R.id.instructions, R.id.to, R.id.subject, R.id.send_button).map { screen.findViewById<TextView>(it).text.toString() })

        // The malformed address must be refused before any ticket is created.
        to.text = "sponsor at sponsor"
        send.performClick()
        waitFor { true }
        assertEquals("Invalid email address format", screen.findViewById<TextInputLayout>(R.id.to_layout).error?.toString())
        // The refused send created no ticket.
        assertEquals(0, tickets().size)

        to.text = "hello@sponsor.example"
        send.performClick()
        // A valid send shows the GRANT_TICKET dialog announcing the 100-step boost.
        assertTrue(BonusSheet.dialog(screen, "GRANT_TICKET").contains("boosted by 100 steps"))
        assertEquals("EMAIL" to 100, tickets().single().let { it.value to it.booster })
        // The dashboard must now count one ticket and 100 extra steps.
        BonusSheet.counted(dashboard, tickets = 1, steps = 100)

        // one ticket at most: the form says so and keeps send off
        BonusSheet.pick(dashboard.get(), R.id.email_connect_action)
        val again = launch(nextStarted())
        // The second opening reports that the code was already used.
        assertEquals(screen.getString(R.string.error_code_already_scanned), ShadowToast.getTextOfLatestToast())
        // The send button is disabled, so no second ticket can be earned.
        assertFalse(again.findViewById<Button>(R.id.send_button).isEnabled)
    }
}
