package com.solrodor.walkingchallenge.app.socialmedia

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.solrodor.walkingchallenge.app.R
import com.solrodor.walkingchallenge.app.ThemeableActivity

/**
 * Shares a photo with the text of a ticket code (extras handle, hashtag, text) through the plugin.
 * When the plugin needs a login, its login screen comes first and the share screen
 * (SocialMediaActivityFragment, which takes the photo) is shown only after a successful login. The
 * composer's result is passed back to the caller.
 */
class SocialMediaActivity : ThemeableActivity() {

    lateinit var plugin: SocialMediaPlugin

    lateinit var content: SocialMediaShareContent

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        plugin = TwitterPlugin(this)
        content = SocialMediaShareContent(
            intent.getStringExtra("hashtag"),
            intent.getStringExtra("handle"),
            intent.getStringExtra("text"),
            null,
            null
        )
        if (savedInstanceState == null && plugin.needsLogin) {
            plugin.performLogin(REQUEST_LOGIN)
        } else {
            setContentView(R.layout.activity_social_media)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_LOGIN -> if (resultCode == Activity.RESULT_OK) {
                setContentView(R.layout.activity_social_media)
            } else {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
            REQUEST_COMPOSER -> {
                setResult(resultCode)
                finish()
            }
        }
    }

    companion object {
        const val REQUEST_LOGIN = 5728
        /** The request code SocialMediaActivityFragment passes to the plugin's share. */
        const val REQUEST_COMPOSER = 52627
    }
}
