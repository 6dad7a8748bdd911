package com.solrodor.model

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * One row of an event leaderboard; chrono, when set, is shown in place of the step count.
 */
@DatabaseTable
class Ranking {
    @DatabaseField(generatedId = true)
    var localId: Int = 0
    @DatabaseField
    var id: Int = 0
    @DatabaseField
    var rank: Int = 0
    @DatabaseField
    var nickName: String? = null
    @DatabaseField
    var countryCode2: String? = null
    @DatabaseField
    var stepCount: Int = 0
    @DatabaseField
    var chrono: String? = null
}
