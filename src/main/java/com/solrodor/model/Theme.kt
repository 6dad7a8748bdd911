/*
 * Holds one branding and feature configuration as a row persisted through ORMLite, with some
 * fields also mapped from JSON through Gson annotations. Stored raw strings (colors,
 * comma-separated lists, URL paths, menu entries) become typed values only when read, through
 * getters that call makeColorId, makeURL, makeCustomMenuPair and isEmpty. Nothing is cached: each
 * getter parses its backing field again on every read, so a changed string shows up on the next
 * read. Several answers, such as offlineTicketScan and the activation and all-set text, are fixed
 * in code and ignore stored data.
 */
package com.solrodor.model

import android.util.Log
import com.google.gson.annotations.SerializedName
import com.solrodor.services.device.StepSource
import com.solrodor.services.user.UserAttribute
import com.j256.ormlite.dao.ForeignCollection
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.field.ForeignCollectionField
import java.net.URL
import java.util.Date

class Theme : AttributeFactory {

    /**
     * The database assigns localId on insert; id is a separate plain column that the database does
     * not generate.
     */
    @DatabaseField(generatedId = true)
    var localId: Int = 0
    @DatabaseField
    var id: Int = 0
    @DatabaseField
    private var customMenu1: String? = null
    @DatabaseField
    private var customMenu2: String? = null

    @DatabaseField
    private var primaryColor: String? = null

    @DatabaseField
    private var secondaryColor: String? = null

    @DatabaseField
    private var primaryReverseColor: String? = null

    @DatabaseField
    private var secondaryReverseColor: String? = null

    @DatabaseField
    var facebookTicketCode: String? = null

    @DatabaseField
    var twitterTicketCode: String? = null

    @DatabaseField
    var socialScanTicketCode: String? = null

    /**
     * Each color getter passes the stored string and a hex literal to makeColorId on every read;
     * both reverse colors share "#FFFFFF".
     */
    val primaryColorId: Int
        get() = makeColorId(primaryColor, "#4E4A76")

    val secondaryColorId: Int
        get() = makeColorId(secondaryColor, "#5eb0cc")

    val primaryReverseColorId: Int
        get() = makeColorId(primaryReverseColor, "#FFFFFF")

    val secondaryReverseColorId: Int
        get() = makeColorId(secondaryReverseColor, "#FFFFFF")

    @DatabaseField
    var installedAt: Date? = null

    @DatabaseField
    var updatedAt: Date? = null

    /**
     * SERIALIZABLE columns hold Java-serialized values; the private setter means only this class
     * or ORMLite's reflection assigns the map.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var challengeProfileConfig: HashMap<String, Any>? = null
        private set

    /**
     * These arrays start empty, so a freshly built Theme reports no ticket codes of any kind.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var instagramTicketCodes: Array<String> = arrayOf()

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var linkTicketCodes: Array<String> = arrayOf()

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var mediaStreamingTicketCodes: Array<String> = arrayOf()

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var virtualRunTicketCodes: Array<String> = arrayOf()

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var manualActivityTicketCodes: Array<String> = arrayOf()

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var mindfulnessJournalTicketCodes: Array<String> = arrayOf()

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var emailConnectTicketCodes: Array<String> = arrayOf()

    @DatabaseField
    private var hiddenUserAttributes: String? = null

    @DatabaseField
    var customLabels: String? = null // Comma-separated list of labels

    @DatabaseField
    var scanButtonImage: String? = null

    @DatabaseField
    var twitterButtonImage: String? = null

    @DatabaseField
    var socialScanButtonImage: String? = null

    @DatabaseField
    var braceletImage: String? = null

    @DatabaseField
    var braceletTitle: String? = null

    @DatabaseField
    var scanEnabled: Boolean = false

    @DatabaseField
    var scanTitle: String? = null

    @DatabaseField
    var scanUsesTextInput: Boolean = false

    @DatabaseField
    var scanInstructions: String? = null

    @DatabaseField
    var hotelsCsvUrl: String? = null

    @DatabaseField
    var privacyUrl: String? = null
        get() = (field ?: "/privacy")

    @DatabaseField
    var termsUrl: String? = null
        get() = (field ?: "/terms")

    @DatabaseField
    private var faqUrl: String? = null
        get() = (field ?: "/faq")

    @DatabaseField
    private var feedbackUrl: String? = null
        get() = (field ?: "/feedback")

    @DatabaseField
    var sponsorUrl: String? = null

    @DatabaseField
    var logoUrl: String? = null

    @DatabaseField
    var brandingFooterImage: String? = null

    @DatabaseField
    var brandingFooterUrl: String? = null

    @DatabaseField
    var brandingFooterUrlTitle: String? = null

    @DatabaseField
    var brandingBackgroundColors: String? = null

    @DatabaseField
    var showBrandingHeaderOnDashboard: Boolean = false

    @DatabaseField
    var showLeaderboard: Boolean = false

    @DatabaseField
    var meditationText: String? = null

    @DatabaseField
    var meditationTicketCode: String? = null

    @DatabaseField
    var userGroups: String? = null

    @DatabaseField
    var groupTitleLabel: String? = null

    @DatabaseField
    var eventSwitchMode: String? = null

    @DatabaseField
    var allowEventSwitch: Boolean = false

    @DatabaseField
    var stepSources: String? = null



    val userProfileConfig: Map<String, Any>
        get() {
            // Logs only the "country" entry at verbose level, then yields an empty map in place of
            // a missing config.
            Log.v(TAG, "ChallengeProfileConfig = " + challengeProfileConfig?.get("country"))
            return challengeProfileConfig ?: emptyMap()
        }

    val hiddenUserAttributeSet: Set<UserAttribute>
        get() {
            val set = HashSet<UserAttribute>()
            // A null field returns the shared default set, but an empty string splits to [""],
            // loses that trailing blank and yields an empty set, so nothing is hidden.
            val hiddenAttributes = hiddenUserAttributes ?: return DEFAULT_HIDDEN_USER_ATTRIBUTES

            // Entries are trimmed and upper-cased before valueOf, and unknown names are skipped
            // silently: " group, Foo ,country" gives {GROUP, COUNTRY}.
            for (s in hiddenAttributes.split(",".toRegex()).dropLastWhile { it.isEmpty() })
                try {
                    val a = UserAttribute.valueOf(s.trim { it <= ' ' }.toUpperCase())
                    set.add(a)
                } catch (e: IllegalArgumentException) {
                }

            return set
        }

    /**
     * These feature switches are constants, independent of any stored column.
     */
    fun offlineTicketScan(): Boolean = true

    fun showGiveAwayEntries(): Boolean = true

    fun showHotelSteps(): Boolean = false

    val customLabelList: List<String>
        get() {
            val list = ArrayList<String>()
            if (!isEmpty(customLabels)) {
                // Only trailing blanks are dropped, so "a, b,,c," yields ["a", "b", "", "c"] with
                // the inner empty entry kept.
                for (s in customLabels!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }) {
                    list.add(s.trim { it <= ' ' })
                }
            }
            return list
        }

    val userGroupList: List<String>
        get() {
            val list = ArrayList<String>()
            if (!isEmpty(userGroups)) {
                // Same parsing as customLabelList: split on commas, trim each entry, keep inner
                // blanks.
                for (s in userGroups!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }) {
                    list.add(s.trim { it <= ' ' })
                }
            }
            return list
        }

    val stepSourceSet: Set<StepSource>
        get() {
            val set = HashSet<StepSource>()
            // When isEmpty reports no stored value, the shared default set is returned as is
            // rather than a copy.
            if (isEmpty(stepSources)) {
                return DEFAULT_STEP_SOURCES
            }
            val sources = stepSources!!

            for (st in sources.split(",".toRegex()).dropLastWhile { it.isEmpty() }) {
                try {
                    // Unrecognized source names fall into the empty catch and are left out, so a
                    // list holding only unknown names yields an empty set, not the defaults.
                    val type = StepSource.valueOf(st.trim { it <= ' ' }.toUpperCase())
                    set.add(type)
                } catch (e: IllegalArgumentException) {
                }

            }

            return set
        }

    fun showPersonalEmailRequest(): Boolean = true

    /**
     * Activation and all-set values are fixed strings; activationCode is always null and
     * paragraphs 2 and 3 are always empty.
     */
    val activationCode: String?
        get() = null

    val activationText: String?
        get() = "Thank you for registering. To enter your private group Challenge, please enter the activation code provided by your Challenge administrator and then select the \u2018Activate\u2019 button."

    fun showAllSetScreen(): Boolean = false

    val allSetParagraph1: String?
        get() = "You're all set. Next step is to pair your tracker"

    val allSetParagraph2: String?
        get() = ""

    val allSetParagraph3: String?
        get() = ""

    val brandingBackGroundColorList: List<Int>
        get() {
            val list = ArrayList<Int>()
            if (!isEmpty(brandingBackgroundColors)) {
                for (argb in brandingBackgroundColors!!.split(",".toRegex()).dropLastWhile { it.isEmpty() })
                    // Each comma-separated entry goes through makeColorId with "#FFFFFF", so
                    // "#000000, #112233" gives two color ints in stored order.
                    list.add(makeColorId(argb.trim { it <= ' ' }, "#FFFFFF"))
            }
            return list
        }

    val hotelsCsvURL: URL?
        get() = makeURL(hotelsCsvUrl, null)

    /**
     * The termsUrl, privacyUrl, faqUrl and feedbackUrl getters replace null with "/terms",
     * "/privacy", "/faq" and "/feedback", so these four makeURL calls always get a non-null first
     * argument.
     */
    val termsURL: URL?
        get() = makeURL(termsUrl, "/terms")

    val privacyURL: URL?
        get() = makeURL(privacyUrl, "/privacy")

    val faqURL: URL?
        get() = makeURL(faqUrl, "/walkfaq")

    val feedbackURL: URL?
        get() = makeURL(feedbackUrl, "/walkfeedback")

    val sponsorImageURL: URL?
        get() = makeURL(sponsorUrl, null)

    val scanButtonImageURL: URL?
        get() = makeURL(scanButtonImage, null)

    val twitterButtonImageURL: URL?
        get() = makeURL(twitterButtonImage, null)

    val socialScanButtonImageURL: URL?
        get() = makeURL(socialScanButtonImage, null)

    val braceletImageURL: URL?
        get() = makeURL(braceletImage, null)

    val brandingImageURL: URL?
        get() = makeURL(logoUrl, null)

    val brandingFooterImageURL: URL?
        get() = makeURL(brandingFooterImage, null)

    /**
     * Each menu pair is built from its raw string on every read and may be null.
     */
    val customMenu1Pair: Pair<String, URL>?
        get() = makeCustomMenuPair(customMenu1)

    val customMenu2Pair: Pair<String, URL>?
        get() = makeCustomMenuPair(customMenu2)

    @SerializedName("sso_configs")
    var ssoConfigList: ArrayList<SsoConfig>? = null

    @SerializedName("sso_config_collection")
    @ForeignCollectionField
    var ssoConfigs: ForeignCollection<SsoConfig>? = null
        private set


    companion object {
        private val TAG = Theme::class.java.simpleName
        /**
         * hiddenUserAttributeSet returns this very instance when no value is stored, so every
         * Theme shares it.
         */
        private val DEFAULT_HIDDEN_USER_ATTRIBUTES = HashSet(listOf(
            UserAttribute.GROUP,
            UserAttribute.JOBTITLE,
            UserAttribute.COMPANYNAME,
            UserAttribute.COUNTRY)
        )
        /**
         * stepSourceSet returns this same instance whenever stepSources is empty, so every such
         * Theme shares it.
         */
        private val DEFAULT_STEP_SOURCES = HashSet(listOf(
            StepSource.SPARKBAND,
            StepSource.PHONE,
            StepSource.FITBIT,
            StepSource.GARMIN,
            StepSource.GOOGLEFIT)
        )
    }
}
