/*
 * Holds the streaming playback position, the play state, a ticket code and two ticket flags in a
 * ViewModel, so they outlast configuration changes.
 */
package com.solrodor.walkingchallenge.app.media.ui.mediastreaming

import androidx.lifecycle.ViewModel
import com.solrodor.model.TicketCode

class MediaStreamingViewModel : ViewModel() {

    var position : Int = 0
    var wasPlaying : Boolean = false
    var ticketCode : TicketCode? = null
    var needsTicketVerification : Boolean = true
    var needsTicketAward : Boolean = true
}
