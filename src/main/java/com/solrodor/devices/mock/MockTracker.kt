/*
 * Simulates a step tracker with no hardware. Connecting only sets a flag and calls the handler at
 * once. A history read reports progress, then builds fake step records from the start date on a
 * background coroutine and passes them to the delegate. The delegate must be set before the read
 * starts, because a null delegate drops every callback.
 */
package com.solrodor.devices.mock

import android.app.Activity

import com.solrodor.devices.ConnectedDevice
import com.solrodor.devices.DeviceConnectionHandler
import com.solrodor.devices.StepTracker
import com.solrodor.devices.StepTrackerDelegate
import com.solrodor.model.StepTrackerSteps

import io.bloco.faker.Faker

import java.util.Date

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.joda.time.DateTime
import org.joda.time.Minutes

class MockTracker(context: Activity?) : StepTracker, ConnectedDevice {
    override val proximity = 0
    override val timeLastSeen: Date = Date()
    private var isConnected: Boolean = false
    override fun isConnected() = isConnected
    override var delegate: StepTrackerDelegate? = null

    override fun connect(handler: DeviceConnectionHandler?) {
        isConnected = true
        handler?.onComplete(this)
    }
    override fun disconnect() {
        isConnected = false
    }
    override fun startReadPedometerHistory(fromDate: Date) {
        delegate?.historyStepsProgress(this, 0.0, 0)
        delegate?.historyStepsProgress(this, 1.0, 0)
        // GlobalScope.launch with no dispatcher runs on a default background pool, so the
        // extracted-history callback arrives off the main thread after about one second.
        GlobalScope.launch() {
            delay(1000)
            generateSteps(fromDate)
        }
    }

    private fun generateSteps(fromDate: Date) {
        delegate?.historyStepsProgress(this, 5.0, 0)
        val generatedSteps: MutableList<StepTrackerSteps> = ArrayList()
        val currentDate = Date()
        val faker = Faker()
        val elapsedMinutes = Minutes.minutesBetween(DateTime(fromDate), DateTime(currentDate))
        var date: Date = fromDate

        // Makes one record per whole elapsed minute, each dated 10 seconds after the one before. A
        // start 3 minutes ago gives records at +0s, +10s and +20s, and reports +30s as the end
        // date. A start in the future gives the empty range 1..0, so the delegate gets an empty
        // list and fromDate.
        for (i in 1..elapsedMinutes.minutes) {
            val step = StepTrackerSteps()
            step.count = faker.number.positive(minSteps, maxSteps)
            step.duration = faker.number.positive(1, 59)
            step.date = date
            date = Date(date.time + 10 * 1000)

            generatedSteps.add(step)
        }
        delegate?.historyStepsExtracted(this, generatedSteps, date)
    }

    override val address = ""
    override fun reset() {
    }
    override fun buzzer(on: Boolean) {
    }
    override fun providesIntradaySteps() = true
    override fun stopReadPedometer() {
    }

    override val name: String
        get() = Companion.name

    companion object {
        const val minSteps = 1
        const val maxSteps = 20
        val name: String = "Mock"
    }
}
