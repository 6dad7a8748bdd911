/*
 * Starts feature screens, and the external browser, from a host activity, reading the current
 * theme to find which ticket code each social or link feature uses. The three social-share
 * launchers share one path. Each analyzes the theme's code offline and keeps the ticket code when
 * the result is the matching platform type, Error or Ignore. It then stores the result on
 * NotifyShareCompleteActivity and starts SocialMediaActivity for a result with request code 527.
 * The link launcher instead parks a callback in the shared companion field onLinkResponse and
 * opens the URL with LINK_REQUEST. Nothing in this class invokes that callback. The remaining
 * launchers only pass an AppFeature under the "feature" extra.
 */
package com.solrodor.helpers

import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import com.solrodor.model.Theme
import com.solrodor.model.TicketCode
import com.solrodor.model.TicketCodeAnalysis
import com.solrodor.model.TicketCodeType
import com.solrodor.services.ThemeService
import com.solrodor.services.qr.TicketCodeAnalyzerService
import com.solrodor.services.ticket.TicketService
import com.solrodor.services.user.UserService
import com.solrodor.walkingchallenge.app.MyApp
import com.solrodor.walkingchallenge.app.features.emailconnect.EmailConnectActivity
import com.solrodor.walkingchallenge.app.features.manualactivity.ManualActivityActivity
import com.solrodor.walkingchallenge.app.features.mindfulnessjournal.MindfulnessJournalActivity
import com.solrodor.walkingchallenge.app.features.virtualrun.VirtualRunActivity
import com.solrodor.walkingchallenge.app.media.MediaStreamingActivity
import com.solrodor.walkingchallenge.app.media.MeditationBonusActivity
import com.solrodor.walkingchallenge.app.scanqr.ScanQRActivity
import com.solrodor.walkingchallenge.app.scanqr.SocialScanActivity
import com.solrodor.walkingchallenge.app.socialmedia.NotifyShareCompleteActivity
import com.solrodor.walkingchallenge.app.socialmedia.SocialMediaActivity
import java.net.URL

/**
 * Every launch uses the held activity both as the intent context and as the caller of
 * startActivity, so reassigning it changes where later screens start from.
 */
class AppFeatureLauncher(var activity: AppCompatActivity) {

    companion object {
        /**
         * Request code given to the browser intent in pushLinkUrl, separate from the 527 used for
         * social sharing.
         */
        const val LINK_REQUEST = 2366
        /**
         * Shared by all launcher instances; each Link or Error branch of launchLinkActivity
         * overwrites it, while the Ignore branch leaves whatever value was set before.
         */
        var onLinkResponse: (() -> Unit)? = null
    }

    fun launchScanActivity() {
        activity.startActivity(Intent(activity, ScanQRActivity::class.java))
        Analytics.log("qr_scan_feature")
    }

    /**
     * Launches nothing when the theme has no Twitter code, when analysis returns null, or when the
     * result is any other type, because ticketCode then stays null.
     */
    fun launchTwitterActivity() {
        getTheme().twitterTicketCode?.let { code ->
            val ticketCodeService = TicketCodeAnalyzerService(MyApp.applicationContext())
            ticketCodeService.analyzeCodeOffline(code)?.let { ticketCodeType ->
                var ticketCode: TicketCode? = null
                // Only the Twitter branch sets booster, so Error and Ignore launches carry no
                // "booster" extra.
                var booster: Int? = null
                when (ticketCodeType) {
                    is TicketCodeType.Twitter -> {
                        ticketCode = ticketCodeType.ticketCode
                        booster = ticketCodeType.booster
                    }
                    is TicketCodeType.Error -> {
                        ticketCode = ticketCodeType.ticketCode
                    }
                    is TicketCodeType.Ignore -> {
                        ticketCode = ticketCodeType.ticketCode
                    }
                    else -> {}
                }
                ticketCode?.let {
                    // The full analysis result, including an Error or Ignore one, is written to a
                    // static field before the share screen starts.
                    NotifyShareCompleteActivity.mostRecentTicketCodeType = ticketCodeType
                    val shareIntent = Intent(activity, SocialMediaActivity::class.java)
                    // Twitter is the only share type that sends a handle and the description text;
                    // Facebook and Instagram send just socialMediaHashtag.
                    shareIntent.putExtra("handle", it.twitterHandle)
                    shareIntent.putExtra("hashtag", it.twitterHashtag)
                    shareIntent.putExtra("text", it.descr)
                    booster?.let { shareIntent.putExtra("booster", it) }
                    shareIntent.putExtra("social_media_type", "twitter")
                    it.label?.let { label -> shareIntent.putExtra("ticket_label", label) }
                    // All three share launchers use request code 527, so a result cannot tell the
                    // platforms apart by code alone.
                    activity.startActivityForResult(shareIntent, 527)
                    Analytics.log("twitter_feature")
                }
            }
        }
    }

    /**
     * Same flow as the Twitter launcher, but keyed on the Facebook type and sending only the
     * social-media hashtag.
     */
    fun launchFacebookActivity() {
        getTheme().facebookTicketCode?.let { code ->
            val ticketCodeService = TicketCodeAnalyzerService(MyApp.applicationContext())
            ticketCodeService.analyzeCodeOffline(code)?.let { ticketCodeType ->
                var ticketCode: TicketCode? = null
                var booster: Int? = null
                when (ticketCodeType) {
                    is TicketCodeType.Facebook -> {
                        ticketCode = ticketCodeType.ticketCode
                        booster = ticketCodeType.booster
                    }
                    is TicketCodeType.Error -> {
                        ticketCode = ticketCodeType.ticketCode
                    }
                    is TicketCodeType.Ignore -> {
                        ticketCode = ticketCodeType.ticketCode
                    }
                    else -> {}
                }
                ticketCode?.let {
                    NotifyShareCompleteActivity.mostRecentTicketCodeType = ticketCodeType
                    val shareIntent = Intent(activity, SocialMediaActivity::class.java)
                    shareIntent.putExtra("hashtag", it.socialMediaHashtag)
                    booster?.let { shareIntent.putExtra("booster", it) }
                    shareIntent.putExtra("social_media_type", "facebook")
                    it.label?.let { label -> shareIntent.putExtra("ticket_label", label) }
                    activity.startActivityForResult(shareIntent, 527)
                    Analytics.log("facebook_feature")
                }
            }
        }
    }

    fun launchInstagramActivity() {
        // Only the first Instagram code is used; a null or empty list launches nothing.
        getTheme().instagramTicketCodes?.firstOrNull()?.let { code ->
            val ticketCodeService = TicketCodeAnalyzerService(MyApp.applicationContext())
            ticketCodeService.analyzeCodeOffline(code)?.let { ticketCodeType ->
                var ticketCode: TicketCode? = null
                var booster: Int? = null
                when (ticketCodeType) {
                    is TicketCodeType.Instagram -> {
                        ticketCode = ticketCodeType.ticketCode
                        booster = ticketCodeType.booster
                    }
                    is TicketCodeType.Error -> {
                        ticketCode = ticketCodeType.ticketCode
                    }
                    is TicketCodeType.Ignore -> {
                        ticketCode = ticketCodeType.ticketCode
                    }
                    else -> {}
                }
                ticketCode?.let {
                    NotifyShareCompleteActivity.mostRecentTicketCodeType = ticketCodeType
                    val shareIntent = Intent(activity, SocialMediaActivity::class.java)
                    shareIntent.putExtra("hashtag", it.socialMediaHashtag)
                    booster?.let { shareIntent.putExtra("booster", it) }
                    shareIntent.putExtra("social_media_type", "instagram")
                    it.label?.let { label -> shareIntent.putExtra("ticket_label", label) }
                    activity.startActivityForResult(shareIntent, 527)
                    Analytics.log("instagram_feature")
                }
            }
        }
    }

    fun launchMeditationActivity() {
        // Logs before starting the screen, whereas launchScanActivity logs after.
        Analytics.log("meditation_feature")
        activity.startActivity(Intent(activity, MeditationBonusActivity::class.java))
    }

    /**
     * No analytics event is logged here, nor in the virtual run, manual activity or mindfulness
     * journal launchers.
     */
    fun launchMediaStreamingActivity(feature: AppFeature) {
        val intent = Intent(activity, MediaStreamingActivity::class.java)
        intent.putExtra("feature", feature)
        activity.startActivity(intent)
    }

    fun launchVirtualRunActivity(feature: AppFeature) {
        launchFeature(feature, VirtualRunActivity::class.java)

    }

    fun launchManualActivityActivity(feature: AppFeature) {
        launchFeature(feature, ManualActivityActivity::class.java)

    }

    fun launchMindfulnessJournalActivity(feature: AppFeature) {
        val intent = Intent(activity, MindfulnessJournalActivity::class.java)
        intent.putExtra("feature", feature)
        activity.startActivity(intent)
    }

    fun launchSocialConnectActivity() {
        Analytics.log("connect_feature")
        activity.startActivity(Intent(activity, SocialScanActivity::class.java))
    }

    /**
     * Generic launcher used by the virtual run and manual activity methods; it passes the feature
     * under the same "feature" key the dedicated launchers use.
     */
    fun launchFeature(feature: AppFeature, activityClass: Class<*>) {
        val intent = Intent(activity, activityClass)
        intent.putExtra("feature", feature)
        activity.startActivity(intent)
    }

    /**
     * Uses only the first link code, found by name through TicketService. It proceeds only when
     * that ticket has both a linkURL and a label.
     */
    fun launchLinkActivity() {
        getTheme().linkTicketCodes?.let { codeList ->
            if (codeList.isEmpty()) {
                return
            }
            val code = codeList.get(0)
            val linkTicketCode = TicketService(MyApp.applicationContext()).findTicketCodeByName(code)
            linkTicketCode?.let { ticketCode: TicketCode ->
                val label = ticketCode.label
                val url = ticketCode.linkURL

                url?.let {
                    if (label != null) {
                        val ticketCodeService = TicketCodeAnalyzerService(MyApp.applicationContext())
                        // Unlike the share launchers, this analyzes the found TicketCode object
                        // rather than the raw code string offline.
                        ticketCodeService.analyze(ticketCode)?.let { ticketCodeType ->
                            when (ticketCodeType) {
                                is TicketCodeType.Link -> {
                                    // The callback captures ticketCodeType, label and activity. It
                                    // creates a ticket against the current user's active
                                    // attendance (null when there is no user) and shows the scan
                                    // message in an OK dialog.
                                    onLinkResponse = {
                                        val ticketCodeAnalysis = TicketCodeAnalysis()
                                        val user = UserService(MyApp.applicationContext()).currentUser
                                        ticketCodeAnalysis.createTicket(ticketCodeType, user?.activeAttendance)
                                        val successMessage = TicketCodeAnalysis().scanMessage(ticketCodeType)
                                        val dialog = Dialogs.OkDialog().setMessage(label, successMessage)
                                        dialog.show(activity.supportFragmentManager, "SUCCESS")
                                    }
                                    pushLinkUrl(it)

                                }
                                is TicketCodeType.Error -> {
                                    // Shows the error message under the same "SUCCESS" fragment
                                    // tag as the Link branch.
                                    onLinkResponse = {
                                        val ticketCodeAnalysis = TicketCodeAnalysis()
                                        val errorMessage = ticketCodeAnalysis.scanMessage(ticketCodeType)
                                        val dialog = Dialogs.OkDialog().setMessage(label, errorMessage)
                                        dialog.show(activity.supportFragmentManager, "SUCCESS")
                                    }
                                    pushLinkUrl(it)
                                }
                                is TicketCodeType.Ignore -> {
                                    // Opens the URL without replacing onLinkResponse.
                                    pushLinkUrl(it)
                                }
                                else -> {}
                            }
                        }

                        // Logged whenever a label exists, even if analysis returned null or a type
                        // with no branch.
                        Analytics.log("link_feature")
                    }

                }
            }
        }
    }

    fun launchEmailConnectActivity(feature: AppFeature) {
        Analytics.log("email_connect_feature")
        val intent = Intent(activity, EmailConnectActivity::class.java)
        intent.putExtra("feature", feature)
        activity.startActivity(intent)
    }

    /**
     * The URL goes through toURI, which throws URISyntaxException for URLs that are not valid
     * URIs. If no installed app handles ACTION_VIEW, nothing starts and any callback just set in
     * onLinkResponse stays in place.
     */
    private fun pushLinkUrl(url: URL) {
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url.toURI().toString()))
        if (browserIntent.resolveActivity(activity.packageManager) != null) {
            activity.startActivityForResult(browserIntent, LINK_REQUEST)
        }
    }

    /**
     * A new ThemeService is built on each call, so every launch reads the theme current at that
     * moment.
     */
    private fun getTheme(): Theme {
        val themeService = ThemeService(activity)
        return themeService.currentTheme
    }
}
