package com.solrodor.model

import java.util.Date

/**
 * A day's step total as consolidated by the server.
 */
class StepsConsolidation {
    var date: Date? = null
    var count: Int? = null
}
