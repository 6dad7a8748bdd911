/*
 * Lists social tickets as rows. The constructor loads the tickets of the social code type once
 * from TicketService. getView fills a recycled or newly inflated row from the ticket at that
 * position. Each row caches its text views in a Cell stored as the view tag. The list is never
 * reloaded, so new tickets appear only when a new adapter is built.
 */
package com.solrodor.walkingchallenge.app.scanqr

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.solrodor.helpers.Formatters
import com.solrodor.model.Ticket
import com.solrodor.model.TicketCode
import com.solrodor.services.ticket.TicketService
import com.solrodor.walkingchallenge.app.R

class SocialConnectionsAdapter(context: Activity) : BaseAdapter() {

    companion object

    // Our inflater

    private val inflater: LayoutInflater

    // That's our tickets list

    private var tickets: List<Ticket>

    init {
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        val ticketService: TicketService = TicketService(context)

        // The enum ordinal is passed as the type, so the filter depends on the declaration order
        // of CodeType.
        tickets = ticketService.fetchTicketsByType(TicketCode.CodeType.social.ordinal)
    }

    override fun getCount(): Int {
        return tickets.size
    }

    override fun getItem(pos: Int): Any? {
        return null
    }

    override fun getItemId(pos: Int): Long {
        return 0
    }

    override fun getView(pos: Int, convertView: View?, parent: ViewGroup): View {

        // if we have no views, we need to create the cell

        var vi: View?
        var cell: Cell

        // A row is inflated only when no recycled view is supplied. Its Cell tag lets later reuse
        // skip the findViewById lookups.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.social_connections_row, parent, false)
            cell = Cell()
            cell.granted = vi.findViewById(R.id.granted)
            cell.booster = vi.findViewById(R.id.booster)
            cell.details = vi.findViewById(R.id.details)
            vi.tag = cell
        }
        else {
            vi = convertView
            // Assumes every recycled view was built by this method and so carries a Cell tag.
            cell = vi.tag as Cell
        }

        // Get our value

        val ticket = tickets.get(pos)

        // Fill in text fields

        cell.granted?.text = Formatters.dateTimeFormatter().format(ticket.grantTime)
        // A null booster sets an empty string rather than leaving stale text from a reused row.
        // Otherwise the value is step-formatted with " Steps" appended.
        cell.booster?.text = ticket.booster?.let { Formatters.stepsFormatter().format(it) + " Steps" } ?: ""
        cell.details?.text = ticket.details

        return vi!!
    }

    class Cell {
        var granted: TextView? = null
        var booster: TextView? = null
        var details: TextView? = null
    }
}
