/*
 * Hosts the Twitter login button and turns its outcome into this activity's result: RESULT_OK once
 * a session is obtained, RESULT_CANCELED on failure, and it finishes either way. onCreate sets up
 * Firebase, inflates the layout and attaches the callback. onActivityResult hands results on to
 * the button, which lets the login flow complete and fire that callback.
 */
package com.solrodor.walkingchallenge.app.socialmedia

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.FirebaseApp
import com.solrodor.walkingchallenge.app.R
import com.twitter.sdk.android.core.Callback
import com.twitter.sdk.android.core.Result
import com.twitter.sdk.android.core.TwitterException
import com.twitter.sdk.android.core.TwitterSession
import com.twitter.sdk.android.core.identity.TwitterLoginButton

class TwitterLoginActivity : AppCompatActivity() {

    private var loginButton: TwitterLoginButton? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("Twitter Login")

        FirebaseApp.initializeApp(this)

        setContentView(R.layout.activity_twitter_login)

        // The nullable cast yields null when the view is absent, and then no callback is attached.
        loginButton = findViewById(R.id.login_button) as TwitterLoginButton?
        loginButton?.let {
            it.setCallback(object : Callback<TwitterSession>() {
                override fun success(result: Result<TwitterSession>) {
                    setResult(Activity.RESULT_OK)
                    finish()
                }

                override fun failure(exception: TwitterException) {
                    setResult(Activity.RESULT_CANCELED)
                    finish()
                }
            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Without this forwarding the button's callback never runs after the authorization screen
        // returns.
        loginButton!!.onActivityResult(requestCode, resultCode, data)
    }
}
