/*
 * An activity with no state of its own: onCreate runs ThemeableActivity's setup first, then
 * inflates activity_event_selection as the whole content.
 */
package com.solrodor.walkingchallenge.app.eventselection

import android.os.Bundle
import com.solrodor.walkingchallenge.app.R
import com.solrodor.walkingchallenge.app.ThemeableActivity

/**
 * Hosts the list of downloaded events (EventSelectionFragment).
 */
class EventSelectionActivity : ThemeableActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_event_selection)
    }
}
