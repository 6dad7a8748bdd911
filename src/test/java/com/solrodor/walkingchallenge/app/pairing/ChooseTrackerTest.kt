package com.solrodor.walkingchallenge.app.pairing

import android.app.Activity
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.fitness.Fitness
import com.solrodor.devices.DeviceManager
import com.solrodor.devices.FitbitManager
import com.solrodor.devices.GoogleFitApi2StepTracker
import com.solrodor.devices.PhoneStepTracker
import com.solrodor.services.device.DeviceService
import com.solrodor.services.stepsblock.StepsBlockService
import com.solrodor.services.user.UserService
import com.solrodor.walkingchallenge.app.AppTest
import com.solrodor.walkingchallenge.app.AppTestSupport.backend
import com.solrodor.walkingchallenge.app.AppTestSupport.startAt
import com.solrodor.walkingchallenge.app.AppTestSupport.launch
import com.solrodor.walkingchallenge.app.AppTestSupport.login
import com.solrodor.walkingchallenge.app.AppTestSupport.nextStarted
import com.solrodor.walkingchallenge.app.AppTestSupport.visibleTexts
import com.solrodor.walkingchallenge.app.AppTestSupport.waitFor
import com.solrodor.walkingchallenge.app.R
import com.solrodor.walkingchallenge.app.StepCounterService
import com.solrodor.walkingchallenge.app.dashboard.DashboardActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowSensor
import java.time.Duration
import java.util.Date
import java.util.TimeZone

/** J10: the tracker choice offers what the theme and the phone allow; a choice is paired locally and on the server. */
class ChooseTrackerTest : AppTest() {

    @Test
    fun offersAllowedTrackersAndPairsTheChosenOne() {
        val first = Trackers.choice(stepCounter = false)
        assertEquals(listOf("Google Fit", "Fitbit", "Garmin", "Your band Tracker"), Trackers.options(first))
        first.onOptionsItemSelected(RoboMenuItem(R.id.action_skip)) // Skip: the dashboard, with this screen kept
        assertEquals(DashboardActivity::class.java.name, nextStarted().component!!.className)
        assertTrue(!first.isFinishing && DeviceService(first).pairedDevice == null)

        val screen = Trackers.choice(stepCounter = true)
        assertEquals(listOf("Phone", "Google Fit", "Fitbit", "Garmin", "Your band Tracker"), Trackers.options(screen))
        Trackers.stepCounterService()
        Trackers.tap(screen, "Phone")
        assertEquals(DashboardActivity::class.java.name, nextStarted().component!!.className)
        waitFor { DeviceService(screen).pairedDevice?.id ?: 0 != 0 }
        assertEquals("Phone", DeviceService(screen).pairedDevice!!.name)
    }
}

/** What the tracker tests share: the way to the choice screen, the host's part for services and results, the dashboard's sync. */
internal object Trackers {
    private val app get() = RuntimeEnvironment.getApplication()
    const val DAY = 86_400_000L

    /** Logs the walker in to spring-walk (through the launcher, which loads the event's theme) and opens the tracker choice. */
    fun choice(stepCounter: Boolean = true): ChooseTrackerActivity {
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER, stepCounter)
        if (UserService(app).currentUser != null) return launch(Intent(app, ChooseTrackerActivity::class.java)) as ChooseTrackerActivity
        startAt("spring-walk") // the login screen, once the theme is in
        return launch(login("walker@dev.example", "walk1234")) as ChooseTrackerActivity
    }

    fun options(screen: Activity) = visibleTexts(screen.findViewById(R.id.trackerTable))

    fun tap(screen: Activity, text: String) {
        fun find(v: View): View? = if (v is TextView && v.text.toString() == text) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        find(screen.window.decorView)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Presses OK on the dialog that the screen shows under the tag. */
    fun ok(screen: FragmentActivity, tag: String) {
        val dialog = (screen.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).dialog as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The host's part for a screen started for a result: runs it until it finishes, then hands its result back. */
    fun finishForResult(screen: Activity, started: Intent = nextStarted(), act: (Activity) -> Unit = {}) {
        val child = launch(started)
        act(child)
        waitFor { child.isFinishing }
        shadowOf(screen).receiveResult(started, shadowOf(child).resultCode, shadowOf(child).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The host's part for the phone's step counter: the sensor, and the running service that binding reaches. */
    fun stepCounterService(): StepCounterService {
        shadowOf(app.getSystemService(SensorManager::class.java)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER))
        val service = Robolectric.buildService(StepCounterService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, StepCounterService::class.java), service.onBind(null))
        return service
    }

    /** Moves the pairing (and its last sync) back in time, as if the tracker had been paired days ago. */
    fun pairedSince(date: Date) {
        val service = DeviceService(app)
        val device = service.pairedDevice!!
        device.createdAt = date
        device.lastSync = date
        service.model.getDeviceDao().update(device)
    }

    /** Opens the dashboard and lets its sync run until the local blocks hold the total, all with the server's id. */
    fun syncOnDashboard(total: Long): Activity {
        val dashboard = launch(Intent(app, DashboardActivity::class.java))
        val steps = StepsBlockService(app)
        waitFor(90) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            steps.countSteps(false) == total && steps.countSteps(false, true) == 0L
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        return dashboard
    }

    /** The server's daily totals, oldest day first. */
    fun serverDays(): List<Long> {
        val days = JSONObject(backend("GET", "/api/steps_consolidations?time_zone=" + TimeZone.getDefault().id)).getJSONArray("steps_consolidations")
        return (0 until days.length()).map { days.getJSONObject(it).getLong("count") }.filter { it != 0L }
    }

    @Suppress("UNCHECKED_CAST")
    fun reset() {
        DeviceManager.reset()
        for (c in listOf(PhoneStepTracker::class.java, GoogleFitApi2StepTracker::class.java, FitbitManager::class.java))
            c.getDeclaredField("ourInstance").apply { isAccessible = true }.set(null, null)
        (Fitness::class.java.getDeclaredField("history").apply { isAccessible = true }.get(null) as MutableList<Any>).clear()
    }
}
