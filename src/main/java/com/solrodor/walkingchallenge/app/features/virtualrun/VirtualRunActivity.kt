/*
 * Hosts the virtual run screen. It reads an AppFeature from the intent's "feature" extra and runs
 * that feature's entry from getEnabledFeatures(). Any resulting TicketCode goes into the
 * activity-scoped VirtualRunViewModel, and its label becomes the title. The fragment then reads it
 * from that shared model.
 */
package com.solrodor.walkingchallenge.app.features.virtualrun

import android.os.Bundle
import androidx.activity.viewModels
import com.solrodor.helpers.AppFeature
import com.solrodor.helpers.AppFeatureManager
import com.solrodor.model.TicketCode
import com.solrodor.walkingchallenge.app.R
import com.solrodor.walkingchallenge.app.ThemeableActivity
import com.solrodor.walkingchallenge.app.features.virtualrun.ui.main.VirtualRunFragment
import com.solrodor.walkingchallenge.app.features.virtualrun.ui.main.VirtualRunViewModel

class VirtualRunActivity : ThemeableActivity(), AppFeatureManager {
    private val model: VirtualRunViewModel by viewModels()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.virtual_run_activity)

        // A missing or non-AppFeature extra, or a feature absent from the map, leaves ticketCode
        // null and the title unchanged.
        val ticketCode : TicketCode? = (intent.getSerializableExtra("feature")
                    as? AppFeature)?.let { feature -> getEnabledFeatures()[feature]?.invoke() }
                    .apply {
                        if(this != null) {
                            model.ticketCode = this
                            title = this.label
                        }
                    }

        // On recreation the fragment manager restores the existing fragment, so adding another
        // here would stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, VirtualRunFragment.newInstance())
                .commitNow()
        }
    }
}
