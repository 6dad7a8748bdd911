/*
 * Saves the login preferences. When remembering is chosen, it stores the flag and the e-mail and
 * drops any password key. Otherwise it wipes the whole preference file. Either way it commits
 * synchronously.
 */
package com.solrodor.helpers;

import android.content.SharedPreferences;

public class CredentialHelper {
    /**
     * The editor is shared static state and is replaced on every call.
     */
    private static SharedPreferences.Editor loginPrefsEditor;
    public static final String LOGIN_PREFS = "loginPrefs";

    protected static String TAG = CredentialHelper.class.getSimpleName();

    public static void saveCredentials(SharedPreferences loginPrefs, boolean saveLogin, String userName, String password) {
        loginPrefsEditor = loginPrefs.edit();

        if (saveLogin) {
            loginPrefsEditor.putBoolean("saveLogin", true);
            loginPrefsEditor.putString("email", userName);
            // Only the e-mail is remembered; a password stored by an earlier version goes.
            loginPrefsEditor.remove("password");
        } else {
            // clear() removes every key in the file, including saveLogin and email.
            loginPrefsEditor.clear();
        }

        // commit() writes synchronously; its boolean result is ignored.
        loginPrefsEditor.commit();
    }
}
