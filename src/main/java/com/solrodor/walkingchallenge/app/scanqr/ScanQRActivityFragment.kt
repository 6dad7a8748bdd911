/*
 * Scans ticket QR codes from a camera preview, either on a repeating timer (automatic mode) or
 * when the photo button is pressed (manual mode), and can also take typed codes when the theme
 * enables a text field. A capture flows from takePhoto through bitmap decoding and
 * getQRCodeDetails (ML Kit), then to processQrCode on the UI thread. processQrCode sorts the text
 * offline and either shows a confirmation dialog, opens the social share screen, or returns a
 * message that callers show. The processing flag and the progress bar are shared by all capture
 * callbacks. setOperationMode rebuilds the camera listener whenever the mode changes, and the
 * lifecycle overrides forward to the camera view, holding back its start until a pending
 * permission request returns.
 */
package com.solrodor.walkingchallenge.app.scanqr

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.camerakit.CameraKitView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.google.mlkit.vision.barcode.Barcode
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.common.InputImage
import com.solrodor.helpers.Dialogs
import com.solrodor.model.TicketCodeAnalysis
import com.solrodor.model.TicketCodeType
import com.solrodor.services.AbstractService
import com.solrodor.services.ServiceDelegate
import com.solrodor.services.qr.TicketCodeAnalyzerService
import com.solrodor.services.user.UserService
import com.solrodor.walkingchallenge.app.MyApp
import com.solrodor.walkingchallenge.app.R
import com.solrodor.walkingchallenge.app.ThemeableFragment
import com.solrodor.walkingchallenge.app.socialmedia.NotifyShareCompleteActivity
import com.solrodor.walkingchallenge.app.socialmedia.SocialMediaActivity

class ScanQRActivityFragment : ThemeableFragment() {
    /**
     * Starts false, so the fragment opens in automatic scanning mode.
     */
    private var manualMode: Boolean = false
    /**
     * Assigned in onCreateView during camera setup; setOperationMode reads it, so that setup must
     * run first.
     */
    lateinit var progress: ProgressBar
    lateinit private var photoButton: Button
    /**
     * Set once a capture callback begins handling an image, so that any further callback arriving
     * meanwhile returns early; takePhoto clears it before each capture, and the no-QR path clears
     * it again.
     */
    var processing = false
    var cameraKitView: CameraKitView? = null
    /**
     * Tracks the camera open and close callbacks so setOperationMode can start scanning at once on
     * a camera that will not report opening again.
     */
    private var cameraOpened = false
    /**
     * Kept so showScanError can tell whether an error dialog is already on screen.
     */
    var errorDialog: Dialogs.ErrorDialog? = null
    var okDialog: Dialogs.OkDialog? = null
    lateinit private var firebaseAnalytics: FirebaseAnalytics


    /**
     * Every mode change goes through setOperationMode, which updates the button and progress bar
     * visibility and replaces or stops the scan loop.
     */
    private fun setManualMode(value: Boolean) {
        manualMode = value;
        setOperationMode()

    }

   /**
    * Switching modes rebuilds the camera listener through setOperationMode; automatic scanning
    * starts when the camera reports it has opened, or at once if it is already open.
    */
   fun toggleMode() {
        setManualMode(!manualMode)
    }

    /**
     * Every event carries a "mode" parameter; "reason" is added only when a message is given.
     */
    fun logAnalytics(event: String, message: String? = null) {
        var builder = ParametersBuilder()
        builder.param("mode", if ( manualMode )  "Manual" else "Automatic")
        message?.let { builder.param("reason", it) }
        firebaseAnalytics.logEvent(event, builder.bundle)
    }

    /**
     * Progress walks 0 → 25 (image received) → 50 (decoded) → 75 (code found), or jumps to 100
     * when no code is found. fail receives a human-readable reason and may run inside capture or
     * scan callbacks, so callers that touch views post to the UI thread.
     */
    fun takePhoto(fail: ((String) -> Unit)) {
        Log.v(TAG, "Taking photo")
        progress.setProgress(0)
        processing = false

        // The capture request is issued from a background task; the result arrives in the
        // captureImage callback.
        AsyncTask.execute {
            cameraKitView?.captureImage { cameraKitView, bytes ->
                Log.v(TAG, "Photo capture returned")
                if (processing) {
                    return@captureImage
                }
                processing = true
                progress.setProgress(25);
                // A null byte array means the capture produced no image; the processing flag stays
                // set until the next takePhoto clears it.
                if (bytes == null) {
                    logAnalytics("qr_code_fail", "Photo capture failed")
                    Log.v(TAG, "Photo capture failed")
                    fail("Photo capture failed")
                    return@captureImage
                }

                val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                Log.v(TAG, "Decoded photo")
                progress.setProgress(50);

                getQRCodeDetails(bitmap) { qrCodeValue ->
                    if (qrCodeValue == null) {
                        progress.setProgress(100);
                        Log.v(TAG, "No QR code detected in photo")
                        // The exact text "No QR code detected" is matched by MyCameraListener to
                        // decide whether to retry, so both strings must change together.
                        processing = false
                        fail("No QR code detected")
                    } else {
                        Log.v(TAG, "Detected QR code in photo: " + qrCodeValue)
                        progress.setProgress(75);
                        // processQrCode shows dialogs and starts activities, so it runs on the UI
                        // thread; a non-null return is a message to report as a failure.
                        this.activity?.runOnUiThread {
                            processQrCode(qrCodeValue)?.let { it ->
                                logAnalytics("qr_code_fail", it)
                                Log.v(TAG, it)
                                fail(it)
                            }
                        }
                    }
                }

            }
        }
    }


    /**
     * Restricts ML Kit to QR codes and calls completion once, with the displayValue of the last
     * barcode found, or with null when none is found or scanning fails. For example, if two codes
     * are in frame, the second one in the returned list wins. The scanner is closed on completion,
     * whether or not the scan succeeded.
     */
    fun getQRCodeDetails(bitmap: Bitmap, completion: (String?) -> Unit) {
        val options = BarcodeScannerOptions.Builder()
            .setBarcodeFormats(
                Barcode.FORMAT_QR_CODE
            )
            .build()

        // A rotation of 0 means the bitmap is scanned in the orientation in which it was captured.
        val image = InputImage.fromBitmap(bitmap, 0)

        val scanner = BarcodeScanning.getClient(options)
        scanner.process(image)
            .addOnCompleteListener { scanner.close() }
            .addOnSuccessListener { barcodes ->
                // Task completed successfully
                var qrCodeValue: String? = null

                Log.v(TAG, "Got barcode " + barcodes)
                // Each iteration overwrites the previous value, so only the last barcode's value
                // survives.
                for (barcode in barcodes) {
                    qrCodeValue = barcode.displayValue
                }
                completion(qrCodeValue)
            }
            .addOnFailureListener { e ->
                Log.e(TAG, e.message, e)
                completion(null)
            }
    }


    /**
     * Order matters here: progress and photoButton are assigned inside the camera block before
     * setOperationMode and themeWidget read them.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        firebaseAnalytics = Firebase.analytics
           val rootView = inflater.inflate(R.layout.fragment_scan_qr, container, false)

        handleBranding(rootView)

        // Use the simple version of submit QR code if the theme asks for it.
        getCurrentTheme()?.let {
            if (it.scanUsesTextInput) {
                rootView.findViewById<View>(R.id.ticketTextInput).visibility = View.VISIBLE
                rootView.findViewById<View>(R.id.submitButton).visibility = View.VISIBLE
            }
        }

        cameraKitView = rootView.findViewById<CameraKitView>(R.id.scanner)
        cameraKitView?.let { camera ->
            camera.setFacing(0)

            camera.setFocus(2)
            camera.setSensorPreset(15)
            camera.setImageMegaPixels(0.5f)
            progress = rootView.findViewById(R.id.progressBar)

            photoButton = rootView.findViewById<Button>(R.id.photoButton);
            // In manual mode, each press starts one capture; failures are shown through
            // showScanError on the UI thread.
            photoButton.setOnClickListener() {
                takePhoto() { it ->
                    activity?.runOnUiThread {
                        showScanError(it)
                    }
                }
            }
        }

        // Applies the initial mode (automatic), which installs the scan listener before the camera
        // opens.
        setOperationMode()

        themeWidget(progress)
        themeWidget(photoButton)

        val submitButton = rootView.findViewById<Button>(R.id.submitButton)

        // Typed codes go through the same processQrCode as scanned ones; empty input is ignored. A
        // returned message is shown in an OK dialog whose buttons do nothing, so the user stays on
        // the screen to try again.
        submitButton.setOnClickListener {
            val view = rootView.findViewById<View>(R.id.ticketTextInput) as TextView
            val text = view.text.toString()
            if (text.length > 0) {
                processQrCode(text)?.let {
                    activity?.runOnUiThread() {
                        val dialog = Dialogs.OkDialog()
                        okDialog = dialog.setMessage(
                            getCurrentTheme()?.scanTitle ?: "",
                            it
                        )

                        okDialog?.setDelegate(object : Dialogs.DialogDelegate {
                            override fun onOk() {
                            }

                            override fun onCancel() {
                            }
                        })

                        logAnalytics("qr_code_manual")

                        activity?.supportFragmentManager?.let {
                            okDialog?.show(it, "ANALYZE_ERROR")
                        }

                    }
                }
            }
        }
        themeWidget(submitButton)

        return rootView
    }


    /**
     * One object acts as both camera and preview listener; setOperationMode creates a fresh one
     * each time automatic mode is applied.
     */
    inner class MyCameraListener : CameraKitView.CameraListener, CameraKitView.PreviewListener {
        /**
         * The no-argument Handler binds to the looper of the thread that builds the listener, so
         * scans are posted back to that thread.
         */
        private var handler: Handler = Handler()
        private var runnable: (() -> Unit)? = null
        /**
         * Delay in milliseconds before the first scan after opening, and between a scan that found
         * no code and the next one.
         */
        private var scanInterval: Long = 1600

        /**
         * The loop continues only after a "No QR code detected" result; any other failure shows an
         * error and stops retrying, and a successful scan also schedules nothing further.
         */
        override fun onOpened() {
            Log.v(TAG, "CAMERA OPENED")
            cameraOpened = true

            runnable = {
                takePhoto { it ->
                    if (it != "No QR code detected") {
                        showScanError(it)
                    } else {
                        scheduleNextScan();
                    }
                }
            }

            scheduleNextScan()
        }

        /**
         * After onStop clears runnable, this does nothing, so a capture still in flight cannot
         * restart the loop.
         */
        fun scheduleNextScan() {
            runnable?.let() {
                handler.postDelayed(it, scanInterval)
            }
        }

        override fun onClosed() {
            Log.v(TAG, "CAMERA CLOSED")
            cameraOpened = false
        }

        override fun onStart() {
            Log.v(TAG, "PREVIEW STARTED")
        }

        /**
         * Clearing runnable and removing every pending post ends the loop; setOperationMode calls
         * this on the old listener before installing a new one.
         */
        override fun onStop() {
            Log.v(TAG, "PREVIEW STOPPED")
            runnable = null;
            handler.removeCallbacksAndMessages(null);
        }
    }

    private fun setOperationMode() {
        // Configure the fragment for either manual or automatic scan mode
        val viewMode =  if (manualMode) View.VISIBLE else View.GONE

        // Manual mode shows the progress bar and photo button; automatic mode hides both.
        progress.setVisibility(viewMode)
        photoButton.setVisibility(viewMode)

        // Remove any existing listener
        cameraKitView?.getPreviewListener()?.onStop()

        // Must be automatic mode, set the listener back up.
        if (!manualMode) {
            // In manual mode this block is skipped, so the stopped listener stays attached and no
            // timed scans run.
            cameraKitView?.let {
                var listener = MyCameraListener();

                it.previewListener = listener;

                it.cameraListener = listener

                // Camera errors are only logged; they do not stop or restart the scan loop.
                it.errorListener = object : CameraKitView.ErrorListener {
                    override fun onError(cameraKitView: CameraKitView, e: CameraKitView.CameraException) {
                        Log.e(TAG, "Camera error", e)
                    }
                }

                it.getPreviewListener()?.onStart()

                // The camera does not report opening again, so scanning starts here.
                if (cameraOpened) listener.onOpened()

            }
        }

        // The progress bar is reset now and again 1500 ms later, so values written by a capture
        // callback finishing inside that window are also cleared.
        progress.setProgress(0)
        Handler().postDelayed({
            progress.setProgress(0)
        }, 1500)
   }


    /**
     * With no theme, both lookups yield null, so the footer is hidden and the layout's default
     * instructions stay.
     */
    private fun handleBranding(rootView: View) {
        if (getCurrentTheme()?.brandingFooterImageURL == null) {
            var v: View = rootView.findViewById(R.id.brandingFooter)
            v.visibility = View.GONE;
        }
        if (getCurrentTheme()?.scanInstructions != null) {
            var v: TextView = rootView.findViewById<View>(R.id.instructions) as TextView;

            v.text = getCurrentTheme()?.scanInstructions
        }
    }

    /**
     * Returns true only when a permission request has just been issued; it returns false when
     * permission is already granted or the fragment has no context.
     */
    private fun requestedCameraPermission(): Boolean {
        if ( context != null)  {
            if (ContextCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.CAMERA
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // Camera permission is missing, request it
                Log.v(TAG, "Requesting Camera permission")
                requestPermissions(
                    arrayOf(Manifest.permission.CAMERA),
                    PERMISSION_CAMERA
                )
                return true
            }
        }

        return false;
    }

    companion object {
        /**
         * Request code passed with the camera permission request.
         */
        private const val PERMISSION_CAMERA = 1234
        val TAG: String = ScanQRActivityFragment::class.java.simpleName
        /**
         * Request code for the share screen launched by processQrCode.
         */
        const val REQUEST_TWITTER = 526

    }

    override fun onStart() {
        super.onStart()

        // When a request is pending, the camera is started from onRequestPermissionsResult
        // instead.
        if (!requestedCameraPermission()) {
            cameraKitView?.onStart()
        }
    }

    override fun onResume() {
        super.onResume()
        cameraKitView?.onResume()

    }

    override fun onPause() {
        cameraKitView?.onPause()

        super.onPause()
    }

    override fun onStop() {
        cameraKitView?.onStop()

        super.onStop()
    }

    override fun onDestroy() {
        // Nulling the view turns later camera calls, such as a pending capture through
        // cameraKitView?, into no-ops.
        cameraKitView?.onStop()
        cameraKitView = null

        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults:IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        Log.v(ScanQRActivityFragment.TAG, "Permissions granted: " + permissions + ", " + grantResults)

        cameraKitView?.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The camera is started here whatever the grant results are.
        cameraKitView?.onStart()
    }


    /**
     * Returns null when the code was handled (a dialog shown or the share screen opened) or its
     * type matches no branch, and returns a message for the caller to show otherwise. It returns
     * "No context" when the fragment is detached.
     */
    fun processQrCode(qrCode: String) : String? {
        // Process the QR code value
        context?.let {
            // let is inline, so this return leaves processQrCode itself; connect codes are
            // rejected before any analysis.
            if (qrCode.startsWith("social:")) {
                return "You scanned a connect QR code, please use the connect screen"
            }

            // context is non-null inside this block. A failure reported by the analyzer's delegate
            // pushes the progress bar to 100.
            val type = TicketCodeAnalyzerService(requireContext()).apply {
                serviceDelegate = object : ServiceDelegate {
                    override fun serviceProgress(service: AbstractService, progress: Int) {
                    }

                    override fun serviceFailed(service: AbstractService, message: String) {
                        this@ScanQRActivityFragment.progress.setProgress(100);
                    }

                    override fun serviceFinished(service: AbstractService) {
                    }
                }
            }.analyzeCodeOffline(qrCode)
            if (type is TicketCodeType.Regular) {
                // Create the ticket and display a dialog for the received message
                var analysis = TicketCodeAnalysis()
                // The ticket is created against the current user's active attendance, which is
                // null when there is no current user.
                analysis.createTicket(type, UserService(MyApp.applicationContext()).currentUser?.activeAttendance)


                this.activity?.runOnUiThread() {
                    val dialog = Dialogs.OkDialog()
                    // The dialog text comes from scanMessage on a fresh TicketCodeAnalysis;
                    // pressing OK closes the whole activity.
                    okDialog = dialog.setMessage(
                        getCurrentTheme()?.scanTitle ?: "",
                        TicketCodeAnalysis().scanMessage(type)
                    )

                    okDialog?.setDelegate(object : Dialogs.DialogDelegate {
                        override fun onOk() {
                            this@ScanQRActivityFragment.activity?.finish()
                        }

                        override fun onCancel() {
                        }
                    })

                    logAnalytics("qr_code_regular")

                    activity?.supportFragmentManager?.let {
                        okDialog?.show(it, "ANALYZE_ERROR")
                    }
                }

            } else if (type is TicketCodeType.Twitter) {
                // Twitter Social, get them to tweet the required message

                this.activity?.let() { activity ->
                    logAnalytics("qr_code_twitter")

                    // The scanned type is stored on NotifyShareCompleteActivity before the share
                    // screen opens.
                    NotifyShareCompleteActivity.setMostRecentTicketCodeType(type)
                    var tweet = Intent(activity, SocialMediaActivity::class.java);
                    tweet.putExtra("handle", type.ticketCode?.twitterHandle)
                    tweet.putExtra("hashtag", type.ticketCode?.twitterHashtag)
                    tweet.putExtra("text", type.ticketCode?.descr)
                    // The booster extra is added, as an Int, only when the type has a booster.
                    type.booster?.let { tweet.putExtra("booster", it.toInt()) }

                    // The result comes back through onActivityResult, which closes this screen.
                    startActivityForResult(
                        tweet,
                        REQUEST_TWITTER
                    )
                }

            } else if (type is TicketCodeType.Error) {
                // Hand the error message back to the caller for display
                return type.message

            } else if (type is TicketCodeType.Ignore) {
                // Ignored codes still produce a message, so callers treat them as scan failures.
                return TicketCodeAnalysis().scanMessage(type)

            } else if (type is TicketCodeType.Social) {
                return "You scanned a connect QR code, please use the connect screen"
            }

            return null
        }

        return "No context"
    }

    /**
     * Any result, whatever its request code or result code, logs the share-done event and closes
     * the activity.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        Log.v(TAG, "Received " + requestCode + " result = " + resultCode)

        // Log a completion event for Twitter
        logAnalytics("qr_code_twitter_done")

        // Close the scan screen now we are back from twitter
        activity?.finish()
    }

    /**
     * Shows at most one error dialog at a time; errors arriving while it is open are dropped. OK
     * leaves the user on the screen, while Cancel resets the progress bar and closes the activity.
     */
    fun showScanError(errorMessage: String) {
        if (activity == null) {
            // No activity active, just ignore
            return
        }

        activity?.runOnUiThread() {
            // Skip while an error dialog is showing
            if (errorDialog?.dialog?.isShowing != true) {
                errorDialog = Dialogs.ErrorDialog()
                errorDialog?.setDelegate(object : Dialogs.DialogDelegate {
                    override fun onOk() {
                    }

                    override fun onCancel() {
                        progress.setProgress(0)
                        // Cancel resets the progress and closes the activity
                        this@ScanQRActivityFragment.activity?.finish()

                    }
                })

                activity?.supportFragmentManager?.let() { fragmentManager ->
                    errorDialog?.let() { dialog ->
                        dialog.setErrorMessage(
                            getCurrentTheme()?.scanTitle ?: "",
                            errorMessage,
                            false
                        )
                            ?.show(fragmentManager, "ANALYZE_ERROR")
                    }
                }
            }
        }
    }
}
