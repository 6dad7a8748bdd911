/*
 * Hosts the email-connect screen. It finds the ticket code for the feature named in the launching
 * intent, stores it on the shared view model and shows its label as the title. Then it places the
 * email-connect fragment in the container.
 */
package com.solrodor.walkingchallenge.app.features.emailconnect

import android.os.Bundle
import androidx.activity.viewModels
import com.solrodor.helpers.AppFeature
import com.solrodor.helpers.AppFeatureManager
import com.solrodor.walkingchallenge.app.R
import com.solrodor.walkingchallenge.app.ThemeableActivity
import com.solrodor.walkingchallenge.app.features.emailconnect.ui.emailconnect.EmailConnectFragment
import com.solrodor.walkingchallenge.app.features.emailconnect.ui.emailconnect.EmailConnectViewModel

class EmailConnectActivity : ThemeableActivity(), AppFeatureManager {
    private val model: EmailConnectViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.email_connect_activity)
        // Resolve the ticket code for the feature passed in the intent, if any
        val feature = intent.getSerializableExtra("feature") as? AppFeature
        feature?.let { f ->
            getEnabledFeatures()[f]?.let {
                // The enabled-features map holds a function for each feature, and only a non-null
                // result from calling it sets the model and the title.
                it()?.let { ticketCode ->
                    model.ticketCode = ticketCode
                    title = ticketCode.label
                }
            }
        }

        // After recreation the fragment manager restores the fragment, so it is added only on
        // first creation; commitNow applies it before onCreate returns.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, EmailConnectFragment.newInstance())
                .commitNow()
        }
    }
}
