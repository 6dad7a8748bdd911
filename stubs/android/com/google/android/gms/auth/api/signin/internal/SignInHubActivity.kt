// Stand-in for play-services-auth's sign-in screen (SignInHubActivity): it awaits the answer that a run or a
// test gives through GoogleSignIn.answer(..), signs that account in with the requested scopes and ends with
// RESULT_OK, or ends with RESULT_CANCELED when the answer is null.
package com.google.android.gms.auth.api.signin.internal

import android.app.Activity
import android.os.Bundle
import com.google.android.gms.auth.api.signin.GoogleSignIn

class SignInHubActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        GoogleSignIn.awaitAnswer { email ->
            if (email != null) {
                GoogleSignIn.signIn(this, email, intent.getStringArrayExtra(GoogleSignIn.EXTRA_SCOPES)?.toList() ?: emptyList())
                setResult(RESULT_OK)
            } else {
                setResult(RESULT_CANCELED)
            }
            finish()
        }
    }
}
