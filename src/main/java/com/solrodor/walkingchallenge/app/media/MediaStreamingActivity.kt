/*
 * Hosts the media streaming fragment and sets the screen title from an optional feature passed in
 * the intent. The "feature" extra is looked up among the enabled features; invoking it may yield a
 * ticket code, which is stored in the activity-scoped view model and whose label becomes the
 * title. The action bar is hidden in landscape, and the fragment is added only on first creation.
 */
package com.solrodor.walkingchallenge.app.media

import android.content.res.Configuration
import android.os.Bundle
import androidx.activity.viewModels
import com.solrodor.helpers.AppFeature
import com.solrodor.helpers.AppFeatureManager
import com.solrodor.walkingchallenge.app.R
import com.solrodor.walkingchallenge.app.ThemeableActivity
import com.solrodor.walkingchallenge.app.media.ui.mediastreaming.MediaStreamingFragment
import com.solrodor.walkingchallenge.app.media.ui.mediastreaming.MediaStreamingViewModel

class MediaStreamingActivity : ThemeableActivity(), AppFeatureManager {

    private val model: MediaStreamingViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.media_streaming_activity)
        // A missing extra, one that is not an AppFeature, or a feature absent from the enabled map
        // all give null, so the view model and title stay untouched.
        when (val feature = intent.getSerializableExtra("feature") as? AppFeature) {
            null -> null
            else -> getEnabledFeatures()[feature]
        }?.let { feature ->
            feature.invoke()?.let { ticketCode ->
                model.ticketCode = ticketCode
                title = ticketCode.label
            }
        }

        // Checked on every creation; a rotation recreates the activity by default, so the bar
        // follows the new orientation.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            supportActionBar?.hide()
        } else {
            supportActionBar?.show()
        }
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would create a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.container, MediaStreamingFragment())
                .commit()
        }
    }

}
