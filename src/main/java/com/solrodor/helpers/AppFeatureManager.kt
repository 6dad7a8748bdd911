/*
 * Builds a map from each feature the current theme enables to a deferred lookup of its ticket
 * code. A feature gets an entry only when the theme holds a code for it, or for scanning, when the
 * scan flag is set. The lambdas query TicketService only when invoked, so each reflects ticket
 * state at call time rather than when the map was built. Because these are interface default
 * methods, any implementer gets the map with no code of its own.
 */
package com.solrodor.helpers

import com.solrodor.model.TicketCode
import com.solrodor.services.ThemeService
import com.solrodor.services.ticket.TicketService
import com.solrodor.walkingchallenge.app.MyApp

interface AppFeatureManager {

    fun getEnabledFeatures(): Map<AppFeature, () -> TicketCode?> {
        val hashMap = hashMapOf<AppFeature, () -> TicketCode?>()
        val theme = ThemeService(MyApp.applicationContext()).currentTheme

        // Scanning is gated by a flag rather than a code, and its lookup goes by the qrScan code
        // type.
        if (theme.scanEnabled) {
            hashMap[AppFeature.SCAN_IN] = lookupScanCode()
        }
        theme.twitterTicketCode?.let { code ->
            hashMap[AppFeature.TWEET] = lookup(code)
        }
        theme.meditationTicketCode?.let { code ->
            hashMap[AppFeature.MEDITATE] = lookup(code)
        }
        theme.socialScanTicketCode?.let { code ->
            hashMap[AppFeature.CONNECT] = lookup(code)
        }

        theme.facebookTicketCode?.let { code ->
            hashMap[AppFeature.FACEBOOK] = lookup(code)
        }

        theme.instagramTicketCodes?.firstOrNull()?.let { code ->
            hashMap[AppFeature.INSTAGRAM] = lookup(code)
        }
        theme.linkTicketCodes?.firstOrNull()?.let { code ->
            hashMap[AppFeature.LINK] = lookup(code)
        }

        // Codes map by position onto AppFeature.media, and surplus codes are skipped. For example,
        // with three codes and two media features, index 2 fails the size check and gets no entry.
        theme.mediaStreamingTicketCodes?.let { codes ->
            val values = AppFeature.media
            val max = values.size
            codes.forEachIndexed { index, code ->
                if (index > max - 1 ) return@forEachIndexed
                hashMap[values[index]] = lookup(code)
            }
        }

        theme.virtualRunTicketCodes?.firstOrNull()?.let { code ->
            hashMap[AppFeature.VIRTUAL_RUN] = lookup(code)
        }

        theme.manualActivityTicketCodes?.firstOrNull()?.let { code ->
            hashMap[AppFeature.MANUAL_ACTIVITY] = lookup(code)
        }

        theme.mindfulnessJournalTicketCodes?.firstOrNull()?.let { code ->
            hashMap[AppFeature.MINDFULNESS_JOURNAL] = lookup(code)
        }

        theme.emailConnectTicketCodes?.firstOrNull()?.let { code ->
            hashMap[AppFeature.EMAIL_CONNECT] = lookup(code)
        }

        return hashMap
    }

    /**
     * The returned lambda yields null when no active ticket code matches the name or code.
     */
    private fun  lookup(nameOrCode: String): (() -> TicketCode?) {
        return {
            TicketService().findActiveTicketCodeByNameOrCode(nameOrCode)
        }
    }

    private fun lookupScanCode(): (() -> TicketCode?) {
        return {
            TicketService().findTicketCodeByType(TicketCode.CodeType.qrScan.ordinal, true)
        }
    }

}
