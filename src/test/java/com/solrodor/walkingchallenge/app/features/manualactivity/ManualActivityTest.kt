/*
 * Checks the manual activity bonus end to end: the screen loads its choices from the theme's CSV,
 * and the wheels turn the chosen activity and its duration into steps. Submitting grants a boosted
 * ticket whose value is the description and whose booster is the step count. A second test feeds
 * the CSV parser and `ManualEntry` directly, then shows that three of today's tickets block a
 * further entry. Tickets granted yesterday do not count toward that limit.
 */
package com.solrodor.walkingchallenge.app.features.manualactivity

import android.widget.Button
import android.widget.NumberPicker
import android.widget.TextView
import android.content.Intent
import com.solrodor.helpers.AppFeature
import com.solrodor.helpers.BonusSheet
import com.solrodor.helpers.ManualEntry
import com.solrodor.model.Ticket
import org.junit.Assert.assertFalse
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.Date
import com.solrodor.model.TicketCode
import com.solrodor.services.ticket.TicketService
import com.solrodor.walkingchallenge.app.AppTest
import com.solrodor.walkingchallenge.app.AppTestSupport.launch
import com.solrodor.walkingchallenge.app.AppTestSupport.nextStarted
import com.solrodor.walkingchallenge.app.AppTestSupport.waitFor
import com.solrodor.walkingchallenge.app.R
import org.junit.Assert.assertEquals
import org.junit.Test

/** J32: an activity of the theme's CSV and its minutes become steps, granted as a boosted ticket. */
class ManualActivityTest : AppTest() {

    /** Turns the wheel as the user does (the change is announced to the screen). */
    private fun turn(picker: NumberPicker, value: Int) {
        // `NumberPicker.setValue` does not notify its `OnValueChangeListener`, so the private
        // `setValueInternal` is called with notify set to true, which makes the screen react as it
        // would to a user's swipe.
        NumberPicker::class.java.getDeclaredMethod("setValueInternal", Int::class.java, Boolean::class.java)
            .apply { isAccessible = true }.invoke(picker, value, true)
        waitFor { true }
    }

    @Test
    fun minutesOfACsvActivityBecomeABoostedTicket() {
        val dashboard = BonusSheet.dashboard()
        BonusSheet.pick(dashboard.get(), R.id.manual_activity_action)
        val screen = launch(nextStarted()) as ManualActivityActivity
        val choices = screen.findViewById<NumberPicker>(R.id.choices)
        // The choices arrive from the CSV after launch; the wheel's top index reaching 4 shows
        // that the rows are in place before any of them is picked.
        waitFor { choices.maxValue == 4 }
        assertEquals("Manual Activity", screen.title)
        turn(choices, 1)
        turn(screen.findViewById(R.id.hours), 1)
        turn(screen.findViewById(R.id.minutes), 30)
        // Index 1 is the swimming row at 180 steps a minute, and 1 h 30 m is 90 minutes, so the
        // feedback reads 90 × 180 = 16200.
        assertEquals("Equivalent to: 16200 steps", screen.findViewById<TextView>(R.id.feedback).text.toString())
        screen.findViewById<Button>(R.id.submit_button).performClick()
        assertEquals("Manual Activity: Log an activity that your tracker missed", BonusSheet.dialog(screen, "GRANT_TICKET"))

        // `single()` also asserts that exactly one ticket of this type was created by the one
        // submit.
        val ticket = TicketService().fetchTicketsByType(TicketCode.CodeType.manualActivity.ordinal).single()
        assertEquals("Swimming 1h 30m (180s/m)" to 16200, ticket.value to ticket.booster)
        BonusSheet.counted(dashboard, tickets = 1, steps = 16200)
    }

    @Test
    fun csvRowsStepsAndTheDailyLimit() {
        // The header is skipped, a non-numeric rate is kept as 0, and a row with no comma is
        // dropped, as the next assertion expects.
        val csv = File.createTempFile("activities", ".csv").apply { deleteOnExit(); writeText("Activity,Steps per minute\nCycling,150\nStretching,lots\nBroken\n") }
        var rows: List<Pair<String, Int>>? = null
        ManualActivityCsvParser.parse(csv.toURI().toURL()) { rows = it }
        assertEquals(listOf("Cycling" to 150, "Stretching" to 0), rows)
        // A missing file must not call back: the callback would set `rows` to null, and `rows!!`
        // on the next line would then throw.
        ManualActivityCsvParser.parse(File(csv.path + ".gone").toURI().toURL()) { rows = null }
        val entry = ManualEntry(rows!!).apply { hours = 2; minutes = 5 }
        // Two hours and five minutes give 125 minutes, at the cycling rate of 150 a minute.
        assertEquals(125 * 150, entry.steps)
        // A choice that matches no CSV row yields 0 steps, and its description carries no numeric
        // rate.
        entry.choice = "Skating"
        assertEquals(0 to "Skating 2h 5m (nulls/m)", entry.steps to entry.description)

        // three entries a day, yesterday's not counted: the fourth of today is refused and submit stays off
        BonusSheet.signIn()
        val code = TicketService().findTicketCodeByName("manual")!!
        // One day in milliseconds back from now, so these grants fall before today's count.
        val yesterday = Date(System.currentTimeMillis() - 86_400_000L)
        // Indexes 0 and 1 are granted yesterday and 2 to 4 today, which puts three of today's
        // tickets on record before the screen opens.
        for (i in 0 until 5) TicketService().createTicket(Ticket().apply {
            ticketCode = code; ticketType = code.ticketCodeType; grantTime = if (i < 2) yesterday else Date() })
        val screen = launch(Intent(RuntimeEnvironment.getApplication(), ManualActivityActivity::class.java).putExtra("feature", AppFeature.MANUAL_ACTIVITY))
        assertEquals(screen.getString(R.string.error_max_scan_reached), ShadowToast.getTextOfLatestToast())
        val choices = screen.findViewById<NumberPicker>(R.id.choices)
        waitFor { choices.maxValue == 4 }
        turn(screen.findViewById(R.id.minutes), 20)
        assertFalse(screen.findViewById<Button>(R.id.submit_button).isEnabled)
    }
}
