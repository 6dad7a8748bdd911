package com.solrodor.model

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

import java.util.Date

/**
 * A message pushed over the websocket; the last one received is kept to ask for missed ones.
 */
@DatabaseTable
class Message {
    @DatabaseField(generatedId = true)
    var localId: Int = 0
    @DatabaseField
    var messageId: Int = 0
    @DatabaseField
    var channel: String? = null
    @DatabaseField
    var text: String? = null
    @DatabaseField
    var receivedAt: Date? = null
}
