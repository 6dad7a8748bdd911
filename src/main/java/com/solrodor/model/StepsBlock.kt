/*
 * ORMLite row for one block of counted steps; assigning start also derives localDate through
 * LocalDate, and attendance links the block to its owner.
 */
package com.solrodor.model

import com.solrodor.services.stepsblock.LocalDate
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

import java.util.Date

@DatabaseTable
class StepsBlock {

    @DatabaseField(generatedId = true)
    var localId: Int = 0

    @DatabaseField
    var id: Int = 0

    // setting the start also fills in the local date
    @DatabaseField
    var start: Date? = null
        set(value) {
            // ORMLite writes fields directly when it loads a row, so this setter runs only when
            // code assigns start.
            field = value
            // A null start leaves the previous localDate in place instead of clearing it.
            if (value != null) {
                fillLocalDate(value)
            }
        }

    // localzone string
    @DatabaseField
    var localDate: String? = null

    /**
     * Public, so localDate can be refilled for a date without changing start.
     */
    fun fillLocalDate(date: Date){
        localDate = LocalDate(date).toString()
    }

    @DatabaseField
    var count: Int = 0

    @DatabaseField
    var isBoost: Boolean = false

    @DatabaseField
    var duration: Int = 0

    @DatabaseField
    var sourceRef: String? = null

    /**
     * Eager-loads the owning Attendance whenever this block is read.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    var attendance: Attendance? = null

}
