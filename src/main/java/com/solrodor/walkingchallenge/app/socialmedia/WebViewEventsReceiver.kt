/*
 * Listens for web view broadcasts and, on the page-loaded action, opens
 * NotifyShareCompleteActivity with success set to true. Any other action is ignored, as are a null
 * intent, action or context.
 */
package com.solrodor.walkingchallenge.app.socialmedia

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

class WebViewEventsReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {

        if (intent == null) return
        val action = intent.action ?: return
        Log.v(TAG, "Webview event received, action = "+action)

        when (action) {
            "com.solrodor.broadcast.WEBVIEW_PAGE_LOADED" -> {
                if (context != null) {
                    showDialog(context, true)
                }
            }
        }
    }

    private fun showDialog(context: Context, success: Boolean) {
        val intent = Intent(context, NotifyShareCompleteActivity::class.java)
        // A receiver's context is not an Activity, so starting one from it requires
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("success", success)
        context.startActivity(intent)
    }

    companion object {
        private val TAG = WebViewEventsReceiver::class.java.simpleName

    }
}
