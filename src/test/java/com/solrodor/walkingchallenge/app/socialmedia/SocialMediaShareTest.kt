/*
 * Drives the Twitter share bonus from the dashboard's sheet. share() answers the sign-in activity
 * when no Twitter session is active. photoAndTweet() writes the photo the camera intent asks for,
 * checks the composer's text, sets the upload's answer and returns the share-complete dialog's
 * message. The Twitter session persists between shares, so the third share in the test skips
 * sign-in.
 */
package com.solrodor.walkingchallenge.app.socialmedia

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import com.solrodor.helpers.BonusSheet
import com.solrodor.model.TicketCode
import com.solrodor.services.ticket.TicketService
import com.solrodor.walkingchallenge.app.AppTest
import com.solrodor.walkingchallenge.app.AppTestSupport.launch
import com.solrodor.walkingchallenge.app.AppTestSupport.nextStarted
import com.solrodor.walkingchallenge.app.R
import com.solrodor.walkingchallenge.app.dashboard.DashboardActivity
import com.twitter.sdk.android.core.TwitterCore
import com.twitter.sdk.android.core.TwitterSession
import com.twitter.sdk.android.tweetcomposer.ComposerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** J35: Twitter sign-in, the photo and the composer lead to the share-complete screen and the share ticket. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SocialMediaShareTest : AppTest() {

    /** Opens the share from the bonus sheet; answers its Twitter sign-in when it asks for one. */
    private fun share(dash: DashboardActivity, session: TwitterSession?): SocialMediaActivity {
        BonusSheet.pick(dash, R.id.tweet_action)
        val share = launch(nextStarted()) as SocialMediaActivity
        // An active session skips sign-in, so the session argument goes unused then.
        if (TwitterCore.getInstance().sessionManager.activeSession != null) return share
        val signIn = nextStarted()
        val login = launch(signIn)
        // A null session makes the sign-in fail, which the first case in the test relies on to see
        // the share close.
        TwitterCore.answerLogin(session)
        login.findViewById<View>(R.id.login_button).performClick()
        assertTrue(login.isFinishing)
        // Hands the login's result code back to the share as the result of the sign-in intent,
        // with no data.
        shadowOf(share).receiveResult(signIn, shadowOf(login).resultCode, null)
        return share
    }

    /** The host's camera writes the photo, the composer tweets it and the upload answers; returns the share-complete message. */
    private fun photoAndTweet(share: SocialMediaActivity, upload: Long?): String {
        val camera = nextStarted()
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        // The photo file is the app's external Pictures directory plus the last path segment of
        // the URI given in EXTRA_OUTPUT.
        val photo = File(share.getExternalFilesDir(Environment.DIRECTORY_PICTURES), camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.lastPathSegment!!)
        photo.outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GREEN) }.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // RESULT_OK comes with no data, so the app has to read the photo from that file.
        shadowOf(share).receiveResult(camera, Activity.RESULT_OK, null)

        val composer = launch(nextStarted())
        // The composer's root group holds the text field first and exactly one Button, which sends
        // the tweet.
        val content = composer.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        val text = (content.getChildAt(0) as EditText).text.toString()
        assertTrue(text, text.startsWith("@springwalk Share a photo of your walk Wendy W") && text.endsWith(" #springwalk"))
        // A null upload answer makes the post fail, as the last case checks.
        ComposerActivity.answerUpload(upload)
        (0 until content.childCount).map { content.getChildAt(it) }.filterIsInstance<Button>().single().performClick()
        val done = launch(nextStarted()) as NotifyShareCompleteActivity
        return BonusSheet.dialog(done, "SHARE_COMPLETE")
    }

    @Test
    fun photoAndTweetEarnTheShareTicket() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val dashboard = BonusSheet.dashboard()
        // sign-in denied: the share closes
        assertTrue(share(dashboard.get(), null).isFinishing)

        assertEquals("Share: Share a photo of your walk\nCongratulations, your step count for today has been boosted by 200 steps",
            photoAndTweet(share(dashboard.get(), TwitterSession(7, "walker")), 4242L))
        // Exactly one twitter-type ticket is stored, looked up by the enum's ordinal, with a
        // 200-step boost.
        assertEquals(200, TicketService().fetchTicketsByType(TicketCode.CodeType.twitter.ordinal).single().booster)
        BonusSheet.counted(dashboard, tickets = 1, steps = 200)

        // signed in already; the upload fails: nothing is granted
        assertEquals("Share: Your post could not be shared", photoAndTweet(share(dashboard.get(), null), null))
        // Still one ticket: the failed upload adds none.
        assertEquals(1, TicketService().fetchTicketsByType(TicketCode.CodeType.twitter.ordinal).size)
    }
}
