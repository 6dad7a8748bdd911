/*
 * Lets layouts bind an errorText attribute to a TextInputLayout's error message, where a null
 * value clears the error.
 */
package com.solrodor.walkingchallenge.app.account.ui.user_profile

import androidx.databinding.BindingAdapter
import com.google.android.material.textfield.TextInputLayout

@Suppress("unused")
object ErrorTextBindingAdapter {

    @BindingAdapter("errorText")
    @JvmStatic
    fun setErrorMessage(
        view: TextInputLayout,
        errorMessage: String?
    ) {
        view.error = errorMessage
    }
}
