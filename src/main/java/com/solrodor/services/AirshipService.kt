package com.solrodor.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.util.Log
import com.solrodor.model.AirshipConfig
import com.solrodor.model.rest.RestAirshipConfig
import com.solrodor.services.user.UserService
import com.solrodor.walkingchallenge.app.MyApp
import com.urbanairship.AirshipConfigOptions
import com.urbanairship.UAirship
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response
import java.sql.SQLException

/**
 * Push settings: downloads the server's Airship configs, keeps them locally and builds the Airship
 * takeoff options from them.
 */
class AirshipService(context: Context) : AbstractService(context) {

    /**
     * Replaces the stored configs with the server's; the delegate hears the outcome.
     */
    fun downloadAirshipConfigs() {
        rest.restAirshipConfig.download(object : Callback<RestAirshipConfig.AirshipConfigList> {
            override fun success(list: RestAirshipConfig.AirshipConfigList?, response: Response) {
                try {
                    model.airshipConfigDao.delete(model.airshipConfigDao.deleteBuilder().prepare())
                    list?.airshipConfigs?.forEach { model.airshipConfigDao.create(it) }
                    delegate?.serviceFinished(this@AirshipService)
                } catch (e: SQLException) {
                    Log.e(TAG, "Airship configs could not be saved", e)
                    delegate?.serviceFailed(this@AirshipService, "Airship configs could not be saved")
                }
            }

            override fun failure(error: RetrofitError) {
                Log.e(TAG, "Airship configs could not be retrieved from the server", error)
                delegate?.serviceFailed(this@AirshipService, "Airship configs could not be retrieved from the server")
            }
        })
    }

    /**
     * The first stored config, or null when none is stored.
     */
    fun getAirshipConfig(): AirshipConfig? {
        return try {
            model.airshipConfigDao.queryBuilder().queryForFirst()
        } catch (e: SQLException) {
            Log.e(TAG, "Airship config cannot be queried", e)
            null
        }
    }

    companion object {
        private val TAG = AirshipService::class.java.simpleName
        const val NOTIFICATION_CHANNEL_ID = "challenge_notifications"

        @JvmStatic
        fun getAirshipConfigOptions(config: AirshipConfig): AirshipConfigOptions {
            return AirshipConfigOptions.Builder()
                .setDevelopmentAppKey(config.developmentAppKey)
                .setDevelopmentAppSecret(config.developmentAppSecret)
                .setProductionAppKey(config.productionAppKey)
                .setProductionAppSecret(config.productionAppSecret)
                .setInProduction(config.inProduction)
                .setFcmSenderId(config.fcmSenderId)
                .build()
        }

        /**
         * Creates the app's channel for push notifications.
         */
        @JvmStatic
        fun setupNotificationChannel() {
            val manager = MyApp.applicationContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(
                NotificationChannel(NOTIFICATION_CHANNEL_ID, "Challenge", NotificationManager.IMPORTANCE_DEFAULT)
            )
        }

        /**
         * Names the Airship channel after the current user's server id, so pushes can address the
         * user; without a user the name is cleared.
         */
        @JvmStatic
        fun setupNamedUser() {
            val user = UserService(MyApp.applicationContext()).currentUser
            UAirship.shared().namedUser.id = user?.id?.toString()
        }
    }
}
