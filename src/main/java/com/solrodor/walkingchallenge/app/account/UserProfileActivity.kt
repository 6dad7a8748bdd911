/*
 * Hosts the user profile fragment and drives its save and exit behavior from an activity-scoped
 * UserProfileViewModel. Toast messages from the model are shown as long toasts. The model's dirty
 * flag enables the save menu item, but only once the flag has been reported false at least once.
 * Leaving by back or up while the model is dirty opens a warning dialog whose OK finishes without
 * saving. The save item hands finish to the model as the completion callback.
 */
package com.solrodor.walkingchallenge.app.account

import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast

import androidx.activity.viewModels
import androidx.lifecycle.Observer

import com.solrodor.helpers.Dialogs
import com.solrodor.walkingchallenge.app.R
import com.solrodor.walkingchallenge.app.ThemeableActivity
import com.solrodor.walkingchallenge.app.account.ui.user_profile.UserProfileFragment
import com.solrodor.walkingchallenge.app.account.ui.user_profile.UserProfileViewModel

class UserProfileActivity : ThemeableActivity() {

    private val model: UserProfileViewModel by viewModels()

    var saveMenuItem: MenuItem? = null
    private var startedObserving: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("User Profile")
        setContentView(R.layout.user_profile_activity)

        // Without the hide_up_button extra, submitIsVisible is cleared, which makes
        // onCreateOptionsMenu inflate the save menu; with the extra set, the up arrow is hidden
        // and submitIsVisible keeps the model's value.
        if (getIntent().getBooleanExtra("hide_up_button", false)) {
            supportActionBar?.setDisplayHomeAsUpEnabled(false)
        } else {
            model.submitIsVisible = false
        }

        // Added only on first creation, since on recreation the fragment manager restores the
        // existing fragment; commitNow attaches it before onCreate continues.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, UserProfileFragment.newInstance())
                .commitNow()
        }
        model.toast.observe(this, object : Observer<String> {
            override fun onChanged(toast: String) {
                Toast.makeText(this@UserProfileActivity, toast, Toast.LENGTH_LONG).show()
            }
        })
        model.dirty.observe(this, object : Observer<Boolean> {
            override fun onChanged(dirty: Boolean) {
                Log.v(TAG, "Observing " + dirty) // This always gets called at least once (at time
                // of observer registration)
                //
                // Wait to see if this gets called with false first before informing the save button.
                // If this is called first with true, that's not what we want.
                if (!dirty) startedObserving = true
                // Example: dirty values true, false, true cause no change, then disabled, then
                // enabled, because the leading true arrives before startedObserving is set.
                if (startedObserving && saveMenuItem != null) {
                    saveMenuItem!!.setEnabled(dirty)
                }
            }
        })
        // This runs before any dirty callback, because LiveData delivers to an observer only once
        // its owner reaches the started state.
        startedObserving = false
    }

    override fun onBackPressed() {
        // A null value counts as clean.
        if (model.dirty.value == true) {
            Log.d(TAG, "onBackPressed: fragment is dirty")
            handleDirtyModel()
            return
        }
        super.onBackPressed()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        if (!model.submitIsVisible) menuInflater.inflate(R.menu.menu_user_profile, menu)

        // Null when the menu was not inflated; otherwise the item starts disabled until the dirty
        // observer enables it.
        saveMenuItem = menu?.findItem(R.id.save)
        if (saveMenuItem != null) saveMenuItem!!.setEnabled(false)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.save) {
            model.saveData { finish() }
        } else if (item.itemId == android.R.id.home) {
            if (model.dirty.value == true) {
                Log.d(TAG, "onOptionItemsSelected: home: fragment is dirty")
                handleDirtyModel()
                return true
            }
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun handleDirtyModel() {
        val dg: Dialogs.ErrorDialog = Dialogs.ErrorDialog()
            .setErrorMessage("Warning", "You have unsaved edits", true)
        dg.setDelegate(object : Dialogs.DialogDelegate {
            override fun onOk() {
                // Okay and exit without save, so leave the activity.
                finish()
            }

            override fun onCancel() {
                // Do nothing.  Act as if nothing happened.
            }
        })
        dg.show(supportFragmentManager, "DIRTY_FRAGMENT")
    }

    companion object {

        private var TAG: String = UserProfileActivity::class.java.getSimpleName()
    }
}
