/*
 * Hosts the mindfulness journal fragment and, when the launching intent carries an AppFeature
 * under the key "feature", runs that feature's loader from the enabled features. A non-null ticket
 * code from it goes to the activity-scoped MainViewModel and its label becomes the title. A
 * missing, disabled or null-loading feature leaves both unset.
 */
package com.solrodor.walkingchallenge.app.features.mindfulnessjournal

import android.os.Bundle
import androidx.activity.viewModels
import com.solrodor.helpers.AppFeature
import com.solrodor.helpers.AppFeatureManager
import com.solrodor.walkingchallenge.app.R
import com.solrodor.walkingchallenge.app.ThemeableActivity
import com.solrodor.walkingchallenge.app.features.mindfulnessjournal.ui.main.MainViewModel
import com.solrodor.walkingchallenge.app.features.mindfulnessjournal.ui.main.MindfulnessJournalFragment

class MindfulnessJournalActivity : ThemeableActivity(), AppFeatureManager {
    private val model: MainViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mindfulness_journal_activity)

        (intent.getSerializableExtra("feature") as? AppFeature)?.let{feature ->
            getEnabledFeatures()[feature]?.let{load ->
                load()?.let{ticketCode ->
                    model.ticketCode = ticketCode
                    title = ticketCode.label
                }
            }
        }

        // Adds the fragment only on first creation, since after recreation the fragment manager
        // restores the existing one.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.container, MindfulnessJournalFragment.newInstance()).commitNow()
        }
    }
}
