/*
 * Converts between a nullable Int model value and the text of a two-way bound field; the
 * InverseMethod annotation pairs the two functions so that edits flow back as Int values.
 */
package com.solrodor.walkingchallenge.app.account.ui.user_profile

import android.text.TextUtils
import androidx.databinding.InverseMethod

/*
    2-Way bindings for integer to string
 */

object DataBindingConverters {
    // Calculate from model
    @JvmStatic
    fun convertIntegerToString(value: Int?): String {
        return if (value != null) {
            value.toString()
        } else {
            ""
        }
    }

    // CalculateFromView
    @InverseMethod("convertIntegerToString")
    @JvmStatic
    fun convertStringToInteger(value: String): Int? {
        // Signs fail isDigitsOnly, so "-5" gives null, and toIntOrNull gives null on overflow
        // ("99999999999"); "42" round-trips to 42 and back to "42".
        return if (value.isEmpty() || !TextUtils.isDigitsOnly(value)) {
            null
        } else {
            value.toIntOrNull()
        }
    }
}
