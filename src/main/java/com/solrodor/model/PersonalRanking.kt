/*
 * ORMLite-mapped row for one ranking entry; scanCount has no @DatabaseField, so it is the only
 * field left out of the table.
 */
package com.solrodor.model

import com.j256.ormlite.field.DatabaseField

class PersonalRanking {
    @DatabaseField(generatedId = true)
    var localId: Int = 0
    @DatabaseField
    var chrono: String? = null
    @DatabaseField
    var rank: Int = 0
    @DatabaseField
    var stepCount: Int = 0
    @DatabaseField
    var id: Int = 0
    var scanCount: Int = 0
}
