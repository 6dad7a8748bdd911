/*
 * Shows the manual activity screen. It reads the feature passed in the intent, looks that feature
 * up in the enabled features, and stores the result in the view model and the title. It adds the
 * fragment only on first creation.
 */
package com.solrodor.walkingchallenge.app.features.manualactivity

import android.os.Bundle
import androidx.activity.viewModels
import com.solrodor.helpers.AppFeature
import com.solrodor.helpers.AppFeatureManager
import com.solrodor.walkingchallenge.app.R
import com.solrodor.walkingchallenge.app.ThemeableActivity
import com.solrodor.walkingchallenge.app.features.manualactivity.ui.manualactivity.ManualActivityFragment
import com.solrodor.walkingchallenge.app.features.manualactivity.ui.manualactivity.ManualActivityViewModel

class ManualActivityActivity : ThemeableActivity(), AppFeatureManager {

    /**
     * viewModels() returns the same instance across configuration changes, so the value set below
     * also reaches the fragment.
     */
    private val model: ManualActivityViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.manual_activity_activity)

        // A missing extra, or one that is not an AppFeature, gives null, and the view model and
        // title stay unchanged.
        val feature = intent.getSerializableExtra("feature") as? AppFeature
        feature?.let { f ->
            val ticketCode = getEnabledFeatures()[f]?.invoke()
            // A feature that is not enabled, or whose function returns null, is skipped.
            ticketCode?.let {
                model.ticketCode = it
                title = it.label
            }
        }

        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would add a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, ManualActivityFragment.newInstance())
                .commitNow()
        }
    }
}
