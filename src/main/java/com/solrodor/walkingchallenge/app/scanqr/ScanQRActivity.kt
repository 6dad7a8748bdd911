/*
 * Shows the QR scan screen, initialising Firebase before the layout is set, and takes its title
 * from the theme when a scan title exists. The menu carries a themed switch. Each time the menu is
 * prepared, the switch gets a listener that asks the ScanQRActivityFragment in the fragment slot
 * to toggle its mode. The same listener flips the enabled state of the manual action item, so the
 * item changes together with the mode.
 */
package com.solrodor.walkingchallenge.app.scanqr

import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Switch
import com.google.firebase.FirebaseApp
import com.solrodor.services.ThemeService
import com.solrodor.walkingchallenge.app.R
import com.solrodor.walkingchallenge.app.ThemeableActivity
import android.os.Bundle

class ScanQRActivity : ThemeableActivity() {

    // Debug

    companion object {
        protected var TAG = ScanQRActivity::class.java.simpleName
    }

    var switchItem: MenuItem? = null

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        // Runs before setContentView, so it comes before any fragment declared in the layout is
        // created.
        FirebaseApp.initializeApp(this)

        setContentView(R.layout.activity_scan_qr)
        val theme = ThemeService(this).currentTheme
        if (null != theme.scanTitle)
            title = theme.scanTitle
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        if (menu != null) {
            menuInflater.inflate(R.menu.menu_scan_qr, menu)

            // Set style on the switch

            menu.findItem(R.id.action_manual_switch)?.actionView?.findViewById<Switch>(R.id.switch_item)?.also { themeWidget(it) }

            return true
        }
        return false
    }

    /**
     * Update Manual/Step Switch
     *
     */

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {

        // Refreshed on every prepare, so it always points at the current menu's switch item.
        switchItem = menu?.findItem(R.id.action_manual_switch)

        // Each prepare replaces the previous listener, so only one is active. The checked value is
        // ignored, and every change simply toggles.
        switchItem?.actionView?.findViewById<Switch>(R.id.switch_item)?.setOnCheckedChangeListener { _, _ ->
            val fragment = supportFragmentManager.findFragmentById(R.id.fragment) as? ScanQRActivityFragment

            // With no matching fragment, neither the mode nor the manual item changes, which keeps
            // the two in step.
            if (fragment != null) {
                fragment.toggleMode();

                // Now its the inverse

                menu?.findItem(R.id.action_manual)?.also { it.isEnabled = !it.isEnabled }
            }
        }

        return super.onPrepareOptionsMenu(menu)
    }
}
