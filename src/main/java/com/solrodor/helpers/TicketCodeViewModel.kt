/*
 * The state read by RequiresTicketCode: the award and verification flags and the code to analyze.
 */
package com.solrodor.helpers

import com.solrodor.model.TicketCode

interface TicketCodeViewModel {
    var needsTicketAward: Boolean
    var needsTicketVerification: Boolean
    val ticketCode: TicketCode?
}
