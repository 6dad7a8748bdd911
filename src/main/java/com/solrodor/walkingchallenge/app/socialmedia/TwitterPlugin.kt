/*
 * Connects Twitter to the sharing screen. It reports whether a login is needed, starts the login
 * activity, and opens the tweet composer with text built from the share content. Each read of
 * needsLogin also starts a personal ranking query, and its callback stores the reply in
 * personalRanking. performShare adds ranking figures only if that field is set by the time it
 * runs. The text is built and the composer launched on a new background thread, using the caller's
 * request code.
 */
package com.solrodor.walkingchallenge.app.socialmedia

import android.content.Intent
import com.solrodor.helpers.Formatters
import com.solrodor.model.PersonalRanking
import com.solrodor.services.EventService
import com.solrodor.services.qr.TicketCodeAnalyzerService
import com.solrodor.services.user.UserService
import com.solrodor.walkingchallenge.app.MyApp
import com.twitter.sdk.android.core.TwitterCore
import com.twitter.sdk.android.tweetcomposer.ComposerActivity
import java.util.Date

class TwitterPlugin(val activity: SocialMediaActivity) : SocialMediaPlugin {

    private var personalRanking: PersonalRanking? = null

    override val label: String
        get() = "Compose Tweet"

    override val needsLogin: Boolean
        get() {
            // Fetch the ranking ahead of a possible share
            warmUp()
            val twitterSessionManager = TwitterCore.getInstance().sessionManager
            // Login is needed only when the SDK holds no active session.
            return twitterSessionManager.activeSession == null
        }

    private fun warmUp() {
        // Each reply overwrites the field; until the first arrives it stays null, and the shared
        // text then has no ranking part.
        TicketCodeAnalyzerService(MyApp.applicationContext()).queryPersonalRanking { personalRanking: PersonalRanking -> this@TwitterPlugin.personalRanking = personalRanking}
    }

    override fun performLogin(requestCode: Int) {
        // The result reaches the activity under requestCode as RESULT_OK or RESULT_CANCELED.
        activity.startActivityForResult(Intent(activity, TwitterLoginActivity::class.java), requestCode)
    }

    override fun performShare(content: SocialMediaShareContent, requestCode: Int, completion: ((complete: Boolean, message:String?) -> Unit)?) {
        Thread(Runnable {
            val session = TwitterCore.getInstance().sessionManager.activeSession
            // The handle is placed first, separated by a space, e.g. "@team" and "Done" give
            // "@team Done"; without text the handle stands alone.
            var composedText = listOfNotNull(content.handle, content.text).joinToString(" ")

            var currentProfile = UserService(MyApp.applicationContext()).currentProfile
            if (currentProfile != null) {
                var runnerId = currentProfile.nickName
                if (runnerId != null) {
                    // For example "@team Done" with nickname "runner7" becomes "@team Done
                    // runner7".
                    composedText += " "+runnerId
                }
            }

            personalRanking?.let { rankingInfo ->
                var event = EventService(activity).currentEvent
                // For an event without steps the chrono is shown as a 5K time, or nothing if
                // chrono is null. With no current event, or an event that counts steps, the
                // formatted step count is added.
                if (event != null && event.hasNoSteps) {
                    val chrono = rankingInfo.chrono
                    if (chrono != null) {
                        composedText += ": 5K Time ${chrono}"
                    }
                } else {
                    composedText += ": ${Formatters.stepsFormatter().format(rankingInfo.stepCount)} steps"
                }
            }

            // The current time always ends the text.
            composedText += " at ${Formatters.timeFormatter().format(Date())}"

            var builder = ComposerActivity.Builder(activity)
                .session(session)
                .image(content.photo)
                .text(composedText)
            // Hashtags are set only when the content carries one.
            content.hashtag?.let {
                builder.hashtags(it)
            }
            val intent = builder.createIntent()
            activity.startActivityForResult(intent, requestCode)
        }).start()
    }

}
