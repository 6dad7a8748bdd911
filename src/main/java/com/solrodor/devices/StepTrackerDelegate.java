package com.solrodor.devices;

import com.solrodor.model.StepTrackerSteps;

import java.util.Date;
import java.util.List;

/**
 * Receives what a StepTracker reads. Progress is a fraction from 0 to 1. historyStepsExtracted
 * returns whether the steps were stored; the timestamp may be null.
 */
public interface StepTrackerDelegate {
    void batteryPowerUpdated(StepTracker tracker, int batteryVoltage, int batteryCapacity);

    void realTimeStepsUpdated(StepTracker tracker, int before, int after, int changed);

    void historyStepsProgress(StepTracker tracker, double progress, int timeElapsed);

    boolean historyStepsExtracted(StepTracker tracker, List<StepTrackerSteps> steps, Date timestamp);

    void writeCompleted();
}
