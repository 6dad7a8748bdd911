/*
 * Lists the app's feature kinds. media collects the twelve MEDIA entries in numeric order, which
 * differs from declaration order, where other features sit among them.
 */
package com.solrodor.helpers

enum class AppFeature {
    SCAN_IN, CONNECT, MEDITATE, TWEET, FACEBOOK, LINK, MEDIA1, MEDIA2, VIRTUAL_RUN, MINDFULNESS_JOURNAL, MEDIA3, MEDIA4, MEDIA5, EMAIL_CONNECT, MEDIA6, MEDIA7, MEDIA8, MEDIA9, MEDIA10, MEDIA11, MEDIA12, MANUAL_ACTIVITY, INSTAGRAM;

    companion object {
        val media = arrayOf(MEDIA1, MEDIA2, MEDIA3, MEDIA4, MEDIA5, MEDIA6, MEDIA7, MEDIA8, MEDIA9, MEDIA10, MEDIA11, MEDIA12)
    }
}
