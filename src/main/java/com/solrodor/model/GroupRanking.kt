package com.solrodor.model

/**
 * One row of a group leaderboard (average steps per group). Not stored.
 */
class GroupRanking {
    var rank: Int = 0
    var name: String? = null
    var stepCount: Int = 0
}
