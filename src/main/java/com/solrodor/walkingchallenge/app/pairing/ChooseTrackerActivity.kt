/*
 * Hosts the tracker choice layout and returns the results of outside sign-in screens to the device
 * that is being paired. The fragment, or the Garmin handler, stores that device in pairingDevice
 * before it connects. onActivityResult then tells the two request codes apart and resumes the
 * stored device. A Garmin login resumes a ServerConnectedTracker, and Google Fit is resumed
 * through connect. The Skip menu item lets the user go to the dashboard without pairing.
 */
package com.solrodor.walkingchallenge.app.pairing

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import com.solrodor.devices.ConnectedDevice
import com.solrodor.devices.GoogleFitApi2StepTracker
import com.solrodor.devices.ServerConnectedTracker
import com.solrodor.helpers.Dialogs
import com.solrodor.walkingchallenge.app.BluetoothActivity
import com.solrodor.walkingchallenge.app.R
import com.solrodor.walkingchallenge.app.dashboard.DashboardActivity

class ChooseTrackerActivity : BluetoothActivity() {
    /**
     * Set before connect starts and read only when an activity result comes back; it stays null
     * for the Fitbit and mock listeners, so their results are ignored here.
     */
    var pairingDevice : ConnectedDevice? =  null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_personal_tracker)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.d(TAG,"Called onActivityResult(), requestCode: $requestCode, resultCode: $resultCode")

        // Each request code is checked in its own if, and each check does nothing unless the
        // stored device has the matching type.
        if (requestCode == GarminDeviceHandler.GARMIN_LOGIN_REQUEST) {
            // A Garmin login that is cancelled or fails does nothing, so the pending connection
            // handler is never called.
            pairingDevice?.let { device ->
                if (device is ServerConnectedTracker && resultCode == Activity.RESULT_OK) {
                    Log.v(TAG, "Calling callPendingConnectHandler() device: ${device.name}")

                    device.callPendingConnectionHandler()
                }
            }
        }

        // Google Fit OAuth request
        if (requestCode == GoogleFitApi2StepTracker.REQUEST_CODE) {
            (pairingDevice as? GoogleFitApi2StepTracker)?.let {
                Log.v(TAG,"Restarting connect after Google Fit authentication")

                // On success connect is called again with a null handler, not with the fragment's
                // AfterDeviceConnected.
                if (resultCode == Activity.RESULT_OK ){
                    it.connect(null)
                } else {
                    Dialogs.OkDialog().apply {
                        setMessage("Google Fit Connection Issue", "Connect Failed")
                        show(supportFragmentManager, "GOOGLE_FIT_CONNECT_FAILED")
                    }
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_pair, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        when (item.itemId) {
            R.id.action_skip -> {
                Log.d(TAG,"Skip action")
                // The dashboard opens without finishing this activity, so Back returns here; the
                // fragment's gotoDashboard finishes it instead.
                startActivity(Intent(this, DashboardActivity::class.java))
            }

            else -> Log.wtf(TAG,"Unanticipated menu action")
        }

        // The superclass result is returned for every item, Skip included.
        return super.onOptionsItemSelected(item)
    }

    companion object {
        protected var TAG = ChooseTrackerActivity::class.java.simpleName
    }
}
