package com.solrodor.walkingchallenge.app.account

/**
 * Contract the account settings activity uses to drive its hosted fragment: mode flags, saving and
 * dirty state.
 */
interface HasRegistrationMode {
    var isRegistrationMode: Boolean
    var launchMode: Boolean
    var isEditMode: Boolean

    /**
     * Some hooks into this account fragment from the Activity level class
     */
    fun saveUser(saveCallback: AccountSettingsActivity.SaveCallback)

    /**
     * Indicates if the form has changed and been modified.
     */
    var dirty: Boolean
}
