// Stand-in for Urban Airship's PushManager, PushListener and PushMessage (com.urbanairship.push; not served):
// listeners hear each push that a run or a test delivers with deliverPush(..). No notification is posted by
// the stand-in, so listeners are told notificationPosted = false.
package com.urbanairship.push

import android.os.Bundle

class PushMessage(private val pushBundle: Bundle) {
    val alert: String?
        get() = pushBundle.getString(EXTRA_ALERT)

    companion object {
        const val EXTRA_ALERT = "com.urbanairship.push.ALERT"
    }
}

fun interface PushListener {
    fun onPushReceived(message: PushMessage, notificationPosted: Boolean)
}

class PushManager {
    private val listeners = mutableListOf<PushListener>()
    var userNotificationsEnabled = false

    fun addPushListener(listener: PushListener) {
        listeners.add(listener)
    }

    /** A push arriving from Airship. */
    fun deliverPush(message: PushMessage) {
        listeners.toList().forEach { it.onPushReceived(message, false) }
    }
}
