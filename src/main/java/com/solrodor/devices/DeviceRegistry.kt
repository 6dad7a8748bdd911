/*
 * Lists the supported step sources, each linked to a device class, a display name or name pattern,
 * an icon and its width, and a StepSource. findByName maps a tracker's name to an entry, and
 * reflection on the entry's class decides BLE and buzz support, builds the device and reads its
 * BLE service UUID. DeviceManager uses findByName and isBle to decide whether discovery gets a
 * timeout.
 */
package com.solrodor.devices

import android.app.Activity
import com.solrodor.devices.mock.MockTracker
import com.solrodor.services.device.StepSource
import java.util.UUID

enum class DeviceRegistry(val clazz:Class<*>, val deviceName:String, val icon:Int, val iconWidth:Int, val source: StepSource?) {
    PHONE(PhoneStepTracker::class.java, "Phone", PhoneStepTracker.ICON, 100, StepSource.PHONE),
    FITBIT(Fitbit::class.java, Fitbit.NAME, Fitbit.ICON, 200, StepSource.FITBIT),
    MOCK(MockTracker::class.java, MockTracker.name, PhoneStepTracker.ICON, 100, StepSource.MOCK),
    GARMIN(Garmin::class.java, "Garmin", Garmin.ICON, 200, StepSource.GARMIN),
    GOOGLEFIT(GoogleFitApi2StepTracker::class.java, "Google Fit", GoogleFitApi2StepTracker.ICON, 100, StepSource.GOOGLEFIT),
    /**
     * deviceName is a regex here; for example "ATS01" matches it through the pattern, not by
     * equality.
     */
    SPARKBAND(SparkBand::class.java, "FITs.+|ATS.+|ADA.+|DD.+", SparkBand.ICON, 100, StepSource.SPARKBAND),
    FITPOLO(FitPolo::class.java, "FP .+", FitPolo.ICON, 100, StepSource.FITPOLO);

    companion object {
        /**
         * Entries are checked in declaration order and the first match wins; each name is tried as
         * a literal, then as a full-string regex, so "FP 12" gives FITPOLO and an unmatched name
         * gives null.
         */
        fun findByName( name:String):DeviceRegistry? {
            for(d in values()){
                if(d.deviceName==name || name.matches(d.deviceName.toRegex())) {
                    return d
                }
            }
            return null
        }

        fun getBleValues(): List<DeviceRegistry> {
            return values().filter { it.isBle() }
        }
    }

    fun createInstance(activity:Activity):ConnectedDevice?{
        var device: ConnectedDevice? = null
        // Tries a static getInstance(Activity), then an Activity constructor, then a no-argument
        // constructor; only an InstantiationException from the last yields null, and other
        // reflection errors are not caught.
        try {
            // First try to call getInstance
            device = clazz.getMethod("getInstance", Activity::class.java).invoke(null, activity) as ConnectedDevice
        }catch (e:NoSuchMethodException){
            try {
                // Next try to instance with Activity constructor
                device = clazz.getConstructor(Activity::class.java).newInstance(activity) as ConnectedDevice
            }catch (e:NoSuchMethodException){
                try {
                    // Finally try empty constructor
                    device = clazz.newInstance() as ConnectedDevice
                }catch (e:InstantiationException) {
                }
            }
        }

        return device
    }

    /**
     * True when the class is BLEDevice or extends or implements it.
     */
    fun isBle(): Boolean {
        return BLEDevice::class.java.isAssignableFrom(clazz)
    }

    fun isBuzzable(): Boolean {
        return Buzzable::class.java.isAssignableFrom(clazz)
    }

    /**
     * Reads the static serviceUUID field declared on the class itself; a class without that field
     * makes getDeclaredField throw NoSuchFieldException.
     */
    fun getBleUUID(): UUID? {
        return clazz.getDeclaredField("serviceUUID").get(null) as UUID?
    }
 }
