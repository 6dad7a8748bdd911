/*
 * Aggregate challenge statistics, parsed from JSON by Gson and stored in a local ORMLite table;
 * SerializedName annotations map the differently named JSON keys onto the properties.
 */
package com.solrodor.model

import com.google.gson.annotations.SerializedName
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

import java.util.Date

@DatabaseTable
class Stat {

    @DatabaseField(generatedId = true)
    var localId: Int = 0

    @DatabaseField
    var id: Int = 0
    @SerializedName("updated_at")
    @DatabaseField
    var updatedAt: Date? = null
    /**
     * The JSON key differs from the property name, so only this annotation ties them together;
     * editing it breaks parsing.
     */
    @SerializedName("numparticipants75k")
    @DatabaseField
    var thresholdReached: Int = 0
    @SerializedName("ydaychamp")
    @DatabaseField
    var ydayChamp: String? = null
    /**
     * This field, message, stepThreshold, fundsThreshold and id have no SerializedName, so Gson
     * matches them by their exact property names.
     */
    @DatabaseField
    var ydayavg: Int = 0

    @DatabaseField
    var message: String? = null

    @DatabaseField
    var stepThreshold: Int = 0

    @DatabaseField
    var fundsThreshold: Int = 0

    @SerializedName("event_start")
    @DatabaseField
    var eventStart: Date? = null
    @SerializedName("event_end")
    @DatabaseField
    var eventEnd: Date? = null

    @SerializedName("fundsraisedtowards50k")
    @DatabaseField
    var fundsRaised: Int = 0

    @SerializedName("totalsteps")
    @DatabaseField
    var totalSteps: Int = 0

}
