/*
 * Holds ticket-code state that the journal fragment shares at activity scope; the code starts null
 * and both flags start true.
 */
package com.solrodor.walkingchallenge.app.features.mindfulnessjournal.ui.main

import androidx.lifecycle.ViewModel

import com.solrodor.helpers.TicketCodeViewModel
import com.solrodor.model.TicketCode

class MainViewModel : ViewModel(), TicketCodeViewModel {
    override var ticketCode: TicketCode? = null
    override var needsTicketAward: Boolean = true
    override var needsTicketVerification: Boolean = true
}
