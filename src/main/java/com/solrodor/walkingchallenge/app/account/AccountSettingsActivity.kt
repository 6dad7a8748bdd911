package com.solrodor.walkingchallenge.app.account

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.WindowManager

import com.solrodor.helpers.Dialogs
import com.solrodor.model.Event
import com.solrodor.model.ModelManager
import com.solrodor.services.EventService
import com.solrodor.services.user.UserService
import com.solrodor.walkingchallenge.app.BluetoothActivity
import com.solrodor.walkingchallenge.app.MainActivity
import com.solrodor.walkingchallenge.app.R
import com.solrodor.walkingchallenge.app.ThemeableFragment

/**
 * Hosts one of two account settings fragments, chosen by whether the current event uses the
 * challenge profile.
 */
class AccountSettingsActivity : BluetoothActivity() {
    var mainFragment: HasRegistrationMode? = null
    private var isLaunchScreen: Boolean = false
    private var isRegistration: Boolean = false
    var saveMenuItem: MenuItem? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getWindow()
            .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        setContentView(R.layout.activity_account_settings)
        // Both flags default to false when the intent omits them.
        isRegistration = getIntent().getBooleanExtra("IsRegistration", false)
        Log.v(TAG, "starting activity, isRegistration = $isRegistration")
        if (isRegistration) {
            setTitle("Register")

            // Fresh start for user account creation.
            UserService(this).deleteAll()
        }
        isLaunchScreen = getIntent().getBooleanExtra("IsLaunchScreen", false)
        // On restore the fragment manager re-adds the fragment itself, so mainFragment stays null
        // until onMainFragmentAttach runs.
        if (savedInstanceState == null) {
            // However, if we're being restored from a previous state,
            // then we don't need to do anything and should return or else
            // we could end up with overlapping fragments.
            val ev: Event? = EventService(this).currentEvent
            val userSettingsFragment: ThemeableFragment =
                if (ev != null && ev.usesChallengeProfile) {
                    // This is the currently selected event screen.
                    val fragment = AccountSettingsFragment2()
                    fragment.isRegistrationMode = isRegistration
                    fragment.launchMode = isLaunchScreen
                    fragment
                } else {
                    // This is the old screen.
                    val fragment = AccountSettingsFragment()
                    fragment.isRegistrationMode = isRegistration
                    fragment.launchMode = isLaunchScreen
                    fragment
                }

            // Add the fragment to the 'container' layout
            getSupportFragmentManager().beginTransaction()
                .add(R.id.container, userSettingsFragment).commit()
            // Both fragment types must implement HasRegistrationMode, or this cast throws.
            mainFragment = userSettingsFragment as HasRegistrationMode
        }
    }

    /**
     * After a restore this is the only path that sets mainFragment. It reapplies the registration
     * flag from the intent. A null argument throws.
     */
    fun onMainFragmentAttach(fragment: HasRegistrationMode?) {
        mainFragment = fragment
        mainFragment!!.isRegistrationMode = isRegistration
    }

    /**
     * No-op before the menu exists or when the inflated menu has no action_edit item.
     */
    fun setDirty(dirty: Boolean) {
        if (saveMenuItem != null) {
            saveMenuItem!!.setEnabled(dirty)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (!isRegistration) {
            val ev: Event? = EventService(this).currentEvent
            if (ev != null && ev.usesChallengeProfile) {
                getMenuInflater().inflate(R.menu.menu_account_settings2, menu)
                saveMenuItem = menu.findItem(R.id.action_edit)
                if (saveMenuItem != null) {
                    // Save starts disabled until setDirty(true) is called.
                    saveMenuItem!!.setEnabled(false)
                }
            } else {
                getMenuInflater().inflate(R.menu.menu_account_settings, menu)
            }
        } else {
            // Only show the login menu item if the currently
            // selected event's priority is positive.
            val currEvent: Event? = EventService().currentEvent
            // A priority of zero or below shows no menu at all.
            if (currEvent != null && currEvent.priority > 0) {
                getMenuInflater().inflate(R.menu.menu_login, menu)
            }
        }
        return true
    }

    override fun onBackPressed() {
        // A null mainFragment counts as clean, so back proceeds normally.
        if (mainFragment != null && mainFragment!!.dirty) {
            Log.d(TAG, "onBackPressed: fragment is dirty")
            handleDirtyFragment()
            return
        }
        super.onBackPressed()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id: Int = item.getItemId()

        if (id == R.id.action_edit) {
            Log.v(TAG, "edit/save button clicked")
            // First press enters edit mode and relabels the item "Save". Second press saves. Edit
            // mode and the title revert only on success, so a failed save stays editable. A
            // failure with a null message shows no dialog.
            if (mainFragment!!.isEditMode) {
                mainFragment!!.saveUser(object : SaveCallback {
                    override fun success() {
                        item.setTitle("Edit")
                        mainFragment!!.isEditMode = false
                        Log.v(TAG, "Save is successful")
                    }

                    override fun failure(message: String?) {
                        Log.e(TAG, "Save failed")
                        if (message != null) {
                            val dg: Dialogs.ErrorDialog = Dialogs.ErrorDialog()
                                .setErrorMessage("Save Error", message, false)
                            dg.show(getSupportFragmentManager(), "SAVE_ERROR")
                        }
                    }
                })
            } else {
                mainFragment!!.isEditMode = true
                item.setTitle("Save")
            }

            // This is a normal case and is for when user presses the edit button. No extra
            // handling is required.
            return true
        } else if (id == R.id.action_switch_event) {
            // Delete all locally cached events, reset the ModelManager and restart the
            // main activity in a fresh task so the services start over.
            // Events are deleted before ModelManager is reset. CLEAR_TASK with NEW_TASK drops
            // every activity in the current task before MainActivity starts.
            EventService(this).deleteAllEvents()
            ModelManager.reset()
            val intent: Intent = Intent(this, MainActivity::class.java)
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            finish()
            return true
        } else if (id == android.R.id.home) {
            // Same dirty check as onBackPressed, so up and back behave alike.
            if (mainFragment != null && mainFragment!!.dirty) {
                Log.d(TAG, "onOptionItemsSelected: home: fragment is dirty")
                handleDirtyFragment()
                return true
            }
            finish()
            return true
        } else {
            Log.wtf(TAG, "Unrecognized menu item should not be encountered " + item.getItemId())
            return super.onOptionsItemSelected(item)
        }
    }

    /**
     * OK leaves without saving. Cancel keeps the activity and its edits unchanged.
     */
    private fun handleDirtyFragment() {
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
        dg.show(getSupportFragmentManager(), "DIRTY_FRAGMENT")
    }

    /**
     * Callback from saving the current activity.
     */
    interface SaveCallback {
        fun success()
        fun failure(message: String?)
    }

    companion object {
        private var TAG: String = AccountSettingsActivity::class.java.getSimpleName()
    }
}
