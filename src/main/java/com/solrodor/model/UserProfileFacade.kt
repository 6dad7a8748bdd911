/*
 * Describes the profile values readable from a user. nickName is the only member an implementer
 * must supply. Every other property has a default: null for most, an empty array for customLabels
 * and false for metric.
 */
package com.solrodor.model

interface UserProfileFacade {
    val nickName: String?

    val countryCode2: String?
        get() = null
    val country: String?
        get() = null

    val group: String?
        get() = null

    val custom1: String?
        get() = null
    val custom2: String?
        get() = null
    val custom3: String?
        get() = null
    val custom4: String?
        get() = null
    val custom5: String?
        get() = null

    /**
     * Nullable here, though User overrides it with a non-null array.
     */
    val customLabels: Array<String>?
        get() = arrayOf()

    val groupLabel: String?
        get() = null

    val metric: Boolean
        get() = false

    val connectInterest: String?
        get() = null

    val height: Int?
        get() = null
    val weight: Int?
        get() = null
    val gender: String?
        get() = null
    val birthYear: Int?
        get() = null
    val age: Int?
        get() = null

    val zip: Int?
        get() = null
    val ethnicity: String?
        get() = null
}
