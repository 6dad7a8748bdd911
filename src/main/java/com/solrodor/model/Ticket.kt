/*
 * ORMLite row for one granted ticket, linked to its TicketCode and Attendance, with an optional
 * booster and a serialized config map.
 */
package com.solrodor.model

import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

import java.util.Date

@DatabaseTable
class Ticket {

    @DatabaseField(generatedId = true)
    var localId: Int = 0
    @DatabaseField
    var id: Int = 0
    @DatabaseField
    var ticketType: Int = 0
    @DatabaseField
    var value: String? = null
    @DatabaseField
    var grantTime: Date? = null
    @DatabaseField
    var details: String? = null
    /**
     * Nullable: null means no boost was applied, which is different from 0.
     */
    @DatabaseField
    var booster: Int? = null

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var config: HashMap<String, String>? = null

    /**
     * The linked object and ticketCodeId are separate columns that nothing here keeps in step, so
     * writers set both.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    var ticketCode: TicketCode? = null
    @DatabaseField
    var ticketCodeId: Int = 0

    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    var attendance: Attendance? = null

}
