// Stand-in for Twitter Kit's core (com.twitter.sdk.android.core: Twitter, TwitterCore, SessionManager,
// TwitterSession, Callback, Result, TwitterException; not served). Twitter's sign-in is not reachable here: its
// answer is what a run or a test gives through TwitterCore.answerLogin(..), a session (signed in) or null
// (sign-in failed). The session manager keeps the active session in SharedPreferences, as the kit does.
package com.twitter.sdk.android.core

import android.content.Context

class TwitterSession(val userId: Long, val userName: String)

class Result<T>(@JvmField val data: T)

open class TwitterException(message: String) : RuntimeException(message)

abstract class Callback<T> {
    abstract fun success(result: Result<T>)
    abstract fun failure(exception: TwitterException)
}

object Twitter {
    internal var core: TwitterCore? = null

    @JvmStatic
    fun initialize(context: Context) {
        core = TwitterCore(context.applicationContext)
    }
}

class SessionManager internal constructor(context: Context) {
    private val prefs = context.getSharedPreferences("com.twitter.sdk.android:session_store", Context.MODE_PRIVATE)

    var activeSession: TwitterSession?
        get() = prefs.getString("user_name", null)?.let { TwitterSession(prefs.getLong("user_id", 0), it) }
        set(session) {
            prefs.edit().putLong("user_id", session?.userId ?: 0).putString("user_name", session?.userName).apply()
        }

    fun clearActiveSession() {
        activeSession = null
    }
}

class TwitterCore internal constructor(context: Context) {
    val sessionManager = SessionManager(context)

    companion object {
        private val answers = mutableListOf<TwitterSession?>()
        private var waiting: ((TwitterSession?) -> Unit)? = null

        @JvmStatic
        fun getInstance(): TwitterCore = Twitter.core ?: throw IllegalStateException("Must initialize Twitter before using getInstance()")

        /** Twitter's answer to the current (or next) sign-in: the signed-in session, or null when it failed. */
        @JvmStatic
        fun answerLogin(session: TwitterSession?) {
            val w = waiting
            if (w != null) { waiting = null; w(session) } else answers.add(session)
        }

        /** Signs in with the answer: the session becomes the active one and the callback hears the outcome. */
        internal fun authorize(callback: Callback<TwitterSession>?) {
            val answer: (TwitterSession?) -> Unit = { session ->
                if (session != null) {
                    getInstance().sessionManager.activeSession = session
                    callback?.success(Result(session))
                } else callback?.failure(TwitterException("Authorization failed, request was canceled."))
            }
            if (answers.isNotEmpty()) answer(answers.removeAt(0)) else waiting = answer
        }
    }
}
