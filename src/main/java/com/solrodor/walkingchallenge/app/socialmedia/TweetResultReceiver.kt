/*
 * Listens for the tweet composer's result broadcasts. Upload success or failure opens
 * NotifyShareCompleteActivity with a matching success flag, and a cancel shows nothing. Other
 * actions, and a null intent, action or context, are ignored.
 */
package com.solrodor.walkingchallenge.app.socialmedia

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

class TweetResultReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        intent?.action?.let { action ->
            Log.v(TAG, "Tweet completed, action = $action")
            context?.apply {
                when (action) {
                    "com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS" -> {
                        showDialog(this, true)
                    }
                    "com.twitter.sdk.android.tweetcomposer.TWEET_COMPOSE_CANCEL" -> {
                        // Nothing to show when the tweet is cancelled
                    }
                    "com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE" -> {
                        showDialog(this, false)
                    }
                }
            }
        }
    }

    /**
     * NEW_TASK lets the activity start from a receiver's non-activity context; unlike the
     * fragment's completion, no message or title extras are passed.
     */
    private fun showDialog(context: Context, success: Boolean) {
        val intent = Intent(context, NotifyShareCompleteActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("success", success)
        context.startActivity(intent)
    }

    companion object {
        private val TAG = TweetResultReceiver::class.java.simpleName
    }
}
