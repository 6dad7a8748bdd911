/*
 * Default helper methods that turn optional server strings into colors, URLs and menu entries,
 * using supplied defaults when a value is null or empty. makeURL resolves paths that begin with a
 * slash against HekaBackend.DEFAULT, and makeCustomMenuPair builds on it.
 */
package com.solrodor.model

import android.graphics.Color
import java.net.MalformedURLException
import java.net.URL

interface AttributeFactory {

    fun isEmpty(string:String?):Boolean { return string == null || string.length == 0 }

    /**
     * Color.parseColor throws IllegalArgumentException for text it cannot parse, and this includes
     * a bad default.
     */
    fun makeColorId(colorString: String?, defaultValue:String):Int {
        val color = if (isEmpty(colorString)) { defaultValue } else { colorString!! }
        return Color.parseColor(color)
    }

    /**
     * Empty input falls back to defaultValue, and a null default then yields null. A malformed URL
     * is retried with the default, so with a null default the result is null. For example,
     * "/img/a.png" becomes DEFAULT.restUrl() + "/img/a.png".
     */
    fun makeURL(urlString:String?, defaultValue:String?):URL? {
        val urlString = if (isEmpty(urlString)) {
            if (defaultValue == null) return null else defaultValue
        } else { urlString!! }

        val absoluteUrl = if (urlString.startsWith("/")) { HekaBackend.DEFAULT.absoluteUrl(urlString) } else { urlString }
        try {
            return URL(absoluteUrl)
        } catch (e:MalformedURLException) {
            // If the default itself is what failed, retrying would repeat the same failure, so it
            // is raised as an assertion.
            if (absoluteUrl==defaultValue) throw AssertionError("makeURL should not have failed")
            return makeURL(defaultValue, defaultValue)
        }
    }

    /**
     * Expects "name, url": " Home , /home" gives ("Home", DEFAULT rest URL + "/home"). Trailing
     * empty parts are dropped first, so "a,b," still counts as two parts; any other number of
     * parts, or an unparsable URL, returns null.
     */
    fun makeCustomMenuPair(menuCsv: String?): Pair<String, URL>? {
        if (isEmpty(menuCsv)) return null

        // parse the string and get both parts
        val nameAndUrl = menuCsv!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (nameAndUrl.size != 2) {
            return null
        }

        // trim and create the url
        val menuUrl = nameAndUrl[1].trim { it <= ' ' }

        val url = makeURL(menuUrl, null) ?: return null

        // trim the name and return the pair
        val menuName = nameAndUrl[0].trim { it <= ' ' }
        return Pair(menuName, url)
    }
}
