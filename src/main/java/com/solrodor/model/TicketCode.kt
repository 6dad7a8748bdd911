/*
 * Describes a code that grants tickets; it is parsed from JSON and stored with ORMLite. Most
 * columns are vals that Gson and ORMLite fill by reflection. featureIcon is stored as an Int
 * ordinal and is turned into an icon name or resource id through FeatureIcon. isActive checks the
 * current time against the optional activeFrom/activeTo window. The tickets foreign collection
 * lets callers count the tickets already stored for this code.
 */
package com.solrodor.model

import com.google.gson.annotations.SerializedName
import com.solrodor.helpers.ImageHelper
import com.solrodor.helpers.camelToSnakeCase
import com.j256.ormlite.dao.ForeignCollection
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.field.ForeignCollectionField
import com.j256.ormlite.table.DatabaseTable

import java.net.URL
import java.util.Date

@DatabaseTable
class TicketCode : AttributeFactory {

    enum class CodeType {
        qrScan,
        twitter,
        media,
        social,
        location,
        facebook,
        link,
        virtualRun,
        mindfulnessJournal,
        emailConnect,
        manualActivity,
        instagram
    }

    /**
     * Looked up by ordinal, so reordering or inserting constants changes which icon an existing
     * featureIcon value selects.
     */
    enum class FeatureIcon {
        featureScanIn,
        featureTweet,
        featureFacebook,
        featureYoga,
        featureNutrition,
        featureMeditate,
        featureLink,
        featureConnect,
        featureVirtualRun,
        featureGratitudeMedia,
        featureMindfulnessJournal,
        featureEmailConnect,
        featureManualActivity,
        featureInstagram;

        companion object {
            /**
             * With 14 constants, an ordinal outside 0..13 throws ArrayIndexOutOfBoundsException
             * from values().
             */
            fun iconName(ordinal: Int): String {
                return values()[ordinal].name.camelToSnakeCase()
            }

            /**
             * Passes the derived snake-case name to ImageHelper.getResId and has the same ordinal
             * bounds as iconName.
             */
            fun iconResId(ordinal: Int): Int {
                return ImageHelper.getResId(iconName(ordinal))
            }
        }
    }

    enum class CreatesTickets {
        always,
        during_event
    }

    /**
     * Computed on every read rather than stored, so it follows the current code value.
     */
    val linkURL: URL?
        get() = makeURL(code, null)

    val configCsvURL: URL?
        get() = makeURL(configCsvUrl, null)

    /**
     * Primary key generated by the database, distinct from id below.
     */
    @DatabaseField(generatedId = true)
    private var localId: Int = 0

    @DatabaseField
    var id: Int = 0
        /**
         * Only this class or reflection can assign it, so outside code cannot change it.
         */
        private set

    /**
     * Vals defaulting to null are never assigned in Kotlin; Gson and ORMLite fill them through
     * reflection.
     */
    @DatabaseField
    val code: String? = null
    @SerializedName("description")
    @DatabaseField
    val descr: String? = null
    @DatabaseField
    val url: String? = null

    // TicketCodeType
    @DatabaseField
    val ticketCodeType: Int = 0
    @DatabaseField
    val name: String? = null
    @DatabaseField
    val boosters: String? = null
    @DatabaseField
    val max: Int = 0

    @DatabaseField
    val label: String? = null

    @DatabaseField
    val twitterHandle: String? = null
    @DatabaseField
    val twitterHashtag: String? = null
    @DatabaseField
    val participationMessage: String? = null
    @DatabaseField
    val confirmation: String? = null

    @DatabaseField
    val socialMediaHandle: String? = null
    @DatabaseField
    val socialMediaHashtag: String? = null

    @DatabaseField
    val dailyMax: Int = 0

    @DatabaseField
    val throttleMinutes: Int = 0

    @DatabaseField
    val createsTickets: Int = 0

    @DatabaseField
    val activeFrom: Date? = null
    @DatabaseField
    val activeTo: Date? = null

    @DatabaseField
    val featureIcon: Int = 0

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    val config: HashMap<String, String>? = null

    /**
     * renderedConfig, not config, is what initTicket copies onto each new Ticket.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    val renderedConfig: HashMap<String, String>? = null

    @DatabaseField
    val configCsvUrl: String? = null

    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    var event: Event? = null

    /**
     * ORMLite fills this from Ticket rows whose ticketCode points here; its size is used as the
     * count of tickets issued for this code.
     */
    @ForeignCollectionField
    val tickets: ForeignCollection<Ticket>? = null

    /**
     * Both bounds are optional and inclusive: with activeTo set to yesterday the code is inactive,
     * a missing bound leaves that side open, and a time exactly equal to activeTo still counts as
     * active.
     */
    val isActive: Boolean get() {
        val now = Date()
        val from = activeFrom
        if (from != null && now.compareTo(from) < 0) return false
        val to = activeTo
        if (to != null && now.compareTo(to) > 0) return false
        return true
    }


}
