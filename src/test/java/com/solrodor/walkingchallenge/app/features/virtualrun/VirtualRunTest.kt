/*
 * Checks the virtual 5K run: each minute value entered gets feedback naming the benchmark the time
 * beats. A time fast enough to beat an elite mark asks for verification and keeps submit off,
 * while a slower time enables it. Submitting earns a 1,000-step ticket, and the time is stored on
 * the server as a clock string.
 */
package com.solrodor.walkingchallenge.app.features.virtualrun

import android.widget.Button
import android.widget.NumberPicker
import android.widget.TextView
import com.solrodor.walkingchallenge.app.AppTest
import com.solrodor.walkingchallenge.app.R
import com.solrodor.walkingchallenge.app.scanqr.Bonus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class VirtualRunTest : AppTest() {

    /** J31: a 5K time entered gets its analysis; an elite time needs verification; a normal one earns the ticket. */
    @Test
    fun fiveKTimeEarnsTicket() {
        val (dash, run) = Bonus.open(R.id.virtual_run_action)
        run as VirtualRunActivity
        val minutes = run.findViewById<NumberPicker>(R.id.minutes)
        val feedback = run.findViewById<TextView>(R.id.feedback)
        val submit = run.findViewById<Button>(R.id.submit_button)
        // Setting `value` alone does not run the picker's listener, so the shadow's registered
        // listener is called by hand with the old and new values.
        fun enter(value: Int) {
            val old = minutes.value
            minutes.value = value
            shadowOf(minutes).onValueChangeListener.onValueChange(minutes, old, value)
        }
        // At 15 minutes the feedback names an elite benchmark and asks for verification, and
        // submit stays disabled.
        enter(15)
        assertEquals("You beat Olympic Qualifier (Women)\nContact support@runclub.example to verify your time or please re-select", feedback.text)
        assertFalse(submit.isEnabled)
        enter(25)
        assertEquals("You beat World Record (Women 85+)", feedback.text)
        assertTrue(submit.isEnabled)
        val shown = Bonus.dialogAfter(run) { submit.performClick() }
        // The dialog joins the bonus prompt and the boost message with a newline.
        assertEquals("Enter your best 5K time\nCongratulations, your step count for today has been boosted by 1,000 steps", shown)

        Bonus.backOnDashboard(dash, tickets = 1, steps = 1000)
        // 25 minutes is stored on the walker's server record as "00:25:00".
        assertEquals("00:25:00", Bonus.walkerOnServer().getString("chrono"))
    }
}
