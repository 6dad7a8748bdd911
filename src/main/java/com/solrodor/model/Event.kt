/*
 * Event entity stored with ORMLite and filled from JSON with Gson, holding its schedule, tags and
 * ticket codes. Feature flags are computed on each access by checking tagList for fixed tag
 * strings. The schedule helpers compare dates against eventStart and eventEnd.
 */
package com.solrodor.model

import android.util.Log
import com.google.gson.annotations.SerializedName
import com.solrodor.helpers.DateHelpers
import com.j256.ormlite.dao.ForeignCollection
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.field.ForeignCollectionField
import com.j256.ormlite.table.DatabaseTable
import java.util.Date
import java.util.concurrent.TimeUnit

@DatabaseTable
class Event
{
    // Looks for an exact string match in tagList; a null list means the tag is absent. Each match
    // is logged at verbose level.
    private fun hasTag(tag: String): Boolean {
        if (tagList!=null && tagList!!.contains(tag)) {
            Log.v(TAG, "Event has $tag")
            return true
        }
        return false
    }

    @DatabaseField(generatedId = true)
    val localId:Int = 0

    @DatabaseField
    val id:Int = 0

    @DatabaseField
    var name:String? = null

    @DatabaseField
    var title:String? = null

    @DatabaseField
    var activationCode:String? = null

    @DatabaseField
    var current:Boolean = false

    @SerializedName("start_time")
    @DatabaseField
    val startTime:Date? = null

    @SerializedName("event_start")
    @DatabaseField
    var eventStart:Date? = null

    @SerializedName("event_end")
    @DatabaseField
    var eventEnd:Date? = null

    @DatabaseField
    var priority:Int = 0

    // Stored as one serialized value, so tags cannot be queried in SQL; the default is an empty
    // array rather than null.
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var tagList: Array<String>? = arrayOf()

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var clusterList: Array<String>? = arrayOf()

    // Ticket codes come in two forms: this lazy database collection, keyed ticket_code_collection
    // in JSON, and ticketCodeList, keyed ticket_codes with no column.
    @SerializedName("ticket_code_collection")
    @ForeignCollectionField
    val ticketCodes: ForeignCollection<TicketCode>? = null

    @SerializedName("ticket_codes")
    val ticketCodeList: ArrayList<TicketCode>? = null

    val hasNoSteps: Boolean get() = hasTag(NO_STEPS_TAG)
    val hasNoRegistration: Boolean get() = hasTag(NO_REGISTRATION_TAG)
    val hasBmi: Boolean get() = hasTag(BMI_TAG)
    val needsActivitionCodeCheck: Boolean
        get() {
            return hasTag(CHECK_ACTIVATION_CODE_TAG)
        }

    val usesChallengeProfile: Boolean get() {
        return hasTag(CHALLENGE_PROFILE_TAG)
    }

    // The same-calendar-day check is done by DateHelpers, with eventStart as the reference day.
    fun isInFirstDay(date: Date?): Boolean {
        return DateHelpers.isInSameDay(eventStart, date)
    }

    // Allows 350 steps per whole minute elapsed since eventStart. For example, 10 min 59 s after
    // the start gives 10 × 350 = 3500. A date before the start returns Long.MAX_VALUE, which means
    // no cap. Throws if eventStart is null.
    fun maxAllowedStepCount(upTo: Date): Long {
        val time: Long = upTo.time - eventStart!!.time
        if (time<0) return Long.MAX_VALUE
        val minutes = TimeUnit.MILLISECONDS.toMinutes(time)
        return minutes * MAX_STEPS_PER_MINUTE
    }

    // Both bounds are inclusive and are compared with the current clock; a missing start or end
    // means the event is not running.
    fun isRunning(): Boolean {
        if (eventStart == null || eventEnd == null) return false
        val now = Date()
        return now.compareTo(eventStart) >= 0 && now.compareTo(eventEnd) <= 0
    }

    // Throws if title is null.
    override fun toString(): String {
        return title!!
    }

    companion object {
        private val TAG = Event::class.java.simpleName

        // TAGS:
        private const val NO_STEPS_TAG = "no_steps"
        private const val NO_REGISTRATION_TAG = "no_registration"
        private const val BMI_TAG = "bmi"
        private const val CHECK_ACTIVATION_CODE_TAG = "check_activation_code"
        private const val CHALLENGE_PROFILE_TAG = "challenge_profile"

        // DEFAULTS:
        private const val MAX_STEPS_PER_MINUTE = 350
    }

}
