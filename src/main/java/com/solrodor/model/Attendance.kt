/*
 * Attendance row linking a user, a user profile and an event, stored with ORMLite and read from
 * JSON with Gson, which also decides which profile facade stands for the attendee. The user,
 * profile and event references refresh automatically on load, while steps and tickets are lazy
 * foreign collections. It implements AttributeFactory only to inherit that interface's default
 * helpers.
 */
package com.solrodor.model

import com.google.gson.annotations.SerializedName
import com.solrodor.model.rest.SkipSerialization
import com.solrodor.services.UserProfileService
import com.solrodor.services.user.UserService
import com.solrodor.walkingchallenge.app.MyApp
import com.j256.ormlite.dao.ForeignCollection
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.field.ForeignCollectionField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class Attendance : AttributeFactory  {
    enum class Status {
        LEGACY, UNCONFIGURED, CONFIGURED
    }

    /**
     * Local key generated by the database, separate from the id column below.
     */
    @DatabaseField(generatedId = true)
    var localId:Int = 0

    @SkipSerialization
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    var user: User? = null

    @SkipSerialization
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    var userProfile: UserProfile? = null

    @SkipSerialization
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    var event: Event? = null

    @SkipSerialization
    @ForeignCollectionField
    var steps: ForeignCollection<StepsBlock>? = null

    /**
     * Tickets exist in two forms: this database-backed collection maps to the JSON key
     * ticket_collection, while ticketList maps to the key tickets and has no database column.
     */
    @SkipSerialization
    @SerializedName("ticket_collection")
    @ForeignCollectionField
    var tickets: ForeignCollection<Ticket>? = null

    @SkipSerialization
    @SerializedName("tickets")
    val ticketList: ArrayList<Ticket>? = null

    @DatabaseField
    val id:Int = 0

    @DatabaseField
    var pushAddress:String? = null

    @DatabaseField
    var status:Int = 0

    @DatabaseField
    var socialQrCode:String? = null

    @DatabaseField
    var uuid:String? = null

    val userProfileFacade: UserProfileFacade get() {
        // challenge profile first when the event asks for it, otherwise (or if missing) the current user
        val userProfile : UserProfileFacade? =
                (if (event != null && event?.usesChallengeProfile!!) {
                    // Each access builds new services from the application context, so the result
                    // reflects whatever profile or user is current at call time.
                    UserProfileService(MyApp.applicationContext()).current
                } else {
                    null
                }) ?: UserService(MyApp.applicationContext()).currentUser

        // If there is no profile and no current user, an anonymous facade is returned, so callers
        // never get null; the only member it overrides is nickName, which returns fixed text.
        return userProfile ?: object : UserProfileFacade {
            override val nickName: String?
                get() = "NICKNAME NOT CONFIGURED"
        }
    }
}
