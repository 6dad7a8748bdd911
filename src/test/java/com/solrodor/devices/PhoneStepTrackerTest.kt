package com.solrodor.devices

import android.hardware.Sensor
import android.hardware.SensorManager
import com.solrodor.helpers.Formatters
import com.solrodor.walkingchallenge.app.AppTest
import com.solrodor.walkingchallenge.app.StepCounterService
import com.solrodor.walkingchallenge.app.AppTestSupport.nextStarted
import com.solrodor.walkingchallenge.app.AppTestSupport.visibleTexts
import com.solrodor.walkingchallenge.app.pairing.Trackers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder

/** J11: the phone's step counter sensor feeds StepCounterService; each closed minute becomes a block, locally, on the server and on the dashboard. */
class PhoneStepTrackerTest : AppTest() {

    @Test
    fun sensorStepsBecomeBlocksOnTheServerAndDashboard() {
        val screen = Trackers.choice()
        val service = Trackers.stepCounterService()
        Trackers.tap(screen, "Phone")
        nextStarted()
        val sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager::class.java)
        fun counter(total: Int) = shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
            .setSensor(sensors.getDefaultSensor(Sensor.TYPE_STEP_COUNTER)).setValues(floatArrayOf(total.toFloat()))
            .setTimestamp(System.nanoTime()).build())

        counter(0)      // after a reboot: ignored
        counter(1000)   // the first reading is only the baseline
        counter(1012)
        counter(1030)
        Thread.sleep(61_000) // a period closes with the first reading more than a minute after its start
        counter(1040)   // opens the next period, which is not handed over yet

        val dashboard = Trackers.syncOnDashboard(30)
        assertEquals(listOf(30L), Trackers.serverDays())
        assertTrue(visibleTexts(dashboard.window.decorView).toString(), Formatters.stepsFormatter().format(30) in visibleTexts(dashboard.window.decorView))

        // Disconnected and connected again, the tracker starts the service anew
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val tracker = PhoneStepTracker.getInstance(screen)
        tracker.disconnect()
        while (app.nextStartedService != null) Unit
        tracker.connect {}
        assertEquals(StepCounterService::class.java.name, app.nextStartedService?.component?.className)
        // A service that is stopped no longer listens to the sensor.
        service.onDestroy()
        assertTrue(shadowOf(sensors).listeners.isEmpty())
    }
}
