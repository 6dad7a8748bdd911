/*
 * Fetches airship configurations; the callback receives AirshipConfigList, whose list is null when
 * the JSON lacks airship_configs.
 */
package com.solrodor.model.rest

import com.solrodor.model.AirshipConfig
import retrofit.Callback
import retrofit.http.GET

interface RestAirshipConfig {
    @GET("/api/airship_configs")
    fun download(callback: Callback<AirshipConfigList>)

    class AirshipConfigList {
        var airshipConfigs: List<AirshipConfig>? = null
    }
}
