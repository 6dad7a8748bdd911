package com.solrodor.walkingchallenge.app

import android.view.View

import androidx.fragment.app.Fragment

import com.solrodor.model.Theme

/**
 * A base implementation of a Fragment. This base implementation allows for fragments to self-theme
 * themselves up to the containing theme aware window of the current Activity.
 */
open class ThemeableFragment : Fragment() {
    /**
     * Simple passthrough to the current Activity. Does some quick null check and
     * returns quietly if the activity is not ready.
     */
    fun themeWidget(view: View?) {
        if (view == null) return
        // A missing activity returns quietly, but a host that is not a ThemeableActivity throws
        // ClassCastException.
        val ta: ThemeableActivity = getActivity() as ThemeableActivity?
            ?: return
        ta.themeWidget(view)
    }

    fun getCurrentTheme(): Theme?
        /**
         * Get a reference to the current theme by asking the current activity.
         *
         * @return instance of the theme or null if no activity is available.
         */
        {
            // Null only when detached. The host must already have run onCreate, or its
            // currentTheme read throws.
            val ta: ThemeableActivity = getActivity() as ThemeableActivity?
                ?: return null
            return ta.currentTheme
        }
}
