package com.solrodor.helpers

import java.util.Calendar
import java.util.Date

/**
 * Day arithmetic in the device's time zone.
 */
object DateHelpers {

    /** Midnight of the day of date, moved by dayOffset days (0 = that day). */
    @JvmStatic
    fun startOfDay(date: Date, dayOffset: Int): Date {
        val cal = Calendar.getInstance()
        cal.time = date
        cal.set(Calendar.HOUR_OF_DAY, 0)
        cal.set(Calendar.MINUTE, 0)
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MILLISECOND, 0)
        cal.add(Calendar.DAY_OF_MONTH, dayOffset)
        return cal.time
    }

    /** The last millisecond of the day of date. */
    @JvmStatic
    fun endOfDay(date: Date): Date = Date(startOfDay(date, 1).time - 1)

    @JvmStatic
    fun addMilliSeconds(date: Date, milliSeconds: Long): Date = Date(date.time + milliSeconds)

    @JvmStatic
    fun isInSameDay(date1: Date?, date2: Date?): Boolean {
        if (date1 == null || date2 == null) return false
        return startOfDay(date1, 0) == startOfDay(date2, 0)
    }

    @JvmStatic
    fun isToday(date: Date?): Boolean = isInSameDay(date, Date())
}
