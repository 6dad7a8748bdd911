/*
 * Feeds a ListView with one row per stored mindfulness-journal ticket, showing its grant time and
 * text. Tickets are fetched by type once, when the adapter is built, so the rows reflect storage
 * at that moment. getView inflates a new row or reuses one, and caches the row's text views in a
 * Cell kept in the view's tag.
 */
package com.solrodor.walkingchallenge.app.features.mindfulnessjournal.ui.main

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

class MindfulnessJournalAdapter(context: Activity) : BaseAdapter() {
    private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    /**
     * Loaded once from TicketService when the adapter is created, so tickets granted afterwards
     * appear only in a newly created adapter.
     */
    private var tickets: List<Ticket> = TicketService(context).fetchTicketsByType(TicketCode.CodeType.mindfulnessJournal.ordinal)

    override fun getCount(): Int {
        return tickets.size
    }

    override fun getItem(position: Int): Any? {
        return null
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    /**
     * Returning false for every position makes every row non-selectable and non-clickable in the
     * ListView.
     */
    override fun isEnabled(position: Int): Boolean {
        return false
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val cell: Cell
        val view: View

        // A null convertView means no recycled row is available, so a new row is inflated and its
        // views are cached in a Cell stored as the tag; recycled rows reuse that Cell without any
        // further findViewById lookups.
        if (convertView == null) {
            cell = Cell()
            view = inflater.inflate(R.layout.mindfulness_journal_row, parent, false)
            cell.granted = view.findViewById(R.id.granted)
            cell.journal = view.findViewById(R.id.journal)
            view.tag = cell
        } else {
            view = convertView
            cell = view.tag as Cell
        }

        val ticket = tickets[position]

        // When grantTime is null the text is set to null, which clears any date left over from a
        // recycled row.
        cell.granted?.text = ticket.grantTime?.let { Formatters.dateTimeFormatter().format(it) }
        cell.journal?.text = ticket.value

        return view
    }

    class Cell {
        var booster: TextView? = null
        var granted: TextView? = null
        var journal: TextView? = null
    }
}
