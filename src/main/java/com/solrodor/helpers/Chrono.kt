/*
 * Holds an hours-minutes-seconds value that can be parsed from colon-separated text, formatted
 * with zero padding, and ordered field by field.
 */
package com.solrodor.helpers

data class Chrono(val hours: Int, val minutes: Int, val seconds: Int) : Comparable<Chrono> {
    companion object {
        /**
         * Fewer than three parts or a non-integer part yields 0:0:0, and parts after the third are
         * ignored. For example, "1:2:3:4" gives 1:2:3, and "" splits into one part, so it gives
         * zero.
         */
        operator fun invoke(fromString: String): Chrono {
            val comps = fromString.split(":")
            if (comps.size < 3) {
                return Chrono(0, 0, 0)
            }
            return try {
                Chrono(comps[0].toInt(), comps[1].toInt(), comps[2].toInt())
            } catch (e: NumberFormatException) {
                Chrono(0, 0, 0)
            }
        }
    }

    val description: String get() {
        return "${format(hours)}:${format(minutes)}:${format(seconds)}"
    }
    
    private fun format(value: Int): String {
        // Pads to at least two digits: 5 becomes "05", while 123 stays "123".
        return String.format("%02d", value)
    }

    /**
     * Compares hours, then minutes, then seconds, without normalizing. For example, 0:90:00 orders
     * before 1:00:00 because its hours are smaller.
     */
    override fun compareTo(other: Chrono): Int  {
        
        hours.compareTo(other.hours).takeIf { it != 0 }?.let {
            return it
        }
        minutes.compareTo(other.minutes).takeIf { it != 0 }?.let {
            return it
        }
        seconds.compareTo(other.seconds).takeIf { it != 0 }?.let {
            return it
        }
        return 0
    }

}
