/*
 * Connects the app to a Fitbit account and fetches daily step counts from it. authenticate runs an
 * implicit OAuth flow in a dialog, saves the returned credential in a SharedPreferences store and
 * keeps it in memory. The credential getter reloads it from that store when nothing is held.
 * collectSteps needs that credential and asks the steps endpoint for every day from a lookback
 * date to today. It hands the days with steps to the delegate as StepTrackerSteps. One shared
 * instance lives in the companion, and each init or getInstance call points it at the latest
 * Activity.
 */
package com.solrodor.devices

import android.app.Activity
import android.util.Log
import android.view.View
import android.webkit.WebView
import com.google.api.client.auth.oauth2.BearerToken
import com.google.api.client.auth.oauth2.Credential
import com.google.api.client.http.GenericUrl
import com.google.api.client.http.apache.ApacheHttpTransport
import com.google.api.client.json.jackson2.JacksonFactory
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.annotations.SerializedName
import com.solrodor.helpers.DateHelpers
import com.solrodor.model.StepTrackerSteps
import com.solrodor.services.device.DeviceService
import com.solrodor.services.stepsblock.StepsBlockService
import com.wuman.android.auth.AuthorizationFlow
import com.wuman.android.auth.DialogFragmentController
import com.wuman.android.auth.OAuthManager
import com.wuman.android.auth.oauth2.store.SharedPreferencesCredentialStore
import java.io.IOException
import java.net.URL
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class FitbitManager private constructor(var context: Activity) {
    /**
     * One client is built per instance and reused for every steps request.
     */
    private val client: OkHttpClient = OkHttpClient()

    var credential: Credential? = null
        get() {
            if (field == null) {
                try {
                    // Load runs only while no credential is held and fills a new credential, which
                    // is kept only when one was stored. A missing store or an empty one is logged
                    // and leaves the value null, so the next read tries again.
                    val stored = Credential(BearerToken.authorizationHeaderAccessMethod())
                    if (credentialStore.load(CLIENT_ID, stored)) field = stored
                } catch (e: IOException) {
                    Log.d(TAG, "credential store does not exist")
                } catch (e: NullPointerException) {
                    Log.d(TAG, "credential store is empty")
                }
            }
            return field
        }
        private set
    private var oauth: OAuthManager? = null
    /**
     * Built once in init from the first Activity's application context, so later context swaps do
     * not change it. authenticate, forget and the credential getter all use this same preference
     * file.
     */
    private val credentialStore: SharedPreferencesCredentialStore

    /**
     * Gson target for the steps reply: the list under "activities-steps", each entry holding a
     * day's step value and its dateTime. The dateTime parses with the yyyy-MM-dd format set in
     * collectSteps.
     */
    class FitbitResponse {
        @SerializedName("activities-steps")
        var activitiesSteps: ArrayList<Step>? = null

        inner class Step {
            var value: Int = 0
            var dateTime: Date? = null
        }
    }

    init {
        credentialStore = SharedPreferencesCredentialStore(
            context.applicationContext,
            CREDENTIALS_STORE_PREF_FILE, JSON_FACTORY
        )
    }

    /**
     * Starts the implicit grant for the activity scope with a bearer-header credential, the fixed
     * token and authorization URLs and the shared store. The delegate gets complete(true, null)
     * once a credential arrives and is saved. It gets complete(false, null) when any exception is
     * thrown while reading, storing or logging it.
     */
    fun authenticate(delegate: FitbitDelegate) {
        Log.v(TAG, "Authenticate")

        val builder = AuthorizationFlow.Builder(
            BearerToken.authorizationHeaderAccessMethod(),
            HTTP_TRANSPORT,
            JSON_FACTORY,
            GenericUrl(TOKEN_SERVER_URL),
            null,
            CLIENT_ID, AUTHORIZATION_SERVER_URL
        )
            .setScopes(listOf("activity"))
            .setCredentialStore(credentialStore)

        val controller = object : DialogFragmentController(
            context.fragmentManager, true,
            false, true
        ) {
            override fun getRedirectUri(): String {
                return OAUTH_CALLBACK_URL
            }

            // Clears the dialog web view's history on each progress update; the view is looked up
            // by android.R.id.primary, and nothing is cleared when it is not found.
            override fun setProgressShown(url: String?, view: View?, progress: Int): Boolean {
                val webView = view?.findViewById(android.R.id.primary) as WebView?
                webView?.clearHistory()
                return true
            }

            override fun disableWebViewCache(): Boolean {
                return false
            }

            override fun isJavascriptEnabledForWebView(): Boolean {
                return true
            }

            override fun removePreviousCookie(): Boolean {
                return true
            }
        }

        // Kept in the field so that forget can delete the credential through the same manager.
        oauth = OAuthManager(builder.build(), controller)
        oauth!!.authorizeImplicitly(CLIENT_ID, object : OAuthManager.OAuthCallback<Credential> {
            override fun run(future: OAuthManager.OAuthFuture<Credential>) {
                Log.v(TAG, "Received oAuth response")
                try {
                    // Setting the field here means later reads return it directly instead of
                    // loading from the store.
                    credential = future.result
                    credentialStore.store(CLIENT_ID, credential)

                    Log.v(TAG, "access-token present = " + (credential!!.accessToken != null))
                    Log.v(TAG, "expiration = " + credential!!.expiresInSeconds!!)

                    delegate.complete(true, null)
                } catch (e: IOException) {
                    delegate.complete(false, null)
                    Log.e(TAG, e.message, e)
                } catch (e1: Throwable) {
                    delegate.complete(false, null)
                    Log.e(TAG, e1.message, e1)
                }

            }
        }, null)
    }

    /**
     * Deletes the stored credential, through oauth when authenticate ran on this instance and
     * from the store otherwise, and drops the one held in memory.
     */
    fun forget() {
        if (oauth != null) {
            oauth!!.deleteCredential(CLIENT_ID, null, null)
        } else {
            credentialStore.delete(CLIENT_ID, null)
        }
        // Clearing the field makes the next read of credential try the store again.
        credential = null
    }

    /**
     * Without a credential it returns at once and never calls the delegate, so callers must
     * authenticate first. Otherwise the request is enqueued, and OkHttp completes the delegate
     * from its background thread rather than the UI thread.
     */
    fun collectSteps(fromDate: Date, delegate: FitbitDelegate) {
        Log.v(TAG, "collecSteps fromDate: $fromDate")

        if (credential == null) {
            return
        }

        val date = Date()
        val sfd = SimpleDateFormat("yyyy-MM-dd")

        // Both ends are formatted in the default time zone as whole calendar days. For example,
        // fromDate on day 10 with no paired device gives a start of day 8, and the end is today's
        // date.
        val start = sfd.format(determineLookbackDate(fromDate))
        val end = sfd.format(date)

        val gson = GsonBuilder().setDateFormat("yyyy-MM-dd").create()

        try {
            Log.v(TAG, "collectSteps")
            // API_URL can be overridden through the walkingchallenge.fitbitApi system property. A
            // malformed result throws MalformedURLException, which the IOException branch below
            // reports as failure.
            val url = URL("$API_URL/-/activities/steps/date/$start/$end.json")
            val builder = Request.Builder().url(url)
            val request = builder
                .addHeader("Authorization", "Bearer " + credential!!.accessToken)
                .build()

            client.newCall(request).enqueue(object : Callback {

                override fun onFailure(call: Call, e: IOException) {
                    Log.e(TAG, "fitbit call failed", e)
                    delegate.complete(false, null)
                }

                override fun onResponse(call: Call, response: Response) {
                    // The HTTP status is not checked, so success depends only on what the body
                    // parses to. string() reads the whole body and closes it.
                    val body = response.body()!!
                    val bodyString = body.string()

                    Log.v(TAG, "fitbit call received ${bodyString}")

                    try {
                        val fitbitResponse = gson.fromJson(bodyString, FitbitResponse::class.java)
                        // A body without "activities-steps", such as an error reply, is reported
                        // as failure.
                        if (fitbitResponse.activitiesSteps != null) {
                            val list = java.util.ArrayList<StepTrackerSteps>()
                            for (step in fitbitResponse.activitiesSteps!!) {
                                // Days with no steps are dropped, so a range holding only empty
                                // days completes with success and an empty list.
                                if (step.value > 0) {
                                    Log.v(TAG, "date = ${step.dateTime!!}")
                                    Log.v(TAG, "count = ${step.value}")

                                    val steps = StepTrackerSteps()
                                    // Each kept entry spans one whole day from the start of its
                                    // date.
                                    steps.date = DateHelpers.startOfDay(step.dateTime!!, 0)
                                    steps.count = step.value
                                    steps.duration = StepsBlockService.ONE_DAY
                                    list.add(steps)
                                }
                            }

                            delegate.complete(true, list)

                        } else {
                            delegate.complete(false, null)
                        }
                    } catch (e: JsonSyntaxException) {
                        Log.e(TAG, "fitbit response invalid json error", e)
                        delegate.complete(false, null)
                    }
                }
            })
        } catch (e: JsonSyntaxException) {
            Log.e(TAG, "json decode failed", e)
            delegate.complete(false, null)
        } catch (e: java.io.IOException) {
            Log.e(TAG, "fitbit call failed", e)
            delegate.complete(false, null)
        }
    }

    /**
     * Goes back two days from fromDate but never earlier than the paired device's creation time.
     * For example, fromDate on day 10 gives day 8, and a device created on day 9 moves it up to
     * day 9. With no paired device, or no creation time, the two-day value stands.
     */
    private fun determineLookbackDate(fromDate: Date): Date {
        val service = DeviceService(context)
        var date = DateHelpers.addMilliSeconds(fromDate, LOOKBACK_INTERVAL)

        val device = service.pairedDevice
        if (device != null && device.createdAt != null) {
            Log.v(TAG, "Fitbit device pairing date: ${device.createdAt}")
            if (date < device.createdAt!!) {
                date = device.createdAt!!
            }
        }

        Log.d(TAG, "Querying fitbit step source from date: $date")
        return date
    }

    companion object {

        internal val TAG = FitbitManager::class.java.simpleName
        private val CREDENTIALS_STORE_PREF_FILE = "oauth-tokens-production"
        private val TOKEN_SERVER_URL = "https://api.fitbit.com/oauth2/token"
        private val AUTHORIZATION_SERVER_URL =
            "https://www.fitbit.com/oauth2/authorize" + "?expires_in=2592000&prompt=consent"
        private val OAUTH_CALLBACK_URL = "https://localhost/Callback"
        private val API_URL = System.getProperty("walkingchallenge.fitbitApi", "https://api.fitbit.com/1/user")
        private val CLIENT_ID = "YOUR_FITBIT_CLIENT_ID"
        private val LOOKBACK_INTERVAL = -172800000L  // 2 days

        private val JSON_FACTORY = JacksonFactory()
        private val HTTP_TRANSPORT = ApacheHttpTransport()


        private var ourInstance: FitbitManager? = null

        /**
         * The first call creates the shared instance. Later calls only swap in the new Activity,
         * which the next auth dialog and DeviceService lookup use. The credential store keeps the
         * first Activity's application context.
         */
        fun init(context: Activity) {
            if (ourInstance == null) {
                ourInstance = FitbitManager(context)
            } else {
                ourInstance!!.context = context
            }
        }

        fun getInstance(context: Activity): FitbitManager {
            init(context)
            return ourInstance as FitbitManager
        }
    }
}
