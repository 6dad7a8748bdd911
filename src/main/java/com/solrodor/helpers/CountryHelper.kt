/*
 * Maps a country code to a flag drawable id through the inherited getResId lookup, using the
 * flag_aq resource whenever the lookup returns -1.
 */
package com.solrodor.helpers

import android.content.Context
import java.util.Locale
import kotlin.jvm.JvmStatic

object CountryHelper : ImageHelper() {
    var TAG: String = CountryHelper::class.java.simpleName
    @JvmStatic
    fun getFlagImageId(context: Context?, countryCode: String): Int {
        // Locale.ENGLISH keeps the lowercased name stable under any device locale, so "IT" gives
        // "flag_it" even where the locale's casing rules differ.
        val id = getResId("flag_" + countryCode.lowercase(Locale.ENGLISH))
        return if (id != -1) id else getResId("flag_aq")
    }
}
