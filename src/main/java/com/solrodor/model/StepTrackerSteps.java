package com.solrodor.model;

import java.util.Date;

/**
 * Steps read from a tracker: count steps taken over duration seconds starting at date.
 */
public class StepTrackerSteps {
    public Date date;
    public int count;
    public int duration;

    public StepTrackerSteps() {
    }

    public StepTrackerSteps(int count, int duration, Date date) {
        this.count = count;
        this.duration = duration;
        this.date = date;
    }
}
