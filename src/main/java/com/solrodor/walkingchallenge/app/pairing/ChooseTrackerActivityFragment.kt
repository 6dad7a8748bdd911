/*
 * Builds the screen where the user picks a step tracker. Each icon and its label share one click
 * listener. The app's mock flag and the theme's allowed step sources hide some options, and theme
 * branding replaces the custom tracker's image and title. Every device listener first clears any
 * paired device, then creates or gets its device and calls connect with an AfterDeviceConnected
 * handler. When a non-null device comes back, that handler makes it the active device, records it
 * and syncs it with the server, and then opens the dashboard. The phone and Google Fit listeners
 * also store their device in the host's pairingDevice, so the activity can resume the connection
 * after an outside sign-in.
 */
package com.solrodor.walkingchallenge.app.pairing

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.solrodor.devices.ConnectedDevice
import com.solrodor.devices.DeviceConnectionHandler
import com.solrodor.devices.DeviceManager
import com.solrodor.devices.Fitbit
import com.solrodor.devices.GoogleFitApi2StepTracker
import com.solrodor.devices.PhoneStepTracker
import com.solrodor.devices.mock.MockTracker
import com.solrodor.helpers.Dialogs
import com.solrodor.helpers.ImageHelper
import com.solrodor.services.device.DeviceService
import com.solrodor.services.device.StepSource
import com.solrodor.walkingchallenge.app.BluetoothActivity
import com.solrodor.walkingchallenge.app.MyApp
import com.solrodor.walkingchallenge.app.R
import com.solrodor.walkingchallenge.app.ThemeableFragment
import com.solrodor.walkingchallenge.app.dashboard.DashboardActivity

class ChooseTrackerActivityFragment : ThemeableFragment() {
    /**
     * This is null when the fragment is detached or its host is not a BluetoothActivity, and
     * AfterDeviceConnected then does nothing.
     */
    private val bluetoothActivity : BluetoothActivity? get() {
        return activity as? BluetoothActivity
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_personal_tracker, container, false)

        // Each listener gets its own AfterDeviceConnected instance; the custom tracker opens a
        // separate screen and needs none.
        bindListener(rootView, R.id.phoneIcon, R.id.phoneLabel, phoneClickListener(AfterDeviceConnected()))
        bindListener(rootView, R.id.fitIcon, R.id.fitLabel, googleFitClickListener(AfterDeviceConnected()))
        bindListener(rootView, R.id.fitbitIcon, R.id.fitbitLabel, fitbitClickListener(AfterDeviceConnected()))
        bindListener(rootView, R.id.mockFitbitIcon, R.id.mockFitbitLabel, mockFitbitClickListener(AfterDeviceConnected()))
        bindListener(rootView, R.id.garminIcon, R.id.garminLabel, garminClickListener(AfterDeviceConnected()))
        bindListener(rootView, R.id.customTrackerIcon, R.id.customTrackerLabel, customTrackerClickListener())

        determineVisibilities(rootView)

        handleBranding(rootView)

        return rootView
    }

    private fun garminClickListener(afterDeviceConnected: DeviceConnectionHandler): View.OnClickListener {
        return GarminClickListener(this,afterDeviceConnected)
    }

    private fun mockFitbitClickListener(afterDeviceConnected: DeviceConnectionHandler): View.OnClickListener {
        return View.OnClickListener {
            Log.v(TAG, "Mock Fitbit tracker selected")
            unpair()
            // The mock device is not stored in pairingDevice, so no activity result ever reaches
            // it.
            val device = MockTracker(activity)
            device.connect(afterDeviceConnected)
        }
    }


    private fun fitbitClickListener(afterDeviceConnected: DeviceConnectionHandler): View.OnClickListener {
        return View.OnClickListener {
            Log.v(TAG, "Fitbit tracker selected")
            unpair()
            // unpair has already run, so tapping Cancel leaves the user with no paired device.
            val dialog = Dialogs.OkDialog().setMessage("Important",
                    "Please sync your steps to your Fitbit app before pairing your Fitbit data to this Challenge app")
            dialog.setDelegate(object : Dialogs.DialogDelegate {
                override fun onOk() {

                    // Forgetting the stored Fitbit state before connecting makes every pairing
                    // start fresh. The cast needs the fragment to still be attached when OK is
                    // tapped.
                    val device = Fitbit(activity as Activity).apply {
                        forget()
                    }

                    device.connect(afterDeviceConnected)
                }

                override fun onCancel() {}
            })

            dialog.show(requireFragmentManager(), "WARNING")
        }
    }

    private fun googleFitClickListener(afterDeviceConnected: DeviceConnectionHandler): View.OnClickListener {
        return View.OnClickListener {
            Log.v(TAG, "Google Fit tracker selected")
            unpair()
            Log.v(TAG, "Tracker Unpair Completed")

            // If getInstance gives null, nothing connects after the unpair. The cast means this
            // fragment must be hosted by ChooseTrackerActivity.
            GoogleFitApi2StepTracker.getInstance(activity as Activity)?.let { device ->
                (activity as ChooseTrackerActivity).pairingDevice = device
                device.connect(afterDeviceConnected)
            }
        }
    }

    private fun phoneClickListener(afterDeviceConnected: DeviceConnectionHandler): View.OnClickListener {
        return View.OnClickListener {
            Log.v(TAG, "Phone tracker selected")
            unpair()

            // The device is stored before connect, so a result that comes back during connect can
            // find it.
            val device = PhoneStepTracker.getInstance(activity)
            (activity as ChooseTrackerActivity).pairingDevice = device
            device.connect(afterDeviceConnected)
        }
    }

    private fun customTrackerClickListener(): View.OnClickListener {
        return View.OnClickListener {
            Log.v(TAG, "Custom tracker selected")
            gotoCustomTracker()
        }
    }

    private fun gotoCustomTracker() {
        startActivity(Intent(context, CustomTrackerActivity::class.java))
    }


    private fun determineVisibilities(rootView : View) {
        // The mock tracker depends only on the app flag, with or without a theme.
        if (!MyApp.enableMockTracker) {
            rootView.findViewById<View>(R.id.mockFitbitIcon).visibility = View.GONE
            rootView.findViewById<View>(R.id.mockFitbitLabel).visibility = View.GONE
        }

        // Without a theme, every other option stays visible.
        getCurrentTheme()?.let {theme ->
            val allowedSources = theme.stepSourceSet

            // Phone and Google Fit need both device availability and theme permission.
            if (!PhoneStepTracker.isAvailable(requireContext()) || !allowedSources.contains(StepSource.PHONE))  {
                rootView.findViewById<View>(R.id.phoneIcon).visibility = View.GONE
                rootView.findViewById<View>(R.id.phoneLabel).visibility = View.GONE
            }

            if (!GoogleFitApi2StepTracker.isAvailable || !allowedSources.contains(StepSource.GOOGLEFIT)) {
                rootView.findViewById<View>(R.id.fitIcon).visibility = View.GONE
                rootView.findViewById<View>(R.id.fitLabel).visibility = View.GONE
            }

            if (!allowedSources.contains(StepSource.GARMIN)) {
                rootView.findViewById<View>(R.id.garminIcon).visibility = View.GONE
                rootView.findViewById<View>(R.id.garminLabel).visibility = View.GONE
            }

            if (!allowedSources.contains(StepSource.FITBIT)) {
                rootView.findViewById<View>(R.id.fitbitIcon).visibility = View.GONE
                rootView.findViewById<View>(R.id.fitbitLabel).visibility = View.GONE
            }

            //  The custom tracker entry is hidden unless the theme allows a bracelet step source
            if ( !allowedSources.contains(StepSource.SPARKBAND) &&
                    !allowedSources.contains(StepSource.FITPOLO)) {
                rootView.findViewById<View>(R.id.customTrackerIcon).visibility = View.GONE
                rootView.findViewById<View>(R.id.customTrackerLabel).visibility = View.GONE
            }

        }
    }

    private fun handleBranding(rootView :  View) {
        getCurrentTheme()?.let {
            // The condition tests braceletImage, but the image is loaded from braceletImageURL.
            if (it.braceletImage != null) {
                val imgView = rootView.findViewById(R.id.customTrackerIcon) as ImageView?
                if (imgView != null) {
                    ImageHelper.loadImagefromUrl(activity,
                            getCurrentTheme()!!.braceletImageURL,
                            imgView)
                }
            }

        }

        getCurrentTheme()?.let {
            // The label becomes the title plus " Tracker", so the title "Band" shows as "Band
            // Tracker".
            if ( it.braceletTitle != null ){
                rootView.findViewById<View>(R.id.customTrackerLabel).also { view ->
                    (view as TextView).text = "${getCurrentTheme()?.braceletTitle} Tracker"
                }
            }
        }


        // Traced case by case: with no theme the comparison is null != false, which is true, so
        // the footer is hidden. A null footer also gives null, so it is hidden. A blank footer
        // gives true, so it is hidden. Only a non-blank footer gives false and stays shown.
        if (getCurrentTheme()?.brandingFooterImage?.isNullOrBlank() != false) {
            rootView.findViewById<View>(R.id.brandingFooter).visibility = View.GONE
        }
    }

    private fun bindListener(rootView: View, iconId : Int, labelId: Int, listener: View.OnClickListener) {
        // Both the icon and the label get the same listener instance, so either one starts the
        // same flow.
        rootView.findViewById<View>(iconId).setOnClickListener(listener)
        rootView.findViewById<View>(labelId).setOnClickListener(listener)
    }

    private fun gotoDashboard() {
        startActivity(Intent(context, DashboardActivity::class.java))
        // Finishing the host removes the chooser, so Back from the dashboard does not return to
        // it.
        requireActivity().finish()
    }

    //  Make sure no device is configured
    internal fun unpair(){
        DeviceService(activity).unpairDevice()
    }

    /**
     * The device is saved locally by name, with null as the second argument, and then synced with
     * the server.
     */
    private fun recordNewPairedDevice(device: ConnectedDevice) {
        DeviceService(activity).apply {
            newPairedDevice(device.name, null)
            syncPairedDeviceWithServer()
        }
    }

    inner class AfterDeviceConnected : DeviceConnectionHandler {
        /**
         * A null device leaves the user on this screen. Otherwise the order is: make it active,
         * record it, then navigate. The navigation finishes the host, so it must come last.
         */
        override fun onComplete(device: ConnectedDevice?) {
            Log.v(TAG, "Device connected: ${device?.name}")

            if ( device == null ) return

            bluetoothActivity?.let {
                DeviceManager.getInstance(it).active = device
                recordNewPairedDevice(device)
                gotoDashboard()
            }
        }

    }

    companion object {
        var TAG : String = ChooseTrackerActivityFragment::class.java.simpleName
    }
}
