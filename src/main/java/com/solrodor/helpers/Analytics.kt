/*
 * Logs a named Firebase Analytics event, and adds the message as a "Message" parameter only when
 * one is given.
 */
package com.solrodor.helpers

import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase

class Analytics {
    companion object {
        fun log(event: String, message: String? = null) {
            Firebase.analytics.logEvent(
                event
            ) {
                message?.let { param("Message", it) }
            }
        }
    }
}
