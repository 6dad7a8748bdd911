/*
 * Holds state shared by the activity and its fragment. The activity sets ticketCode, and the
 * fragment reads it and keeps selectedChrono matching the picker wheels.
 */
package com.solrodor.walkingchallenge.app.features.virtualrun.ui.main

import androidx.lifecycle.ViewModel
import com.solrodor.helpers.Chrono
import com.solrodor.helpers.TicketCodeViewModel
import com.solrodor.model.TicketCode

class VirtualRunViewModel : ViewModel(), TicketCodeViewModel {
    override var ticketCode : TicketCode? = null
    override var needsTicketAward = true
    override var needsTicketVerification = true
    var selectedChrono : Chrono? = null
}
