/*
 * ORMLite row holding one sign-on client setup: client identifier, redirect and issuer URIs,
 * scopes and a linked Theme.
 */
package com.solrodor.model

import com.j256.ormlite.field.DatabaseField

import java.util.Date

class SsoConfig {

    @DatabaseField(generatedId = true)
    var localId: Int = 0

    @DatabaseField var updatedAt: Date? = null
    @DatabaseField var title: String? = null
    @DatabaseField var ssoConfigType: String? = null
    @DatabaseField var clientIdentifier: String? = null
    @DatabaseField var redirectUri: String? = null
    @DatabaseField var endSessionRedirectUri: String? = null
    /**
     * Kept as a String rather than a Boolean, so reading it as true or false is left to the
     * caller.
     */
    @DatabaseField var isExclusive: String? = null
    @DatabaseField var issuerUri: String? = null
    @DatabaseField var scopes: String? = null
    /**
     * foreignAutoRefresh makes ORMLite load the whole Theme row each time this config is read.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    var theme: Theme? = null

}
