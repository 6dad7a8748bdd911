package com.solrodor.services.user

/**
 * The user attributes of the account screens that a theme can hide, matched by name.
 */
enum class UserAttribute {
    FIRSTNAME, LASTNAME, EMAIL, NICKNAME, COMPANYNAME, JOBTITLE, COUNTRY, GROUP
}
