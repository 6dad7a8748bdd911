/*
 * Checks the guided meditation bonus: the audio is given a 5,000 ms length, and the clock is then
 * advanced by that much after play is pressed. The player therefore reaches its end, and the
 * 300-step grant dialog appears. A second session the same day shows the daily-limit toast.
 */
package com.solrodor.walkingchallenge.app.media

import android.content.Intent
import android.view.View
import com.solrodor.walkingchallenge.app.AppTest
import com.solrodor.walkingchallenge.app.AppTestSupport.launch
import com.solrodor.walkingchallenge.app.R
import com.solrodor.walkingchallenge.app.scanqr.Bonus
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast

class MeditationTest : AppTest() {

    /** J29: the guided audio played to its end awards the ticket; a second session the same day is refused. */
    @Test
    fun audioPlayedToItsEndAwardsTicket() {
        // Every media source the shadow player opens reports a 5,000 ms duration, which matches
        // the idle time used below.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(5000, 0) }
        val (dash, meditation) = Bonus.open(R.id.meditate_action)
        meditation as MeditationBonusActivity
        val shown = Bonus.dialogAfter(meditation) {
            meditation.findViewById<View>(R.id.buttonPlay).performClick()
            Bonus.idle(5000)
        }
        assertEquals("Relax for five minutes with this guided meditation\n" +
            "Congratulations, your step count for today has been boosted by 300 steps", shown)

        // A fresh launch on the same day is refused before playback, and the dashboard still
        // counts one ticket.
        launch(Intent(meditation, MeditationBonusActivity::class.java))
        assertEquals(meditation.getString(R.string.error_max_scan_reached), ShadowToast.getTextOfLatestToast())
        Bonus.backOnDashboard(dash, tickets = 1, steps = 300)
    }
}
