/*
 * Hosts the tracker pairing screen. It reads a reset-on-pair flag from the launching intent and
 * hands it to a new CustomTrackerActivityFragment, which goes into the layout's container only on
 * a fresh start. The window title comes from the current theme's bracelet title, with a fixed
 * label as the fallback.
 */
package com.solrodor.walkingchallenge.app.pairing

import android.os.Bundle
import android.util.Log
import com.solrodor.services.ThemeService
import com.solrodor.walkingchallenge.app.BluetoothActivity
import com.solrodor.walkingchallenge.app.R

class CustomTrackerActivity : BluetoothActivity() {

    // Debug
    companion object {
        private var TAG = CustomTrackerActivity::class.java.simpleName
    }
    

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        setupTitle()

        // Are we in reset mode ?
        val resetOnPair: Boolean = this.intent.getBooleanExtra("ResetTrackerOnPair", false)

        Log.v(TAG, "starting activity, resetTrackerOnPair = " + resetOnPair)

        val fragment = CustomTrackerActivityFragment()

        // On recreation this instance is never added, so the flag reaches only the fragment added
        // on a fresh start.
        fragment.isResetTrackerOnPair = resetOnPair

        setContentView(com.solrodor.walkingchallenge.app.R.layout.activity_pair)

        // Skipping the add when state is restored avoids stacking a second fragment over the one
        // the fragment manager recreates.
        if (savedInstanceState == null)
            supportFragmentManager.beginTransaction().add(com.solrodor.walkingchallenge.app.R.id.container, fragment).commit()
    }

    /**
     * Set title from the theme
     *
     */

    private fun setupTitle() {
        val themeService = ThemeService(this)
        val theme = themeService.currentTheme

        // Example: a braceletTitle of "Fit" gives "Fit Tracker", and a null braceletTitle gives
        // "Pair Tracker".
        val title = if (null != theme.braceletTitle) theme.braceletTitle + " Tracker" else "Pair Tracker"

        setTitle(title)
    }
}
