// Stand-in for Urban Airship's UAirship, AirshipConfigOptions and NamedUser (com.urbanairship, urbanairship-core;
// not served). takeOff keeps the options and calls the ready callback on the main thread; no channel is
// registered with Airship's servers, so pushes reach the app through PushManager.deliverPush(..), which a
// run or a test calls.
package com.urbanairship

import android.app.Application
import android.os.Handler
import android.os.Looper
import com.urbanairship.push.PushManager

class UAirship private constructor(val airshipConfigOptions: AirshipConfigOptions?) {
    val pushManager = PushManager()
    val namedUser = NamedUser()

    fun interface OnReadyCallback {
        fun onAirshipReady(airship: UAirship)
    }

    companion object {
        private var shared: UAirship? = null

        @JvmStatic
        fun isFlying() = shared != null

        @JvmStatic
        fun takeOff(application: Application, options: AirshipConfigOptions?, readyCallback: OnReadyCallback?) {
            if (shared != null) return
            // Null options stay null in this stub, whereas Airship loads them from
            // airshipconfig.properties in the app's assets. The application argument is not used.
            val airship = UAirship(options)
            shared = airship
            Handler(Looper.getMainLooper()).post { readyCallback?.onAirshipReady(airship) }
        }

        @JvmStatic
        fun shared(): UAirship = shared ?: throw IllegalStateException("Take off must be called before shared()")

        @JvmStatic
        fun land() {
            shared = null
        }
    }
}

class NamedUser {
    var id: String? = null
}

class AirshipConfigOptions private constructor(
    val developmentAppKey: String?, val developmentAppSecret: String?,
    val productionAppKey: String?, val productionAppSecret: String?,
    val inProduction: Boolean, val fcmSenderId: String?
) {
    class Builder {
        private var developmentAppKey: String? = null
        private var developmentAppSecret: String? = null
        private var productionAppKey: String? = null
        private var productionAppSecret: String? = null
        private var inProduction = false
        private var fcmSenderId: String? = null

        fun setDevelopmentAppKey(key: String?) = apply { developmentAppKey = key }
        fun setDevelopmentAppSecret(secret: String?) = apply { developmentAppSecret = secret }
        fun setProductionAppKey(key: String?) = apply { productionAppKey = key }
        fun setProductionAppSecret(secret: String?) = apply { productionAppSecret = secret }
        fun setInProduction(inProduction: Boolean) = apply { this.inProduction = inProduction }
        fun setFcmSenderId(senderId: String?) = apply { fcmSenderId = senderId }
        fun build() = AirshipConfigOptions(developmentAppKey, developmentAppSecret, productionAppKey, productionAppSecret, inProduction, fcmSenderId)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}
