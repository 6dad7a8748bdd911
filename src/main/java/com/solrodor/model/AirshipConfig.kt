package com.solrodor.model

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * Push (Airship) settings served by the backend, from which the Airship options are built.
 */
@DatabaseTable
class AirshipConfig {
    @DatabaseField(generatedId = true)
    var localId: Int = 0
    @DatabaseField
    var id: Int = 0
    @DatabaseField
    var developmentAppKey: String? = null
    @DatabaseField
    var developmentAppSecret: String? = null
    @DatabaseField
    var productionAppKey: String? = null
    @DatabaseField
    var productionAppSecret: String? = null
    @DatabaseField
    var inProduction: Boolean = false
    @DatabaseField
    var fcmSenderId: String? = null
}
