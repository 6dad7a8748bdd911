/*
 * Shows a remote page or a bundled asset page in a WebView inside a fragment, set up from intent
 * extras. The activity copies the extras onto the fragment, which reads them when it builds its
 * view. When a followed link starts with the success URL, the fragment shows a dialog whose OK
 * closes the activity with RESULT_OK. If page-loaded events are requested, the fragment sends a
 * local broadcast after each finished page, to a receiver the activity registers in onCreate and
 * unregisters in onDestroy.
 */
package com.solrodor.helpers

import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.solrodor.devices.ConnectedDevice
import com.solrodor.walkingchallenge.app.ThemeableActivity
import com.solrodor.walkingchallenge.app.socialmedia.WebViewEventsReceiver
import org.auanet.walkingchallenge.R

class WebViewActivity : ThemeableActivity() {

    companion object {
        protected var TAG = WebViewActivity::class.java.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)

        // The "Title" extra sets the screen title, which is null when the extra is missing.
        title = intent.getStringExtra("Title")
        // On recreation the restored fragment gets the intent's content again.
        val fragment = supportFragmentManager.findFragmentById(R.id.container) as? MainFragment ?: MainFragment()
        fragment.contentFile = intent.getStringExtra("ContentFile")
        fragment.contentUrl = intent.getStringExtra("ContentUrl")
        fragment.successUrl = intent.getStringExtra("SuccessUrl")
        fragment.sendEventOnPageLoaded = intent.getBooleanExtra("SendEventOnPageLoaded", false)

        // After recreation the fragment manager has already restored the fragment, so adding it
        // again would place a second copy in the container.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.container, fragment)
                    .commit()
        }
        // Registration uses the same action string that the fragment broadcasts in onPageFinished,
        // so each finished page reaches this receiver.
        if (fragment.sendEventOnPageLoaded) {
            LocalBroadcastManager.getInstance(this).registerReceiver(pageLoadedReceiver, IntentFilter("com.solrodor.broadcast.WEBVIEW_PAGE_LOADED"))
        }
    }

    /**
     * Built when the activity is constructed, so it already exists when onCreate registers it.
     */
    private val pageLoadedReceiver = WebViewEventsReceiver()

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pageLoadedReceiver)
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The up button counts as a cancel, so the caller gets RESULT_CANCELED.
            android.R.id.home -> {
                setResult(Activity.RESULT_CANCELED)
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Holds no state of its own beyond these fields, which the activity must set before
     * onCreateView runs.
     */
    class MainFragment : Fragment() {

        public var device: ConnectedDevice? = null
        public var contentFile: String? = null
        public var contentUrl: String? = null
        public var successUrl: String? = null
        public var sendEventOnPageLoaded: Boolean = false

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            // Inflate the layout for this fragment
            val view = inflater.inflate(R.layout.fragment_terms_and_policy, container, false)

            val webView = view.findViewById<View>(R.id.webView) as WebView
            val webSettings = webView.getSettings()
            // Lets scripts run in every page this WebView loads, assets included.
            webSettings.setJavaScriptEnabled(true)
            webView.webViewClient = object : WebViewClient() {

                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    // return value: true = this client will handle the url, false = the WebView will handle the url.
                    view.loadUrl(url)
                    Log.v(TAG, "Loading url: " + url)

                    if (successUrl != null && url.startsWith(successUrl!!)) {
                        Log.v(TAG, "Finishing activity")
                        val dialog = Dialogs.OkDialog().setMessage("Garmin", "You are now connected")
                        dialog.setDelegate(object : Dialogs.DialogDelegate {
                            override fun onOk() {
                                // Closing happens only on OK, so the success page stays visible
                                // until the dialog is dismissed.
                                activity!!.setResult(Activity.RESULT_OK)
                                activity!!.finish()
                            }

                            override fun onCancel() {}
                        })
                        dialog.show(fragmentManager!!, "SUCCESS")
                    }

                    // The URL was loaded above, so the WebView does not load it a second time.
                    return true

                }

                // Runs for each page that finishes loading, so a redirect chain can send several
                // broadcasts.
                override fun onPageFinished(webView: WebView, url: String) {
                    // Use this to tell the calling activity that a page has been loaded.
                    if (sendEventOnPageLoaded && context != null) {
                        // Communicate with activity
                        val intent = Intent()
                        intent.action = "com.solrodor.broadcast.WEBVIEW_PAGE_LOADED"
                        LocalBroadcastManager.getInstance(context!!).sendBroadcast(intent)
                    }
                }
            }

            var url = contentUrl
            if (url == null) {
                url = "file:///android_asset/" + contentFile
            }
            Log.v(TAG, "Loading URl " + url)
            webView.loadUrl(url)

            return view
        }


    }
}
