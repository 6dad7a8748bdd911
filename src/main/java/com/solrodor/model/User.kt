/*
 * Stores a user profile as an ORMLite table and exposes it through UserProfileFacade. The profile
 * columns override facade properties, and facade members it does not override, such as height or
 * zip, keep their defaults. Credential, activation and token fields are not columns and are
 * written only through the explicit setters. Paired device and active attendance are foreign rows
 * refreshed along with the user.
 */
package com.solrodor.model

import com.google.gson.annotations.SerializedName
import com.solrodor.model.rest.SkipSerialization
import com.j256.ormlite.dao.ForeignCollection
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.field.ForeignCollectionField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class User: UserProfileFacade {

    /**
     * ORMLite assigns this when the row is created, so it stays 0 on an object not yet stored.
     */
    @DatabaseField(generatedId = true)
    var localId = 0

    /**
     * Separate from localId and not generated, so it holds whatever is set, 0 by default.
     */
    @DatabaseField
    var id = 0

    @DatabaseField
    var firstName: String? = null

    @DatabaseField
    var lastName: String? = null

    @DatabaseField
    var companyName: String? = null

    @DatabaseField
    var jobTitle: String? = null

    @DatabaseField
    var email: String? = null

    @DatabaseField
    override var nickName: String? = null

    @DatabaseField
    var countryCode3: String? = null

    @DatabaseField
    override var countryCode2: String? = null

    @DatabaseField
    override var country: String? = null

    @DatabaseField
    override var group: String? = null

    @DatabaseField
    override var custom1: String? = null

    @DatabaseField
    override var custom2: String? = null

    @DatabaseField
    override var custom3: String? = null

    @DatabaseField
    override var custom4: String? = null

    @DatabaseField
    override var custom5: String? = null

    /**
     * Holds the labels as one comma-separated string, and names the column and JSON key explicitly
     * so the leading underscore appears in neither.
     */
    @DatabaseField(columnName = "customLabels")
    @SerializedName(value = "custom_labels")
    var _customLabels: String? = null
    override val customLabels: Array<String>
        get() {
            // Splits on commas without trimming, so "a,b" yields ["a", "b"] and "a, b" yields
            // ["a", " b"]; a null column yields an empty array.
            return _customLabels?.split(',')?.toTypedArray() ?: arrayOf()
        }

    @DatabaseField
    override var metric = false

    internal var password: String? = null

    internal var passwordConfirmation: String? = null

    internal var activationCode: String? = null

    internal var pairedDeviceId: Int? = null

    private var welcomeEvent: String? = null

    private var accessToken: String? = null

    // One device paired per account
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    var pairedDevice: Device? = null

    // One active attendance at a time
    @SkipSerialization
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    var activeAttendance: Attendance? = null

    // All attendances associated with this user
    @SkipSerialization
    @ForeignCollectionField
    var attendances: ForeignCollection<Attendance>? = null

    val stepCount: Long? = null

    /**
     * Gives callers a plain setter, since the backing property is internal.
     */
    fun setPassword(password: String?) {
        this.password = password
    }

    fun setPasswordConfirmation(passwordConfirmation: String?) {
        this.passwordConfirmation = passwordConfirmation
    }

    fun setActivationCode(activationCode: String?) {
        this.activationCode = activationCode
    }

    fun setPairedDeviceId(pairedDeviceId: Int?) {
        this.pairedDeviceId = pairedDeviceId
    }

    fun setWelcomeEvent(welcomeEvent: String?) {
        this.welcomeEvent = welcomeEvent
    }

    fun setAccessToken(accessToken: String?) {
        this.accessToken = accessToken
    }
}
