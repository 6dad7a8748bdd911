/*
 * Closed set of outcomes for a ticket code, each carrying the code and an optional booster value
 * in the base class. Error is the only case whose ticket code may be null. Error, ManualActivity
 * and Ignore always hand a null booster to the base class. Social and Error each add one string
 * field of their own.
 */
package com.solrodor.model

/**
 * Because the class is sealed, a when expression that covers every subclass needs no else branch,
 * and adding a subclass forces each such expression to handle it.
 */
sealed class TicketCodeType(val ticketCode: TicketCode?, val booster: Int?) {
    class Error(ticketCode: TicketCode?, val message: String): TicketCodeType(ticketCode, null)
    class Twitter(ticketCode: TicketCode, booster: Int?): TicketCodeType(ticketCode, booster)
    class Facebook(ticketCode: TicketCode, booster: Int?): TicketCodeType(ticketCode, booster)
    class Instagram(ticketCode: TicketCode, booster: Int?): TicketCodeType(ticketCode, booster)
    class Regular(ticketCode: TicketCode, booster: Int?): TicketCodeType(ticketCode, booster)
    class Link(ticketCode: TicketCode, booster: Int?): TicketCodeType(ticketCode, booster)
    class Media(ticketCode: TicketCode, booster: Int?): TicketCodeType(ticketCode, booster)
    class Social(ticketCode: TicketCode, val value: String, booster: Int?): TicketCodeType(ticketCode, booster)
    class VirtualRun(ticketCode: TicketCode, booster: Int?): TicketCodeType(ticketCode, booster)
    class MindfulnessJournal(ticketCode: TicketCode, booster: Int?): TicketCodeType(ticketCode, booster)
    class EmailConnect(ticketCode: TicketCode, booster: Int?): TicketCodeType(ticketCode, booster)
    class ManualActivity(ticketCode: TicketCode): TicketCodeType(ticketCode, null)
    class Ignore(ticketCode: TicketCode): TicketCodeType(ticketCode, null)
}
