/*
 * Sets up the app's REST access: the init block builds one Gson, one OkHttp client and one
 * Retrofit RestAdapter, then turns each REST interface into a callable proxy exposed as a val.
 * Request bodies are written and responses read by that Gson, so snake_case JSON keys map to
 * camelCase fields and Date values pass through the two nested converters. Every request carries
 * the USER_AGENT header and the cookies of the companion-held CookieManager. initCookies must run
 * before the client is built, because the cookie jar wraps whatever cookieManager holds at that
 * moment.
 */
package com.solrodor.model.rest

import android.content.Context
import android.os.Build
import android.util.Log
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.solrodor.model.HekaBackend
import com.solrodor.walkingchallenge.app.BuildConfig
import com.jakewharton.retrofit.Ok3Client
import okhttp3.JavaNetCookieJar
import okhttp3.OkHttpClient
import org.joda.time.format.DateTimeFormat
import retrofit.RestAdapter
import retrofit.converter.GsonConverter
import java.lang.reflect.Type
import java.net.CookieHandler
import java.net.CookieManager
import java.net.CookiePolicy
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.TimeUnit

class RestModel(private val context: Context) {
    val gson: Gson

    val restSession: RestSession
    val restUser: RestUser
    val restAttendance: RestAttendance
    val restStepsBlock: RestStepsBlock
    val restStepsBlockBatch: RestStepsBlockBatch
    val restStepsConsolidation: RestStepsConsolidation
    val restDevice: RestDevice
    val restPasswordReset: RestPasswordReset
    val restAnalyzeQR: RestAnalyzeQR
    val restRanking: RestRanking
    val restGroupRanking: RestGroupRanking
    val restStat: RestStat
    val restGarmin: RestGarmin
    val restTicket: RestTicket
    val restMessage: RestMessage
    val restTheme: RestTheme
    val restEvent: RestEvent
    val restAirshipConfig: RestAirshipConfig
    val restUserProfile: RestUserProfile
    val restPersonalStat: RestPersonalStat

    init {

        gson = GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                .registerTypeAdapter(Date::class.java, DateDeserializer())
                .registerTypeAdapter(Date::class.java, DateSerializer())
                .registerTypeAdapterFactory(SerializableAsNullConverter())
                .addSerializationExclusionStrategy(object : ExclusionStrategy {
                    // Leaves a field out when writing JSON if it carries SkipSerialization; this
                    // strategy is registered for serialization only, so reading still fills such
                    // fields.
                    override fun shouldSkipField(fieldAttributes: FieldAttributes): Boolean {
                        return fieldAttributes.getAnnotation(SkipSerialization::class.java) != null
                    }

                    override fun shouldSkipClass(aClass: Class<*>): Boolean = false
                })
                .create()

        // Makes cookieManager non-null before JavaNetCookieJar wraps it a few lines below.
        initCookies()
        Log.v(TAG, "User Agent = " + USER_AGENT)
        val client = OkHttpClient.Builder()
                .cookieJar(JavaNetCookieJar(cookieManager))
                .readTimeout(25, TimeUnit.SECONDS)
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .build()
        // Debug builds log full requests and responses, including headers and bodies, while
        // release builds log nothing; each interface's annotated path, such as /api/steps_blocks,
        // is resolved against this endpoint.
        val adapter = RestAdapter.Builder()
                .setClient(Ok3Client(client))
                .setLogLevel(if (BuildConfig.DEBUG) RestAdapter.LogLevel.FULL else RestAdapter.LogLevel.NONE)
                .setEndpoint(HekaBackend.DEFAULT.restUrl())
                .setConverter(GsonConverter(gson))
                .setRequestInterceptor { request -> request.addHeader("User-Agent", USER_AGENT) }
                .build()

        // All proxies share this adapter, so they share its Gson, cookies, timeouts and User-Agent
        // header.
        restSession = adapter.create(RestSession::class.java)
        restUser = adapter.create(RestUser::class.java)
        restAttendance = adapter.create(RestAttendance::class.java)
        restStepsBlock = adapter.create(RestStepsBlock::class.java)
        restStepsBlockBatch = adapter.create(RestStepsBlockBatch::class.java)
        restStepsConsolidation = adapter.create(RestStepsConsolidation::class.java)
        restDevice = adapter.create(RestDevice::class.java)
        restPasswordReset = adapter.create(RestPasswordReset::class.java)
        restAnalyzeQR = adapter.create(RestAnalyzeQR::class.java)
        restRanking = adapter.create(RestRanking::class.java)
        restGroupRanking = adapter.create(RestGroupRanking::class.java)
        restStat = adapter.create(RestStat::class.java)
        restGarmin = adapter.create(RestGarmin::class.java)
        restTicket = adapter.create(RestTicket::class.java)
        restMessage = adapter.create(RestMessage::class.java)
        restTheme = adapter.create(RestTheme::class.java)
        restEvent = adapter.create(RestEvent::class.java)
        restAirshipConfig = adapter.create(RestAirshipConfig::class.java)
        restUserProfile = adapter.create(RestUserProfile::class.java)
        restPersonalStat = adapter.create(RestPersonalStat::class.java)
    }

    /**
     * Deletes every stored cookie first, then drops the manager so initCookies builds a new one
     * over a fresh PersistentCookieStore and installs it as the default handler.
     */
    fun forgetCookies() {
        if (cookieManager != null) {
            cookieManager!!.cookieStore?.removeAll()
        }

        cookieManager = null

        initCookies()
    }

    /**
     * Creates the manager when none exists yet or when the process-wide default handler has been
     * cleared; otherwise the existing one is kept.
     */
    private fun initCookies() {
        if (cookieManager == null || CookieHandler.getDefault() == null) {
            // The companion-held CookieManager, backed by a persistent store, is shared
            // by every RestModel instance and installed as the default CookieHandler.
            val store = PersistentCookieStore(context)
            cookieManager = CookieManager(store, CookiePolicy.ACCEPT_ALL)
            CookieHandler.setDefault(cookieManager)
        }

    }

    companion object {
        private var cookieManager: CookieManager? = null

        private var TAG = RestModel::class.java.simpleName

        /**
         * Built once when the companion is initialised; the parenthesised part carries the device
         * manufacturer, model and Android release.
         */
        internal val USER_AGENT = "org.auanet.walkingchallenge/2021080901/7.5.0 (" +
                Build.MANUFACTURER + " " + Build.MODEL + "; android " + Build.VERSION.RELEASE + ")"
    }

    /**
     * Parses the element's string with a Joda pattern ending in a zone offset, so a value at
     * 10:15:30.000+0200 becomes the instant 08:15:30 UTC; a string that does not match the pattern
     * makes parseDateTime throw.
     */
    class DateDeserializer : JsonDeserializer<Date> {

        override fun deserialize(element: JsonElement, type: Type, context: JsonDeserializationContext): Date {
            val dateString = element.asString
            val formatter = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
            return formatter.parseDateTime(dateString).toDate()
        }
    }

    class DateSerializer : JsonSerializer<Date> {

        override fun serialize(date: Date, type: Type, context: JsonSerializationContext): JsonElement {
            // A new formatter on each call keeps SimpleDateFormat instances unshared between
            // threads; with the zone forced to UTC the literal Z is accurate, so the instant
            // 08:15:30 UTC is written ending in T08:15:30.000Z.
            val output = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            output.timeZone = TimeZone.getTimeZone("UTC")
            return JsonPrimitive(output.format(date))
        }
    }
}
