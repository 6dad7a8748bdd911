package com.solrodor.devices;

import com.solrodor.model.StepTrackerSteps;

import java.util.List;

/**
 * Result of a FitbitManager call. steps is null when nothing was collected.
 */
public interface FitbitDelegate {
    void complete(boolean completed, List<StepTrackerSteps> steps);
}
