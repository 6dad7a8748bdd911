// Stand-in for play-services-base's GoogleApiClient, Api and PendingResult (not served here), for the Google Fit
// stand-in: connect succeeds when the signed-in account (see GoogleSignIn) was granted the scopes added to
// the client, and otherwise fails with SIGN_IN_REQUIRED, whose resolution opens the sign-in screen.
// Callbacks and results are delivered on the main thread.
package com.google.android.gms.common.api

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity
import com.google.android.gms.common.ConnectionResult
import java.util.concurrent.TimeUnit

class Api<O>(val name: String) {
    interface ApiOptions { class NoOptions : ApiOptions }
}

class PendingResult<R : Result>(private val result: R) {
    /**
     * maxTime and timeUnit are ignored in this stub, which posts the result to the main thread at
     * once, whereas Play services' PendingResult ends a wait longer than maxTime with a timeout
     * status.
     */
    fun setResultCallback(callback: ResultCallback<in R>, maxTime: Long, timeUnit: TimeUnit) {
        Handler(Looper.getMainLooper()).post { callback.onResult(result) }
    }
}

class GoogleApiClient private constructor(
    internal val context: Context,
    private val scopes: List<Scope>,
    private val callbacks: List<ConnectionCallbacks>,
    private val failedListeners: List<OnConnectionFailedListener>
) {
    var isConnected = false
        private set

    interface ConnectionCallbacks {
        fun onConnected(connectionHint: Bundle?)
        fun onConnectionSuspended(cause: Int)

        companion object {
            const val CAUSE_SERVICE_DISCONNECTED = 1
            const val CAUSE_NETWORK_LOST = 2
        }
    }

    interface OnConnectionFailedListener {
        fun onConnectionFailed(result: ConnectionResult)
    }

    class Builder(private val context: Context) {
        private val scopes = mutableListOf<Scope>()
        private val callbacks = mutableListOf<ConnectionCallbacks>()
        private val failedListeners = mutableListOf<OnConnectionFailedListener>()

        /**
         * The API is ignored in this stub, so whether connect succeeds depends only on the scopes
         * added to the builder.
         */
        fun addApi(api: Api<*>) = this
        fun addScope(scope: Scope) = apply { scopes.add(scope) }
        fun addConnectionCallbacks(listener: ConnectionCallbacks) = apply { callbacks.add(listener) }
        fun addOnConnectionFailedListener(listener: OnConnectionFailedListener) = apply { failedListeners.add(listener) }
        fun build() = GoogleApiClient(context, scopes, callbacks, failedListeners)
    }

    fun connect() {
        Handler(Looper.getMainLooper()).post {
            val account = GoogleSignIn.lastAccount(context)
            if (account != null && account.grantedScopes.containsAll(scopes)) {
                isConnected = true
                callbacks.forEach { it.onConnected(null) }
            } else {
                val signIn = Intent(context, SignInHubActivity::class.java)
                    .putExtra(GoogleSignIn.EXTRA_SCOPES, scopes.map { it.scopeUri }.toTypedArray())
                val resolution = PendingIntent.getActivity(context, 0, signIn, PendingIntent.FLAG_IMMUTABLE)
                failedListeners.forEach { it.onConnectionFailed(ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, resolution)) }
            }
        }
    }

    fun disconnect() {
        isConnected = false
    }
}
