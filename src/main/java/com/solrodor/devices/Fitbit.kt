/*
 * Presents an account-based step source as a step tracker, leaving authentication, credential
 * storage and step collection to the FitbitManager singleton for the given activity. Being
 * connected means either an authentication in progress or a stored credential, so disconnect,
 * reset, stop and buzzer do nothing. A history read reports full progress at once, and the
 * collected steps reach the delegate later.
 */
package com.solrodor.devices

import android.app.Activity
import com.solrodor.helpers.ImageHelper
import com.solrodor.model.StepTrackerSteps
import java.util.Date

open class Fitbit(private val context: Activity): StepTracker, ConnectedDevice {

    companion object {
        val NAME = "Fitbit"
        val ICON = ImageHelper.getResId("fitbit_logo")
    }

    override var delegate: StepTrackerDelegate? = null

    override val name: String
        get() = NAME
    override val proximity: Int
        get() = 0
    override val timeLastSeen: Date
        get() = Date()

    override val address: String = ""

    /**
     * True from connect until the authentication callback, so isConnected holds during sign-in.
     */
    private var connecting = false

    override fun providesIntradaySteps(): Boolean {
        return false
    }

    override fun isConnected(): Boolean {
        return this.connecting || FitbitManager.getInstance(context).credential != null
    }

    override fun connect(handler: DeviceConnectionHandler?) {
        this.connecting = true
        FitbitManager.getInstance(context).authenticate(object: FitbitDelegate {
            override fun complete(completed: Boolean, steps: List<StepTrackerSteps>?) {
                if (completed) {
                    // The handler must be non-null when authentication completes.
                    handler!!.onComplete(this@Fitbit)
                }
                // Cleared on both outcomes, so a failed sign-in leaves isConnected to the
                // credential alone.
                connecting = false
            }
        })
    }

    override fun disconnect() {  }

    fun forget() {
        FitbitManager.getInstance(context).forget()
    }

    override fun reset() { }

    override fun stopReadPedometer() { }

    override fun startReadPedometerHistory(fromDate: Date) {
        // The delegate must be set before a read; progress jumps from 0 to 1 before collection
        // starts.
        this.delegate!!.historyStepsProgress(this, 0.0, 0)
        this.delegate!!.historyStepsProgress(this, 1.0, 0)
        FitbitManager.getInstance(context).collectSteps(fromDate, object: FitbitDelegate {
            override fun complete(completed: Boolean, steps: List<StepTrackerSteps>?) {
                if (completed) {
                    if (delegate != null) {
                        delegate!!.historyStepsExtracted(this@Fitbit, steps, null)
                    }

                } else {
                    // An incomplete collection ends the read with no steps.
                    delegate?.historyStepsExtracted(this@Fitbit, ArrayList(), null)
                }
            }
        })
    }

    override fun buzzer(on: Boolean) {}
}
