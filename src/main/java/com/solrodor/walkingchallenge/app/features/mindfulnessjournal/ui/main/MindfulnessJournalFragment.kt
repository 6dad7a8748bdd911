/*
 * Collects a journal entry in three text fields and, once every field is non-blank, joins them and
 * passes the text to grantTicket from RequiresTicketCode. A second button opens
 * MindfulnessTableActivity to list earlier entries. onCreateView binds and themes the widgets, so
 * the lateinit fields are set before onStart runs the ticket check. Ticket state lives in
 * MainViewModel, scoped to the activity, so it is shared with the activity's other fragments and
 * outlives this fragment's view.
 */
package com.solrodor.walkingchallenge.app.features.mindfulnessjournal.ui.main

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels

import com.solrodor.helpers.Dialogs
import com.solrodor.helpers.RequiresTicketCode
import com.solrodor.walkingchallenge.app.R
import com.solrodor.walkingchallenge.app.ThemeableFragment
import com.solrodor.walkingchallenge.app.features.mindfulnessjournal.MindfulnessTableActivity

/**
 * Enter a mindfulness journal entry in three text fields,
 * submit it, or view all previous entries.
 */

class MindfulnessJournalFragment : ThemeableFragment(), RequiresTicketCode {
    /**
     * Both dialogs are properties required by RequiresTicketCode and start out null.
     */
    override var okDialog: Dialogs.OkDialog? = null
    override var errorDialog: Dialogs.ErrorDialog? = null

    override val viewModel: MainViewModel by activityViewModels()
    override val fragmentActivity: FragmentActivity?
        get() = activity

    //region Data
    lateinit var journal1: TextView
    lateinit var journal2: TextView
    lateinit var journal3: TextView
    //endregion

    //region UI
    lateinit var submitButton: Button
    lateinit var viewButton: Button
    //endregion

    companion object {
        fun newInstance() = MindfulnessJournalFragment()
    }

    /**
     * The three initialise helpers must run here, before onStart, because the callback in onStart
     * touches submitButton.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.mindfulness_journal_fragment, container, false)
        initializeJournal(rootView)
        initializeSubmit(rootView)
        initializeViewPrevious(rootView)
        return rootView
    }

    /**
     * The ticket is checked again each time the fragment starts. The callback given to
     * verifyTicket turns off submitting, and verifyTicket decides when that callback runs.
     */
    override fun onStart() {
        super.onStart()
        verifyTicket {
            submitButton.isEnabled = false
        }
    }

    private fun initializeJournal(rootView: View) {
        journal1 = rootView.findViewById(R.id.journal1)
        journal2 = rootView.findViewById(R.id.journal2)
        journal3 = rootView.findViewById(R.id.journal3)
        themeWidget(journal1)
        themeWidget(journal2)
        themeWidget(journal3)
    }

    private fun initializeSubmit(rootView: View) {
        submitButton = rootView.findViewById(R.id.submit_button)
        submitButton.setOnClickListener { submitJournalEntry() }
        themeWidget(submitButton)
    }
    private fun initializeViewPrevious(rootView: View) {
        viewButton = rootView.findViewById(R.id.view_button)
        viewButton.setOnClickListener { showJournal() }
        themeWidget(viewButton)
    }

    private fun submitJournalEntry() {
        if (!validateJournalEntry()) {
            return
        }
        // The fields are joined with a line break between each and nothing is trimmed, so entries
        // "Calm", "Walk" and "Tea" become three lines of text.
        grantTicket(StringBuilder().append(journal1.text).append('\n').append(journal2.text).append('\n').append(journal3.text).toString())
    }

    // Every field is validated so that each empty one shows its error
    private fun validateJournalEntry(): Boolean {
        val valid1 = validateJournalField(journal1)
        val valid2 = validateJournalField(journal2)
        val valid3 = validateJournalField(journal3)
        return valid1 && valid2 && valid3
    }

    private fun validateJournalField(journal: TextView) : Boolean {
        // Blank means null, empty or whitespace only, so a field holding just spaces fails; the
        // message is shown on that field through its error property.
        if (journal.text.isNullOrBlank()) {
            journal.error = "This field is required"
            return false
        }
        return true
    }

    private fun showJournal() {
        // activity is null once the fragment is detached, and in that case the tap does nothing.
        activity?.let {
            startActivity(Intent(it, MindfulnessTableActivity::class.java))
        }
    }
}
