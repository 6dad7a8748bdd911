// Stand-in for Okta AppAuth Android's OktaAppAuth (com.okta.appauth.android, not served): the single sign-on
// login that opens the Okta page. Here the page's answer is what a run or a test gives through answerLogin:
// an access token (signed in: the completion intent is sent) or null (the user gave up: the cancel intent is sent).
// The tokens are kept in SharedPreferences, as the library keeps its auth state.
package com.okta.appauth.android

import android.app.PendingIntent
import android.content.Context
import android.os.Handler
import android.os.Looper
import net.openid.appauth.AuthorizationException

class OktaAppAuth private constructor(context: Context) {
    private val prefs = context.getSharedPreferences("AuthState", Context.MODE_PRIVATE)

    interface OktaAuthListener {
        fun onSuccess()
        fun onTokenFailure(ex: AuthorizationException)
    }

    val tokens: Tokens
        get() = Tokens(prefs.getString(ACCESS_TOKEN, null))

    /** The listener hears, on the main thread, that the client is ready. */
    fun init(context: Context, listener: OktaAuthListener) {
        Handler(Looper.getMainLooper()).post { listener.onSuccess() }
    }

    fun login(context: Context, completionIntent: PendingIntent, cancelIntent: PendingIntent) {
        val answer: (String?) -> Unit = { token ->
            if (token != null) {
                prefs.edit().putString(ACCESS_TOKEN, token).apply()
                completionIntent.send()
            } else cancelIntent.send()
        }
        if (answers.isNotEmpty()) answer(answers.removeAt(0)) else waiting = answer
    }

    fun clearSession() {
        prefs.edit().remove(ACCESS_TOKEN).apply()
    }

    fun dispose() {}

    companion object {
        private const val ACCESS_TOKEN = "access_token"
        private val answers = mutableListOf<String?>()
        private var waiting: ((String?) -> Unit)? = null

        /** Every instance reads the same stored state. */
        @JvmStatic
        fun getInstance(context: Context): OktaAppAuth = OktaAppAuth(context.applicationContext)

        /** The Okta page's answer to the current (or next) login: an access token, or null when cancelled. */
        @JvmStatic
        fun answerLogin(accessToken: String?) {
            val w = waiting
            if (w != null) { waiting = null; w(accessToken) } else answers.add(accessToken)
        }
    }
}

class Tokens(val accessToken: String?)
