package com.solrodor.devices

import java.util.Date

interface StepTracker {
    /**
     * Turns the buzzer on/off
     *
     * @param on True/false for turning buzzer on/off
     */
    fun buzzer(on: Boolean)

    /**
     * Receives history progress and results; while it is null, the Google Fit tracker's results
     * are dropped.
     */
    var delegate: StepTrackerDelegate?

    /**
     * Read the pedometer history from the device
     *
     * @param fromDate read history after fromDate
     */
    fun startReadPedometerHistory(fromDate: Date)

    /**
     * Stops reading pedometer data
     */
    fun stopReadPedometer()

    /**
     * Can intraday steps data be retrieved ? True for example with Google Fit
     */
    fun providesIntradaySteps(): Boolean

    /**
     * Resets the step tracker.
     */
    fun reset()
}
