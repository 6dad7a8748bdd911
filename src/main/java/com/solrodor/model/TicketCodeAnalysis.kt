/*
 * Turns a TicketCodeType result into the user-facing message and a stored Ticket. scanMessage
 * picks the participation, confirmation or description text and appends a boost line. createTicket
 * copies the code's data onto a new Ticket and records any booster as a StepsBlock through
 * StepsBlockService. It does this before saving the ticket through TicketService. Error and Ignore
 * results get fixed text and never create a ticket.
 */
package com.solrodor.model

import com.solrodor.helpers.Formatters
import com.solrodor.services.stepsblock.StepsBlockService
import com.solrodor.services.ticket.TicketService
import com.solrodor.walkingchallenge.app.MyApp

import java.util.Date

class TicketCodeAnalysis {

    fun scanMessage(ticketCodeType: TicketCodeType): String? {
        return when (ticketCodeType) {
            is TicketCodeType.Error -> {
                ticketCodeType.message
            }
            is TicketCodeType.Ignore -> {
                  "This bonus will be available during the challenge"
            }
            else -> {
                // Any other variant must carry a ticketCode; a null here throws
                // NullPointerException.
                val code = ticketCodeType.ticketCode!!
                normalTicketMessage(code, ticketCodeType.booster)
            }
        }
    }

    private fun normalTicketMessage(ticketCode: TicketCode, booster: Int?): String? {
        val tickets = ticketCode.tickets
        var message: String? =
            if ((ticketCode.participationMessage != null) && ((tickets != null) && (tickets.size == 1))) {
                ticketCode.participationMessage
            } else {
                var msg = ticketCode.confirmation
                msg = msg ?: ticketCode.descr
                msg ?: ""
            }
        // A booster of 0 appends nothing; a positive value appends a line with the count formatted
        // by Formatters.stepsFormatter().
        if(booster != null){
            message = message + boostMessage(booster)
        }

        return message
    }

    private fun boostMessage(intBooster: Int): String {
        return if(intBooster == 0) "" else {
            "\nCongratulations, your step count for today has been boosted by ${Formatters.stepsFormatter().format(intBooster)} steps"
        }
    }

    fun createTicket(ticketCodeType: TicketCodeType, attendance: Attendance?, value: String? = null, overrideBoost: Int? = null) {
        val ticketService = TicketService(MyApp.applicationContext())
        val newTicket = Ticket()
        newTicket.grantTime = Date()
        newTicket.attendance = attendance
        newTicket.id = 0
        when (ticketCodeType) {
            is TicketCodeType.Error -> return
            is TicketCodeType.Ignore -> return
            is TicketCodeType.ManualActivity -> {
                // Manual activities take their boost from overrideBoost and ignore any booster on
                // the type.
                val code = ticketCodeType.ticketCode!!
                setupTicket(newTicket, code, overrideBoost)
            }
            else -> {
                val code = ticketCodeType.ticketCode!!
                setupTicket(newTicket, code, ticketCodeType.booster)
            }
        }

        // A non-null value replaces the code that initTicket copied in; null keeps that code.
        value?.let {
            newTicket.value = it
        }

        ticketService.createTicket(newTicket)

    }

    private fun setupTicket(newTicket: Ticket, ticketCode: TicketCode, booster: Int?) {
        initTicket(newTicket, ticketCode)
        // A null booster leaves Ticket.booster null and creates no StepsBlock, but a zero booster
        // still creates one.
        booster?.let {
            newTicket.booster = it
            createBoostStepsBlock(it, ticketCode)
        }
    }

    private fun createBoostStepsBlock(booster: Int, ticketCode: TicketCode) {
        val stepsBlockService = StepsBlockService(MyApp.applicationContext())
        val origin =
            "boost, ticket_code: ${ticketCode.name ?: "<notset>"}, seq: ${ticketCode.tickets?.size ?: 0}"
        stepsBlockService.createBoostStepsBlock(booster, origin)
    }

    private fun initTicket(ticket: Ticket, ticketCode: TicketCode) {
        ticket.value = ticketCode.code
        ticket.ticketCode = ticketCode
        ticket.ticketType = ticketCode.ticketCodeType
        ticket.ticketCodeId = ticketCode.id
        // Assigns the code's map reference rather than a copy.
        ticket.config = ticketCode.renderedConfig
    }
}
