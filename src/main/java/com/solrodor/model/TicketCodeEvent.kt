/*
 * Wraps a single TicketCodeType so it can be passed around as one event.
 */
package com.solrodor.model

data class TicketCodeEvent(val ticketCodeType: TicketCodeType)
