/*
 * Keeps ticket and ticket-code rows in the local database through the inherited model's DAOs, and
 * sends locally created tickets to the server. Ticket-code lookups are limited to the event of the
 * current user's active attendance, which is read again on every call. They return null when there
 * is no attendance or event, or when SQL fails. Tickets created locally keep id 0 until
 * syncUnsynchronizedTickets posts them through the inherited rest client. The async callback then
 * writes the server id and details back to the row, or deletes the row on a 404, and reports the
 * outcome to the delegate.
 */
package com.solrodor.services.ticket

import android.content.Context
import android.util.Log

import com.solrodor.model.Attendance
import com.solrodor.model.Event
import com.solrodor.model.Ticket
import com.solrodor.model.TicketCode
import com.solrodor.model.rest.RestTicket
import com.solrodor.services.AbstractService
import com.solrodor.services.user.UserService
import com.solrodor.walkingchallenge.app.MyApp

import java.sql.SQLException

import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

class TicketService @JvmOverloads constructor(context: Context = MyApp.applicationContext()) : AbstractService(context) {

    private val userService: UserService

    /**
     * Recomputed on every read, so it follows whichever user is current at that moment; null when
     * there is no current user or that user has no active attendance.
     */
    val attendance: Attendance?
        get() {
            var attendance: Attendance? = null

            val user = userService!!.currentUser
            if (user != null) {
                attendance = user.activeAttendance
            }

            return attendance
        }

    val ticketCount: Int
        get() {
            val att = attendance
            // Both a missing attendance and a null ticket collection count as 0; an attendance
            // holding three tickets gives 3.
            return if (att != null && att.tickets != null) att.tickets!!.size else 0
        }

    init {
        // Built with the same context as this service, so user lookups read the same data source.
        userService = UserService(context)
    }

    /**
     * With synchronizedOnly false every ticket row is removed, not just the current attendance's.
     * With true, rows still at id 0 are kept so they can still be synced. Returns false only when
     * the delete throws.
     */
    fun deleteAllTickets(synchronizedOnly: Boolean = false): Boolean {
        val builder = model.getTicketDao().deleteBuilder()
        var result = false

        try {
            // Synchronized tickets are the ones that already have a server id
            if (synchronizedOnly) {
                builder.where().not().eq("id", 0)
            }
            model.getTicketDao().delete(builder.prepare())
            result = true
        } catch (e: SQLException) {
            Log.e(TAG, "Ticket delete all error", e)
        }
        return result
    }

    /**
     * Removes the codes of every event, not only the current attendance's event.
     */
    fun deleteAllTicketCodes(): Boolean {
        val builder = model.getTicketCodeDao().deleteBuilder()
        var result = false

        try {
            model.getTicketCodeDao().delete(builder.prepare())
            result = true
        } catch (e: SQLException) {
            Log.e(TAG, "TicketCode delete all error", e)
        }
        return result
    }

    /**
     * Matches on the event's localId rather than a server id. If several rows share the code
     * within that event, the first row the query returns wins.
     */
    fun findTicketCodeByCode(code: String): TicketCode? {
        var result: TicketCode? = null
        val att = attendance

        if (att != null) {
            val event: Event? = att!!.event
            if (event != null) {
                val builder = model!!.getTicketCodeDao().queryBuilder()
                val where = builder.where()
                try {
                    where.eq("code", code).and().eq("event_id", event.localId)
                    result = builder.queryForFirst()
                } catch (e: SQLException) {
                    Log.e(TAG, "findTicketCodeByCode SQL error", e)
                }

            }
        }

        return result
    }

    /**
     * Same scoping as the code lookup, but compares the name column instead.
     */
    fun findTicketCodeByName(name: String): TicketCode? {
        var result: TicketCode? = null
        val att = attendance

        if (att != null) {
            val event: Event? = att!!.event
            if (event != null) {
                val builder = model!!.getTicketCodeDao().queryBuilder()
                val where = builder.where()
                try {
                    where.eq("name", name).and().eq("event_id", event.localId)
                    result = builder.queryForFirst()
                } catch (e: SQLException) {
                    Log.e(TAG, "findTicketCodeByName SQL error", e)
                }

            }
        }

        return result
    }

    fun findTicketCodeByNameOrCode(nameOrCode: String): TicketCode? {
        var result: TicketCode? = null
        val att = attendance

        if (att != null) {
            val event: Event? = att!!.event
            if (event != null) {
                val builder = model!!.getTicketCodeDao().queryBuilder()
                val where = builder.where()
                try {
                    where.or(where.eq("name", nameOrCode), where.eq("code", nameOrCode)).and().eq("event_id", event.localId)
                    result = builder.queryForFirst()
                } catch (e: SQLException) {
                    Log.e(TAG, "findTicketCodeByName SQL error", e)
                }

            }
        }

        return result
    }

    /**
     * Loads every name match for the event and keeps the first whose isActive is true. Active
     * state is checked in Kotlin, not in SQL; for rows [inactive, active] the second is returned.
     */
    fun findActiveTicketCodeByName(name: String): TicketCode? {
        var result: TicketCode? = null
        val att = attendance

        if (att != null) {
            val event: Event? = att!!.event
            if (event != null) {
                val builder = model!!.getTicketCodeDao().queryBuilder()
                val where = builder.where()
                try {
                    where.eq("name", name).and().eq("event_id", event.localId)

                    val codes = builder.query()
                    for (code in codes!!) {
                        if (code.isActive) {
                            result = code
                            break
                        }
                    }
                } catch (e: SQLException) {
                    Log.e(TAG, "findActiveTicketCodeByName SQL error", e)
                }

            }
        }

        return result
    }

    /**
     * Combines the name-or-code query with the same in-memory isActive scan.
     */
    fun findActiveTicketCodeByNameOrCode(nameOrCode: String): TicketCode? {
        var result: TicketCode? = null
        val att = attendance

        if (att != null) {
            val event: Event? = att!!.event
            if (event != null) {
                val builder = model!!.getTicketCodeDao().queryBuilder()
                val where = builder.where()
                try {
                    where.or(where.eq("name", nameOrCode), where.eq("code", nameOrCode)).and().eq("event_id", event.localId)

                    val codes = builder.query()
                    for (code in codes!!) {
                        if (code.isActive) {
                            result = code
                            break
                        }
                    }
                } catch (e: SQLException) {
                    Log.e(TAG, "findActiveTicketCodeByNameOrCode SQL error", e)
                }

            }
        }

        return result
    }

    /**
     * When activeOnly is false the first type match is returned whatever its state. When true, all
     * matches are loaded and the first active one is taken, or null if none is active.
     */
    fun findTicketCodeByType(type: Int, activeOnly: Boolean = false): TicketCode? {
        var result: TicketCode? = null
        val att = attendance

        // Only codes of the attendance's event are matched.
        if (att != null && att!!.event != null) {
            val builder = model!!.getTicketCodeDao().queryBuilder()
            val where = builder.where()
            try {
                where.eq("ticketCodeType", type).and().eq("event_id", att!!.event!!.localId)

                if (!activeOnly) {
                    result = builder.queryForFirst()
                } else {
                    val list = builder.query()

                    for (code in list!!) {
                        if (code.isActive) {
                            result = code
                            break
                        }
                    }
                }
            } catch (e: SQLException) {
                Log.e(TAG, "findTicketCodeByType SQL error", e)
            }

        }

        return result
    }

    /**
     * Not limited to the current attendance. Passing false to orderBy sorts grantTime descending,
     * newest first. An SQL error yields an empty list rather than null.
     */
    fun fetchTicketsByType(type: Int): List<Ticket> {
        val builder = model!!.getTicketDao().queryBuilder()
        val where = builder.where()
        var list: List<Ticket>
        try {
            where.eq("ticketType", type)
            builder.orderBy("grantTime", false)

            list = builder.query()
        } catch (e: SQLException) {
            Log.e(TAG, "fetchTicketsByType SQL error", e)
            list = ArrayList(0)
        }

        return list
    }

    /**
     * An id of 0 matches the first unsynchronized ticket, since that is the id those rows carry.
     */
    fun findTicketById(id: Int): Ticket? {
        var result: Ticket?
        val builder = model!!.getTicketDao().queryBuilder()
        val where = builder.where()
        try {
            where.eq("id", id)
            result = builder.queryForFirst()
        } catch (e: SQLException) {
            Log.e(TAG, "findTicketById SQL error", e)
            result = null
        }

        return result
    }

    /**
     * The foreign column is compared against the ticket code object, which ORMLite resolves to
     * that code's id.
     */
    fun findTicketByValue(value: String, ticketCode: TicketCode): Ticket? {
        var result: Ticket?
        val builder = model!!.getTicketDao().queryBuilder()
        val where = builder.where()
        try {
            where.eq("value", value).and().eq("ticketCode_id", ticketCode)
            // Returns the first row found with that value under this ticket code.
            result = builder.queryForFirst()
        } catch (e: SQLException) {
            Log.e(TAG, "findTicketByValue SQL error", e)
            result = null
        }

        return result
    }

    /**
     * Returns the same instance that was passed in, or null when the insert throws.
     */
    fun createTicket(ticket: Ticket): Ticket? {
        var result: Ticket?
        try {
            model!!.getTicketDao().create(ticket)
            result = ticket
        } catch (e: SQLException) {
            Log.e(TAG, "createTicket SQL error", e)
            result = null
        }
        return result
    }

    // Tickets not yet known to the server still have id 0
    fun findUnsynchronizedTickets(): List<Ticket>? {
        // Null signals an SQL error, while an empty list means every ticket already has a server
        // id.
        var result: List<Ticket>?
        val builder = model!!.getTicketDao().queryBuilder()
        val where = builder.where()
        try {
            where.eq("id", 0)
            result = builder.query()
        } catch (e: SQLException) {
            Log.e(TAG, "findUnsychronizedTickets SQL error", e)
            result = null
        }

        return result
    }

    /**
     * Posts one async create per ticket and returns without waiting for any reply. The delegate
     * gets one callback per ticket. Tickets stay at id 0 until their own callback runs, so a
     * second call before then sends them again.
     */
    fun syncUnsynchronizedTickets() {
        val tickets = findUnsynchronizedTickets()
        if (tickets != null) {
            val total = tickets.size
            Log.d(TAG, "synchronizing " + total + " tickets")

            // Starts at 1 so the log reads "1 of N".
            var i = 1
            for (ticket in tickets) {
                Log.v(TAG, "synchronizing ticket " + i + " of " + total)
                createTicketOnServer(ticket)
                i++
            }
        }
    }

    private fun createTicketOnServer(ticket: Ticket) {
        val restTicket = rest!!.restTicket

        // The local id and attendance are not sent; the server assigns the id returned in the
        // reply.
        val ticketUpdate = RestTicket.TicketUpdate().apply {
            grantTime = ticket.grantTime
            value = ticket.value
            booster = ticket.booster
            ticketType = ticket.ticketType
            ticketCodeId = ticket.ticketCodeId
            config = ticket.config
        }

        restTicket.create(RestTicket.UpdateWrapper(ticketUpdate), object : Callback<RestTicket.Wrapper> {
            override fun success(wrapper: RestTicket.Wrapper?, response: Response) {
                try {
                    if (wrapper != null) {
                        // Attendance is read at callback time, so the ticket gets whatever
                        // attendance is active when the reply arrives, possibly null.
                        ticket.attendance = attendance
                        // Once non-zero, the ticket drops out of findUnsynchronizedTickets and
                        // falls under deleteAllTickets(true).
                        ticket.id = wrapper!!.ticket.id
                        ticket.details = wrapper!!.ticket.details
                        model!!.getTicketDao().update(ticket)
                    }

                    // Reported as finished even when the wrapper is null and nothing was written
                    // locally.
                    if (delegate != null) {
                        delegate!!.serviceFinished(this@TicketService)
                    }
                } catch (e: SQLException) {
                    Log.e(TAG, "Ticket not updated in local DB", e)

                    if (delegate != null) {
                        delegate!!.serviceFailed(this@TicketService, "Ticket sync succeeded on server, but failed to update locally")
                    }
                }

            }

            override fun failure(retrofitError: RetrofitError) {
                Log.e(TAG, "REST call failed: " + retrofitError)

                // Only a 404 removes the row. Other statuses, and network errors with no response,
                // leave the ticket at id 0 for the next sync.
                if (retrofitError.getResponse() != null) {
                    val response = retrofitError.getResponse()
                    // The server rejected the ticket, so drop the local copy
                    if (response!!.getStatus() == 404) {
                        try {
                            Log.v(TAG, "Deleting ticket rejected by server")
                            model!!.getTicketDao().delete(ticket)
                        } catch (e: SQLException) {
                            Log.e(TAG, "Ticket delete failed", e)
                        }

                    }
                }

                // Failure is reported in every case, including a 404 where the local row was
                // deleted.
                if (delegate != null) {
                    delegate!!.serviceFailed(this@TicketService, "Ticket sync failed")
                }
            }
        })
    }

    companion object {
        /**
         * Log tag built from the class's simple name.
         */
        private val TAG = TicketService::class.java.simpleName
    }
}
