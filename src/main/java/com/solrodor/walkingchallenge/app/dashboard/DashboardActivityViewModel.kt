/*
 * Holds dashboard state across configuration changes: the shared band and device services, the
 * selected tab and pager position, the current step sums, and battery readings published as
 * LiveData. setupAirship brings up push messaging and runs its completion once it is ready, and
 * skips takeoff when Airship is already flying. updateBatteryPower copies the paired device's
 * battery state into the two LiveData fields.
 */
package com.solrodor.walkingchallenge.app.dashboard

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.solrodor.services.AbstractService
import com.solrodor.services.AirshipService
import com.solrodor.services.ServiceDelegate
import com.solrodor.services.device.DeviceService
import com.solrodor.services.sparkband.StepTrackerService
import com.solrodor.services.stepsblock.StepSums
import com.urbanairship.UAirship

class DashboardActivityViewModel : ViewModel() {

    var bandService : StepTrackerService? = null
    var deviceService : DeviceService? = null
    var selectedTabItem = 0
    var currentItem = 0
    var currentSums : StepSums = StepSums()
    private val _batteryPercent = MutableLiveData<Int>()
    val batteryPercent : LiveData<Int>
        get() = _batteryPercent
    private val _batteryLabel = MutableLiveData<String>()
    val batteryLabel: LiveData<String>
        get() = _batteryLabel

    /**
     * If Airship is already flying, only the named user is refreshed. Otherwise the config is
     * downloaded first and takeOff runs from serviceFinished. completion runs only on those two
     * paths, never when the download fails or yields no config.
     */
    fun setupAirship(application: Application, completion : () -> Unit) {
        if (UAirship.isFlying()) {
            AirshipService.setupNamedUser()
            completion()
            return
        }
        val airshipService = AirshipService(application.applicationContext)
        airshipService.serviceDelegate = object : ServiceDelegate {
            override fun serviceFinished(service: AbstractService) {
                airshipService.getAirshipConfig()?.let { config ->
                    val options = AirshipService.getAirshipConfigOptions(config)
                    UAirship.takeOff(application, options, UAirship.OnReadyCallback {
                        UAirship.shared().pushManager.userNotificationsEnabled = true
                        AirshipService.setupNotificationChannel()
                        AirshipService.setupNamedUser()
                        completion()
                    })
                }
            }

            override fun serviceFailed(service: AbstractService, errorMessage: String) {

            }

            override fun serviceProgress(service: AbstractService, progress: Int) {

            }
        }
        airshipService.downloadAirshipConfigs()
    }

    /**
     * With no device service or no paired device, both values are left untouched. Before any
     * battery update the label shows …% and the percent is 0; after one, a reading of 73 gives 73%
     * and 73. Assigning value must happen on the main thread.
     */
    fun updateBatteryPower() {
        this.deviceService?.let { service ->
            service.pairedDevice?.let {
                val batteryPower = it.batteryPercent
                if (it.lastBatteryUpdate == null) {
                    _batteryLabel.value = "…%"
                    _batteryPercent.value = 0
                } else {
                    _batteryLabel.value = "$batteryPower%"
                    _batteryPercent.value = batteryPower
                }
            }
        }
    }
}
