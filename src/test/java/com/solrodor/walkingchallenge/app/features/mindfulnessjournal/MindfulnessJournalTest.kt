/*
 * Checks the mindfulness journal bonus: all three text fields must be filled before a ticket is
 * granted. The granted ticket boosts today's steps by 150, and its entries then appear in the
 * journal table opened from the same screen. Opening the screen again that day shows the
 * daily-limit toast, and its submit button stays disabled.
 */
package com.solrodor.walkingchallenge.app.features.mindfulnessjournal

import android.widget.Button
import android.widget.TextView
import com.solrodor.helpers.BonusSheet
import com.solrodor.model.TicketCode
import com.solrodor.services.ticket.TicketService
import com.solrodor.walkingchallenge.app.AppTest
import com.solrodor.walkingchallenge.app.AppTestSupport.launch
import com.solrodor.walkingchallenge.app.AppTestSupport.nextStarted
import com.solrodor.walkingchallenge.app.AppTestSupport.visibleTexts
import com.solrodor.walkingchallenge.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** J33: three fields make a journal ticket (once a day); the journal table lists the entries. */
class MindfulnessJournalTest : AppTest() {

    @Test
    fun threeFieldsMakeATicketListedInTheJournal() {
        val dashboard = BonusSheet.dashboard()
        BonusSheet.pick(dashboard.get(), R.id.mindfulness_journal_action)
        val screen = launch(nextStarted()) as MindfulnessJournalActivity
        val fields = listOf(R.id.journal1, R.id.journal2, R.id.journal3).map { screen.findViewById<TextView>(it) }
        val submit = screen.findViewById<Button>(R.id.submit_button)
        fields[0].text = "Sunshine"
        fields[1].text = "A long walk"
        submit.performClick()
        // Only the empty third field is flagged; filled fields keep no error.
        assertEquals("This field is required", fields[2].error?.toString())
        assertNull(fields[0].error)
        // A refused submit must not create a ticket, so none of this type exists yet.
        assertEquals(0, TicketService().fetchTicketsByType(TicketCode.CodeType.mindfulnessJournal.ordinal).size)

        fields[2].text = "Friends"
        submit.performClick()
        // The grant dialog is found by its fragment tag and must mention the 150-step boost that
        // the dashboard later counts.
        assertTrue(BonusSheet.dialog(screen, "GRANT_TICKET").contains("boosted by 150 steps"))
        screen.findViewById<Button>(R.id.view_button).performClick()
        val table = launch(nextStarted())
        // The table shows each entry as one text with the three answers joined by newlines, in
        // field order.
        assertTrue(visibleTexts(table.window.decorView).contains("Sunshine\nA long walk\nFriends"))
        BonusSheet.counted(dashboard, tickets = 1, steps = 150)

        // the daily limit of one entry: the screen says so and keeps submit off
        BonusSheet.pick(dashboard.get(), R.id.mindfulness_journal_action)
        val again = launch(nextStarted())
        // A second launch on the same day is refused at once with the same toast used for the
        // other daily limits.
        assertEquals(screen.getString(R.string.error_max_scan_reached), ShadowToast.getTextOfLatestToast())
        assertFalse(again.findViewById<Button>(R.id.submit_button).isEnabled)
    }
}
