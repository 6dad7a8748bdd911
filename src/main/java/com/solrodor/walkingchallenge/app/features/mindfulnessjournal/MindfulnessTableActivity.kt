/*
 * Shows the mindfulness table fragment, adding it only on first creation, and titles the screen
 * from the current user profile's nickname.
 */
package com.solrodor.walkingchallenge.app.features.mindfulnessjournal

import android.os.Bundle
import com.solrodor.services.user.UserService
import com.solrodor.walkingchallenge.app.R
import com.solrodor.walkingchallenge.app.ThemeableActivity
import com.solrodor.walkingchallenge.app.features.mindfulnessjournal.ui.main.MindfulnessTableFragment

class MindfulnessTableActivity : ThemeableActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mindfulness_table_activity)

        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.container, MindfulnessTableFragment.newInstance()).commitNow()
        }
        // With no profile or no nickname the title falls back to "Journal"; a nickname N gives
        // "N's Journal".
        UserService(this).currentProfile?.nickName.let{name ->
            title = if (name == null) "Journal" else "$name's Journal"
        }
    }
}
