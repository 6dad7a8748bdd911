/*
 * Looks up the fastest benchmark 5K time that a chrono beats and returns that benchmark's label
 * with its flag. A chrono that beats none of them gives a null label and true.
 */
package com.solrodor.helpers

class FiveKChronoAnalyzer: ChronoAnalyzer {
    companion object {
        /**
         * The entries are listed in descending order of their time strings. analyze depends on
         * this order, because mapOf keeps insertion order.
         */
        val importantChronos = mapOf(
            Pair(Chrono("00:32:29"), Pair("World Record (Women 85+)", true)),
            Pair(Chrono("00:24:03"), Pair("World Record (Men 85+)", true)),
            Pair(Chrono("00:20:08"), Pair("World Record (Women 65+)", true)),
            Pair(Chrono("00:16:38"), Pair("World Record (Men 65+)", true)),
            Pair(Chrono("00:15:10"), Pair("Olympic Qualifier (Women)", false)),
            Pair(Chrono("00:14:11"), Pair("World Record (Women)", false)),
            Pair(Chrono("00:13:13"), Pair("Olympic Qualifier (Men)", false)),
            Pair(Chrono("00:12:35"), Pair("World Record (Men)", false))
        )
    }

    override fun analyze(chrono: Chrono): Pair<String?, Boolean> {
        var recordName: String? = null
        var plausible = true
        // The loop keeps the last entry whose time is still greater than the chrono and stops at
        // the first one the chrono meets or exceeds. For example, a 00:14:00 chrono passes every
        // entry down to 00:14:11, stops at 00:13:13, and returns ("World Record (Women)", false).
        for ((time, tuple) in importantChronos) {
            if (chrono >= time) break
            recordName = tuple.first
            plausible = tuple.second
        }
        return Pair(recordName, plausible)
    }
}
