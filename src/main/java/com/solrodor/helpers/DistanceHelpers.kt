package com.solrodor.helpers

/**
 * Distance walked for a step count, at an average stride of 0.762 m (2.5 ft).
 */
object DistanceHelpers {
    private const val KILOMETERS_PER_STEP = 0.000762
    private const val KILOMETERS_PER_MILE = 1.609344

    @JvmStatic
    fun stepsToKilometers(steps: Int): Double = steps * KILOMETERS_PER_STEP

    @JvmStatic
    fun stepsToMiles(steps: Int): Double = stepsToKilometers(steps) / KILOMETERS_PER_MILE
}
