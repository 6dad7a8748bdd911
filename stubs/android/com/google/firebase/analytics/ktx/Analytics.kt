// Stand-in for firebase-analytics-ktx (com.google.firebase.analytics.ktx; not served): Firebase.analytics, the
// logEvent builder and ParametersBuilder, on the FirebaseAnalytics stand-in and the served FirebaseApp.
package com.google.firebase.analytics.ktx

import android.os.Bundle
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.ktx.Firebase

/** As with the library, this needs the default FirebaseApp (Firebase.app). */
val Firebase.analytics: FirebaseAnalytics
    get() = FirebaseAnalytics.getInstance(FirebaseApp.getInstance().applicationContext)

inline fun FirebaseAnalytics.logEvent(name: String, block: ParametersBuilder.() -> Unit) =
    logEvent(name, ParametersBuilder().apply(block).bundle)

class ParametersBuilder {
    val bundle = Bundle()

    fun param(key: String, value: String) = bundle.putString(key, value)
}
