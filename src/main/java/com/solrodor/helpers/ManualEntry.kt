/*
 * Holds a manually entered duration and a named option, and converts the duration into steps using
 * that option's per-minute rate.
 */
package com.solrodor.helpers

class ManualEntry(choices: List<Pair<String, Int>>) {
    var hours: Int = 0
    var minutes: Int = 0
    var choices = choices
    /**
     * The first choice is the default, so an empty list throws here.
     */
    var choice: String? = choices[0].first

    val stepsPerMinute: Int?
        get() {
            if (choice == null) return null
            // Lookup is by name, so when names repeat, the first match wins.
            val choiceIndex = choices.indexOfFirst { it.first == choice }
            if (choiceIndex < 0) return null
            return choices[choiceIndex].second
        }

    val steps: Int
        get() {
            // For example, 1h 30m at a rate of 100 gives 90 * 100 = 9000. With no matching choice
            // the result is 0.
            return stepsPerMinute?.let { (hours * 60 + minutes) * it } ?: 0
        }

    val description: String
        get() {
            return "$choice ${hours}h ${minutes}m (${stepsPerMinute}s/m)"
        }

}
