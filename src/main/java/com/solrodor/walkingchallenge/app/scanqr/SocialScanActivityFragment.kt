/*
 * Runs a two-tab connect screen: one tab shows the current user's own QR image, and the other
 * repeatedly photographs through the camera looking for another user's QR code. Switching to the
 * scan tab installs a MyCameraListener whose handler loop calls takePhoto every scanInterval
 * milliseconds. Each photo is decoded to a bitmap and passed to ML Kit in getQRCodeDetails, and
 * any value found goes to qrCodeProcessed for offline analysis. A Social code creates a ticket and
 * shows a success dialog; other failures end in an error dialog that closes the activity, while
 * "No QR code detected" just schedules another attempt. The camera view's lifecycle calls mirror
 * the fragment's, and it only starts once camera permission is held.
 */
package com.solrodor.walkingchallenge.app.scanqr

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TabHost
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.camerakit.CameraKitView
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

class SocialScanActivityFragment : ThemeableFragment() {

    /**
     * Set in onCreateView, so every lifecycle and scan method assumes the view has already been
     * inflated.
     */
    internal lateinit var cameraKitView:CameraKitView

    private lateinit var tabHost: TabHost
    private lateinit var tabInstructions:TextView
    private lateinit var socialQrCode: ImageView

    /**
     * Lazy so getString runs only on first use, after the fragment is attached, rather than at
     * construction.
     */
    private val QR_MODE_TEXT by lazy { getString(R.string.connect_qr_mode_text) }
    private val SCAN_MODE_TEXT by lazy { getString(R.string.connect_scan_mode_text) }

    /**
     * Kept between calls so showScanError can tell whether an error dialog is already on screen.
     */
    internal var errorDialog:Dialogs.ErrorDialog? = null
    internal var okDialog:Dialogs.OkDialog? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_social_scan, container, false)
        tabHost = view.findViewById(R.id.tabHost)
        tabInstructions = view.findViewById(R.id.tabInstructions)
        socialQrCode = view.findViewById(R.id.socialQrCode)
        cameraKitView = view.findViewById(R.id.scanner)

        // Must run before addTab, because a TabHost found by id has no content container until
        // setup is called.
        tabHost.setup()

        // Tab showing the user's own QR code
        var tabSpec = tabHost.newTabSpec("QRCode")
        tabSpec.setContent(R.id.tab1)
        tabSpec.setIndicator(getString(R.string.connect_qr_code_tab))
        tabHost.addTab(tabSpec)

        // Tab for scanning another QR code
        tabSpec = tabHost.newTabSpec("Scan")
        tabSpec.setContent(R.id.tab2)
        tabSpec.setIndicator(getString(R.string.connect_scan_tab))
        tabHost.addTab(tabSpec)

        themeWidget(tabHost)
        // Loads the first tab explicitly, since the change listener below only fires on later tab
        // switches.
        initQrCodeTab()
        tabHost.setOnTabChangedListener(object:TabHost.OnTabChangeListener{
            override fun onTabChanged(tabId: String?) {
                if (tabId == "QRCode") initQrCodeTab()
                else initScanTab()
            }
        })

        // Back camera, continuous focus, sensor preset 15
        cameraKitView.setFacing(0)
        cameraKitView.setFocus(2)
        cameraKitView.setSensorPreset(15)
        cameraKitView.setImageMegaPixels(0.5f)

        // Hide branding footer if no image
        if (getCurrentTheme()?.brandingFooterImage.isNullOrBlank()) {
            val brandingFooter = view.findViewById<View>(R.id.brandingFooter)
            brandingFooter.visibility = View.GONE
        }

        return view
    }

    private fun initQrCodeTab() {
        Log.v(TAG, "Init QR Code Tab")
        // Stops any running scan loop so no photos are taken while the user's own code is shown.
        cameraKitView.previewListener?.onStop()

        tabInstructions.text = QR_MODE_TEXT

        val ctx = context
        if (ctx != null) {
            val userService = UserService(ctx)
            val user = userService.currentUser
            if (user != null) {
                val attendance = user.activeAttendance
                if (attendance != null) {
                    val qrCode = attendance.socialQrCode
                    if (qrCode != null) {
                        // Takes the second comma-separated segment of the stored code as the
                        // Base64 image bytes.
                        val base64 = qrCode.split(',')[1]
                        val bytes = Base64.decode(base64, Base64.DEFAULT)
                        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                        socialQrCode.setImageBitmap(bitmap)
                    }
                }
            }
        }
    }

    private fun initScanTab() {
        Log.v(TAG, "Init Scan Tab")
        tabInstructions.text = SCAN_MODE_TEXT

        // Stops the old listener's loop before replacing it, so repeated visits to this tab never
        // leave two loops posting photos.
        cameraKitView.previewListener?.onStop()
        val myCameraListener = MyCameraListener(cameraKitView)
        cameraKitView.previewListener = myCameraListener
        cameraKitView.cameraListener = myCameraListener
        cameraKitView.errorListener = object : CameraKitView.ErrorListener {
            override fun onError(camerakitView: CameraKitView?, ex: CameraKitView.CameraException?) {
                Log.e(TAG, "Camera error", ex)
            }
        }
        // Starts the loop directly rather than waiting for the camera to report a preview start.
        myCameraListener.onStart()
    }

    override fun onStart() {
        super.onStart()
        Log.v(TAG, "start")
        // If permission had to be requested, the camera is started later from
        // onRequestPermissionsResult instead.
        if (!requestedCameraPermission()) cameraKitView.onStart()
    }

    override fun onResume() {
        super.onResume()
        Log.v(TAG, "resume")
        cameraKitView.onResume()
    }

    override fun onPause() {
        Log.v(TAG, "pause")
        cameraKitView.onPause()
        super.onPause()
    }

    override fun onStop() {
        Log.v(TAG, "stop")
        cameraKitView.onStop()
        super.onStop()
    }

    override fun onDestroy() {
        Log.v(TAG, "destroy")
        // Stops the camera view again in case onStop did not run before destruction.
        cameraKitView.onStop()
        super.onDestroy()
    }

    private fun requestedCameraPermission():Boolean {
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
           // We need to request permission
            Log.v(TAG, "Requesting Camera permission")
            // PERMISSION_CAMERA marks this request, so the camera view can match it in
            // onRequestPermissionsResult.
            requestPermissions(arrayOf(Manifest.permission.CAMERA), PERMISSION_CAMERA)
            return true
        }
        return false
    }

    override fun onRequestPermissionsResult(requestCode:Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        Log.v(TAG, "Permissions granted: $permissions, $grantResults")
        // Passes the result to the camera view first and then starts it, completing the start
        // skipped in onStart.
        cameraKitView.onRequestPermissionsResult(requestCode, permissions, grantResults)
        cameraKitView.onStart()
    }

    /**
     * Shows the dialog on the UI thread because callers reach it from scan callbacks. There is no
     * OK button, and both delegate paths finish the activity, so any error shown here ends the
     * screen.
     */
    internal fun showScanError(message:String) {
        activity?.runOnUiThread(Runnable {
            val dialog = errorDialog
            if (dialog?.dialog?.isShowing == true) return@Runnable
            this.errorDialog = Dialogs.ErrorDialog()
            val err = this.errorDialog
            err?.setDelegate(object : Dialogs.DialogDelegate {
                override fun onOk() {
                    activity?.finish()
                }

                override fun onCancel() {
                    activity?.finish()
                }
            })

            activity?.supportFragmentManager?.let { fragmentManager->
                err?.setErrorMessage("Connect error", message, showOkButton = false)?.show(fragmentManager, "ANALYZE_ERROR")
            }
        })
    }

    /**
     * Set while a captured photo is being decoded and scanned, so a second image callback arriving
     * in the meantime is ignored.
     */
    internal var processing = false

    /**
     * Reports the result through fail: a message on failure, or null once a code was processed
     * successfully. Each call clears processing first, so only callbacks from this capture are
     * filtered.
     */
    internal fun takePhoto(fail:(String?)->Unit) {
        Log.v(TAG, "Taking photo")
        processing = false
        // Captures off the main thread; the callbacks below therefore hop to the UI thread before
        // touching dialogs.
        AsyncTask.execute(Runnable {
            cameraKitView.captureImage(object : CameraKitView.ImageCallback {
                override fun onImage(cameraKitView: CameraKitView?, photo: ByteArray?) {
                    Log.v(TAG, "Photo capture returned")
                    if (processing) {
                        Log.v(TAG, "Still processing")
                        return
                    }

                    processing = true

                    // Get a bitmap from the photo returned in the callback
                    val bitmap = BitmapFactory.decodeByteArray(photo, 0, photo!!.size)

                    Log.v(TAG, "Decoded photo")
                    // Use ML Kit to detect a QR code from the image
                    getQRCodeDetails(bitmap) { qrCode ->
                        if (qrCode != null) {
                            Log.v(TAG, "Detected QR code in photo: $qrCode")
                            // qrCodeProcessed creates tickets and shows dialogs, so it runs on the
                            // UI thread.
                            activity?.runOnUiThread(Runnable {
                                val errorMessage = qrCodeProcessed(qrCode)
                                if (errorMessage != null) {
                                    Log.v(TAG, errorMessage)
                                    fail.invoke(errorMessage)
                                } else fail(null)
                            })
                        } else {
                            Log.v(TAG, "No QR code detected in photo")
                            // Cleared here so the next capture in the loop is not discarded as
                            // "still processing".
                            processing = false
                            fail.invoke("No QR code detected")
                        }
                    }
                }
            })
        })
    }

    /**
     * Restricts ML Kit to QR format and always calls completion exactly once, with null when
     * nothing is found or processing fails.
     */
    internal fun getQRCodeDetails(bitmap:Bitmap, completion: (String?) -> Unit) {
        val options = BarcodeScannerOptions.Builder()
            .setBarcodeFormats(
                Barcode.FORMAT_QR_CODE)
            .build()

        val image = InputImage.fromBitmap(bitmap, 0)

        val scanner = BarcodeScanning.getClient(options)
        scanner.process(image)
            .addOnCompleteListener { scanner.close() }
            .addOnSuccessListener {
                Log.v(TAG, "Got barcode $it")
                var value:String? = null
                // When several codes appear in one image, the last one's display value is the one
                // returned. An empty list leaves value null.
                for (barcode in it) {
                    value = barcode.displayValue
                }
                completion.invoke(value)
            }
            .addOnFailureListener { e ->
                Log.e(TAG, e.message, e)
                completion.invoke(null)
            }

    }

    /**
     * Returns null when the code was accepted as a Social connect code, or an error text for the
     * caller to show. Analysis is offline, so the result is available synchronously.
     */
    internal fun qrCodeProcessed(qrCode:String):String? {
        if (context == null) return "No context"

        Log.v(TAG, "Processing QR code $qrCode")

        // Analyze the code offline
        val service = TicketCodeAnalyzerService(requireContext())
        // The delegate's methods are empty; only the return value of analyzeCodeOffline is used.
        service.setServiceDelegate(object : ServiceDelegate {
            override fun serviceFailed(service: AbstractService, message: String) {
            }

            override fun serviceFinished(service: AbstractService) {
            }

            override fun serviceProgress(service: AbstractService, progress: Int) {
            }
        })
        val ticketCodeType = service.analyzeCodeOffline(qrCode);
        if (ticketCodeType is TicketCodeType.Social) {
            // Connect the social code to the user
            activity?.runOnUiThread(Runnable {
                // Attaches the social ticket to the current user's active attendance, which may be
                // null if there is no user.
                val analysis = TicketCodeAnalysis()
                val user = UserService(MyApp.applicationContext()).currentUser
                analysis.createTicket(ticketCodeType, user?.activeAttendance, ticketCodeType.value)
                // The dialog's title falls back to "Connected" when the activity has no title.
                // Only OK finishes the activity; cancelling leaves it open with scanning stopped.
                okDialog = Dialogs.OkDialog()
                    .setMessage(
                        activity?.title?.toString() ?: "Connected",
                        TicketCodeAnalysis().scanMessage(ticketCodeType)
                    )
                okDialog?.setDelegate(object:Dialogs.DialogDelegate{
                    override fun onOk() {
                        activity?.finish()
                    }

                    override fun onCancel() {}

                })
                activity?.supportFragmentManager?.let { fragmentManager->
                    okDialog?.show(fragmentManager, "ANALYZE_ERROR")
                }
            })
            // Returned before the posted dialog code necessarily runs, so the caller sees success
            // immediately.
            return null
        } else if (ticketCodeType is TicketCodeType.Error) {
            return ticketCodeType.message
        } else return "Invalid connect QR code"
    }

    /**
     * Drives the periodic scan: onStart builds the scan action and queues it, each failed scan
     * queues the next, and onStop cancels everything.
     */
    inner class MyCameraListener(val cameraView:CameraKitView):CameraKitView.CameraListener, CameraKitView.PreviewListener {

        /**
         * Null when stopped; its presence is also the guard that keeps onStart from starting a
         * second loop.
         */
        private var runnable:(()->Unit)? = null
        /**
         * Created without a looper argument, so it posts to the thread that built this listener,
         * which is the main thread when initScanTab runs.
         */
        private var handler = Handler()
        /**
         * Delay in milliseconds between scan attempts; for example, a photo with no code leads to
         * the next capture about 1600 ms later.
         */
        private var scanInterval:Long = 1600

        override fun onOpened() {
            Log.v(TAG, "CAMERA OPENED")
        }

        override fun onClosed() {
            Log.v(TAG, "CAMERA CLOSED")
        }

        override fun onStart() {
            Log.v(TAG, "PREVIEW STARTED")
            if (runnable != null) {
                Log.v(TAG, "Already running")
                return
            }
            runnable = {
                takePhoto { errorMessage ->
                    if (errorMessage != null) {
                        // Only "No QR code detected" keeps the loop going; any other message shows
                        // a closing error dialog, and null (success) stops it.
                        if (errorMessage != "No QR code detected") showScanError(errorMessage)
                        else scheduleNextScan()
                    }
                }
            }
            scheduleNextScan()
        }

        /**
         * Clearing runnable also makes any in-flight scan's later scheduleNextScan call do
         * nothing, because the let block is skipped.
         */
        override fun onStop() {
            Log.v(TAG, "PREVIEW STOPPED")
            runnable = null
            // The null token removes every pending post on this handler, not just one scheduled
            // scan.
            handler.removeCallbacksAndMessages(null)
        }

        /**
         * Posts a single attempt only. The next attempt is queued by that attempt's own callback,
         * so attempts never overlap through the handler.
         */
        internal fun scheduleNextScan() {
            runnable?.let { runnable ->
                handler.postDelayed(Runnable { runnable.invoke() }, scanInterval)
            }
        }
    }

    companion object {
        /**
         * Request code used to identify the camera permission request.
         */
        private const val PERMISSION_CAMERA = 4321
        internal val TAG = SocialScanActivityFragment::class.java.simpleName
    }
}
