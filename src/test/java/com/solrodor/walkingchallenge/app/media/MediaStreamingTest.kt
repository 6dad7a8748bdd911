/*
 * Checks the streaming video bonus: the screen's video URI must answer from the backend. Its
 * prepared and completion callbacks are then fired by hand through the `VideoView` shadow.
 * Reaching the end grants a 200-step ticket. A second launch that day is refused with the
 * daily-limit toast, and the dashboard counts a single ticket.
 */
package com.solrodor.walkingchallenge.app.media

import android.content.Intent
import android.view.View
import android.widget.VideoView
import com.solrodor.helpers.AppFeature
import com.solrodor.walkingchallenge.app.AppTest
import com.solrodor.walkingchallenge.app.AppTestSupport.launch
import com.solrodor.walkingchallenge.app.R
import com.solrodor.walkingchallenge.app.scanqr.Bonus
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL

class MediaStreamingTest : AppTest() {

    /** J30: the server's video played to its end awards the ticket; a second viewing the same day is refused. */
    @Test
    fun videoPlayedToItsEndAwardsTicket() {
        val (dash, media) = Bonus.open(R.id.media1_action)
        media as MediaStreamingActivity
        assertEquals("Morning Stretch", media.title)
        val video = shadowOf(media.findViewById<VideoView>(R.id.video_view))
        // The URI the screen gave the view must be served by the test backend, which answers 200.
        assertEquals(200, (URL(video.videoURIString).openConnection() as HttpURLConnection).responseCode)
        // The shadow never prepares the media itself, so the prepared callback is run here before
        // play can be pressed.
        video.onPreparedListener.onPrepared(null)
        media.findViewById<View>(R.id.buttonPlay).performClick()
        // Firing completion stands for the video reaching its end, which is what shows the grant
        // dialog.
        val shown = Bonus.dialogAfter(media) { video.onCompletionListener.onCompletion(null) }
        assertEquals("Watch the stretch video to the end\n" +
            "Congratulations, your step count for today has been boosted by 200 steps", shown)

        // Relaunching with the same feature on the same day must raise the toast rather than
        // replay.
        launch(Intent(media, MediaStreamingActivity::class.java).putExtra("feature", AppFeature.MEDIA1))
        assertEquals(media.getString(R.string.error_max_scan_reached), ShadowToast.getTextOfLatestToast())
        Bonus.backOnDashboard(dash, tickets = 1, steps = 200)
    }
}
