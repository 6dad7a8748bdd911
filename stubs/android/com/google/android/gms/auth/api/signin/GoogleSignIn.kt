// Stand-in for Google Sign-In (play-services-auth's GoogleSignIn, GoogleSignInAccount, GoogleSignInOptionsExtension):
// the served library needs Google Play services and Google's servers, which are not here. The signed-in
// account and the scopes granted to it are kept in SharedPreferences. requestPermissions opens the sign-in
// screen (SignInHubActivity) for a result; that screen takes its answer from a run or a test through
// answer(..): the e-mail of the account that grants the requested scopes, or null when the user cancels.
package com.google.android.gms.auth.api.signin

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity
import com.google.android.gms.common.api.Scope

interface GoogleSignInOptionsExtension {
    val impliedScopes: List<Scope>
}

class GoogleSignInAccount(val email: String?, val grantedScopes: Set<Scope>)

object GoogleSignIn {
    private const val PREFS = "com.google.android.gms.signin"
    internal const val EXTRA_SCOPES = "scopes"
    private val answers = mutableListOf<String?>()
    private var waiting: ((String?) -> Unit)? = null

    /** The signed-in account, or an account with no scopes when nobody has signed in. */
    @JvmStatic
    fun getAccountForExtension(context: Context, extension: GoogleSignInOptionsExtension): GoogleSignInAccount =
        lastAccount(context) ?: GoogleSignInAccount("<<default account>>", emptySet())

    @JvmStatic
    fun hasPermissions(account: GoogleSignInAccount?, extension: GoogleSignInOptionsExtension): Boolean =
        account != null && account.grantedScopes.containsAll(extension.impliedScopes)

    @JvmStatic
    fun requestPermissions(activity: Activity, requestCode: Int, account: GoogleSignInAccount?, extension: GoogleSignInOptionsExtension) {
        val intent = Intent(activity, SignInHubActivity::class.java)
            .putExtra(EXTRA_SCOPES, extension.impliedScopes.map { it.scopeUri }.toTypedArray())
        activity.startActivityForResult(intent, requestCode)
    }

    /** The sign-in screen's answer to the current (or next) request: the account's e-mail, or null when cancelled. */
    @JvmStatic
    fun answer(email: String?) {
        val w = waiting
        if (w != null) { waiting = null; w(email) } else answers.add(email)
    }

    internal fun awaitAnswer(then: (String?) -> Unit) {
        if (answers.isNotEmpty()) then(answers.removeAt(0)) else waiting = then
    }

    internal fun lastAccount(context: Context): GoogleSignInAccount? {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val email = prefs.getString("email", null) ?: return null
        return GoogleSignInAccount(email, prefs.getStringSet("scopes", emptySet())!!.map { Scope(it) }.toSet())
    }

    /** Signs the account in; a new sign-in of the same account keeps the scopes granted before. */
    internal fun signIn(context: Context, email: String, scopes: Collection<String>) {
        val before = lastAccount(context)?.takeIf { it.email == email }?.grantedScopes?.map { it.scopeUri } ?: emptyList()
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString("email", email).putStringSet("scopes", (before + scopes).toSet()).apply()
    }
}
