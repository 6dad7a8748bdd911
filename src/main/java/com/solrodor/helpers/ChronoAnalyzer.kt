/*
 * Declares a contract that analyzes a Chrono, returning a nullable string paired with a boolean.
 */
package com.solrodor.helpers

import kotlin.Pair

interface ChronoAnalyzer {
    fun analyze (chrono: Chrono): Pair<String?, Boolean>
}
