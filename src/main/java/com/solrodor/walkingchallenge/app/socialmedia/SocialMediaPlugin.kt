/*
 * Defines a share target: a button label, a login flag and call, and a share call whose optional
 * completion reports success and a message.
 */
package com.solrodor.walkingchallenge.app.socialmedia

interface SocialMediaPlugin {

    fun performShare(content: SocialMediaShareContent, requestCode: Int,
                     completion: ((Boolean, String?) -> Unit)? = null)

    fun performLogin(requestCode: Int)

    val label: String

    val needsLogin: Boolean
}
