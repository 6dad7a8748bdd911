// Stand-in for Firebase Analytics' FirebaseAnalytics (firebase-analytics, not served): records the events the
// app logs, in order, for a run or a test to read (loggedEvents); nothing is sent to Google.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import java.util.WeakHashMap

class FirebaseAnalytics private constructor() {
    val loggedEvents = mutableListOf<Pair<String, Bundle?>>()

    fun logEvent(name: String, params: Bundle?) {
        loggedEvents.add(name to params)
    }

    companion object {
        private val instances = WeakHashMap<Context, FirebaseAnalytics>()

        /** One instance per application. */
        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics =
            instances.getOrPut(context.applicationContext) { FirebaseAnalytics() }
    }
}
