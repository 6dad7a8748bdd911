package com.solrodor.helpers

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class FiveKChronoAnalyzerTest {

    private fun analyze(time: String) = FiveKChronoAnalyzer().analyze(Chrono(time))

    /** The fastest mark beaten names the result; marks from the Olympic qualifiers down need verification; a tie does not beat. */
    @Test
    fun fastestMarkBeatenAndWhetherItNeedsVerification() {
        assertEquals(Pair(null, true), analyze("00:33:00"))
        assertEquals(Pair("World Record (Women 85+)", true), analyze("00:30:00"))
        assertEquals(Pair("World Record (Women 65+)", true), analyze("00:16:38"))
        assertEquals(Pair("World Record (Men 65+)", true), analyze("00:16:37"))
        assertEquals(Pair("Olympic Qualifier (Women)", false), analyze("00:15:00"))
        assertEquals(Pair("World Record (Men)", false), analyze("00:12:00"))
    }

    /** Times are read as H:M:S (anything else is zero), written zero-padded and compared field by field. */
    @Test
    fun chronoReadWrittenAndCompared() {
        assertEquals("01:05:09", Chrono("1:5:9").description)
        assertEquals(Chrono(0, 0, 0), Chrono("25:00"))
        assertEquals(Chrono(0, 0, 0), Chrono("0:x:00"))
        assertTrue(Chrono(0, 59, 59) < Chrono(1, 0, 0))
        assertTrue(Chrono(0, 25, 1) > Chrono(0, 25, 0))
    }
}
