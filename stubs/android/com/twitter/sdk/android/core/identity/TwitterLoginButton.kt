// Stand-in for Twitter Kit's TwitterLoginButton (not served): a button whose click signs in through the
// TwitterCore stand-in (the answer a run or a test gives) and tells the callback set on it.
package com.twitter.sdk.android.core.identity

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.widget.Button
import com.twitter.sdk.android.core.Callback
import com.twitter.sdk.android.core.TwitterCore
import com.twitter.sdk.android.core.TwitterSession

class TwitterLoginButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.buttonStyle) :
    Button(context, attrs, defStyleAttr) {
    private var loginCallback: Callback<TwitterSession>? = null

    init {
        if (text.isNullOrEmpty()) text = "Log in with Twitter"
        setOnClickListener { TwitterCore.authorize(loginCallback) }
    }

    fun setCallback(callback: Callback<TwitterSession>) {
        loginCallback = callback
    }

    /** The sign-in answer reaches the callback directly, so no activity result belongs to it. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}
}
