// Stand-in for Twitter Kit's tweet composer (com.twitter.sdk.android.tweetcomposer.ComposerActivity and its
// Builder; not served): a screen with the tweet's text (editable) and picture. "Tweet" hands the tweet to the
// upload and closes; the upload's outcome is what a run or a test gives through ComposerActivity.answerUpload(..)
// (the new tweet's id, or null when the upload failed) and is broadcast as UPLOAD_SUCCESS or UPLOAD_FAILURE.
// Back broadcasts TWEET_COMPOSE_CANCEL and closes.
package com.twitter.sdk.android.tweetcomposer

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import com.twitter.sdk.android.core.TwitterSession

class ComposerActivity : Activity() {
    class Builder(private val context: Context) {
        private var text: String? = null
        private var image: Uri? = null
        private var hashtags = ""

        fun session(session: TwitterSession?) = apply {
            requireNotNull(session) { "TwitterSession must not be null" }
        }

        fun image(image: Uri?) = apply { this.image = image }
        fun text(text: String?) = apply { this.text = text }
        fun hashtags(vararg hashtags: String) = apply {
            this.hashtags = hashtags.joinToString("") { " " + if (it.startsWith("#")) it else "#$it" }
        }

        fun createIntent(): Intent = Intent(context, ComposerActivity::class.java)
            .putExtra(EXTRA_TEXT, (text ?: "") + hashtags).putExtra(EXTRA_IMAGE_URI, image)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val text = EditText(this).apply { setText(intent.getStringExtra(EXTRA_TEXT)) }
        val layout = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; addView(text) }
        intent.getParcelableExtra<Uri>(EXTRA_IMAGE_URI)?.let { layout.addView(ImageView(this).apply { setImageURI(it) }) }
        layout.addView(Button(this).apply {
            setText("Tweet")
            setOnClickListener { upload(applicationContext); finish() }
        })
        setContentView(layout)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        sendBroadcast(Intent(TWEET_COMPOSE_CANCEL).setPackage(packageName))
        super.onBackPressed()
    }

    private fun upload(context: Context) {
        val answer: (Long?) -> Unit = { id ->
            val result = if (id != null) Intent(UPLOAD_SUCCESS).putExtra(EXTRA_TWEET_ID, id) else Intent(UPLOAD_FAILURE)
            context.sendBroadcast(result.setPackage(context.packageName))
        }
        if (answers.isNotEmpty()) answer(answers.removeAt(0)) else waiting = answer
    }

    companion object {
        const val UPLOAD_SUCCESS = "com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS"
        const val UPLOAD_FAILURE = "com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE"
        const val TWEET_COMPOSE_CANCEL = "com.twitter.sdk.android.tweetcomposer.TWEET_COMPOSE_CANCEL"
        const val EXTRA_TWEET_ID = "EXTRA_TWEET_ID"
        const val EXTRA_TEXT = "EXTRA_TEXT"
        const val EXTRA_IMAGE_URI = "EXTRA_IMAGE_URI"
        private val answers = mutableListOf<Long?>()
        private var waiting: ((Long?) -> Unit)? = null

        /** The upload's outcome for the current (or next) tweet: the tweet's id, or null when it failed. */
        @JvmStatic
        fun answerUpload(tweetId: Long?) {
            val w = waiting
            if (w != null) { waiting = null; w(tweetId) } else answers.add(tweetId)
        }
    }
}
