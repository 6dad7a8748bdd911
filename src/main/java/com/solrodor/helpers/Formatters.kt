package com.solrodor.helpers

import java.text.DateFormat
import java.text.NumberFormat

/**
 * The number and date formats the screens show, in the device's locale.
 */
object Formatters {

    /** Whole steps with grouping, e.g. 12,345. */
    @JvmStatic
    fun stepsFormatter(): NumberFormat = NumberFormat.getIntegerInstance()

    /** Distances with up to two decimals, e.g. 8.25. */
    @JvmStatic
    fun distanceFormatter(): NumberFormat = NumberFormat.getNumberInstance().apply {
        minimumFractionDigits = 0
        maximumFractionDigits = 2
    }

    @JvmStatic
    fun dateFormatter(): DateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM)

    @JvmStatic
    fun timeFormatter(): DateFormat = DateFormat.getTimeInstance(DateFormat.SHORT)

    @JvmStatic
    fun dateTimeFormatter(): DateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT)
}
