/*
 * Stores the challenge profile as an ORMLite row and exposes it through UserProfileFacade, whose
 * properties each column overrides. Optional numbers such as height, weight and birthYear are
 * nullable Int, so an unanswered field stays apart from a real 0. metric is a plain Boolean and
 * defaults to false.
 */
package com.solrodor.model

import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * The challenge profile of the active attendance. id 0 means not yet on the server. Each attribute
 * the theme can configure has a getter named get + the attribute in upper camel case.
 */
@DatabaseTable
class UserProfile : UserProfileFacade {
    /**
     * The database assigns this on insert. It is separate from id, which only the server sets.
     */
    @DatabaseField(generatedId = true)
    var localId: Int = 0
    @DatabaseField
    var id: Int = 0
    @DatabaseField
    override var nickName: String? = null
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
     * SQLite has no array column, so the whole array is stored as one serialized value and read
     * back in one piece.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    override var customLabels: Array<String>? = null
    @DatabaseField
    override var groupLabel: String? = null
    @DatabaseField
    override var metric: Boolean = false
    @DatabaseField
    override var connectInterest: String? = null
    @DatabaseField
    override var height: Int? = null
    @DatabaseField
    override var weight: Int? = null
    @DatabaseField
    override var gender: String? = null
    @DatabaseField
    override var birthYear: Int? = null
    @DatabaseField
    override var age: Int? = null
    @DatabaseField
    override var zip: Int? = null
    @DatabaseField
    override var ethnicity: String? = null
}
