/*
 * Mutable share payload whose fields may each be null; the fragment sets photo before each share.
 */
package com.solrodor.walkingchallenge.app.socialmedia

import android.net.Uri

data class SocialMediaShareContent(
    var hashtag: String?,
    var handle: String?,
    var text: String?,
    var photo: Uri?,
    var link: String?
)
