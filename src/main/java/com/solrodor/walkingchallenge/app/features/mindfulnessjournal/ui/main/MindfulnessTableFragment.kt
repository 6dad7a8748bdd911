/*
 * Shows saved journal entries in a ListView by handing the hosting activity to
 * MindfulnessJournalAdapter, which loads the tickets itself.
 */
package com.solrodor.walkingchallenge.app.features.mindfulnessjournal.ui.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView

import androidx.fragment.app.Fragment

import com.solrodor.walkingchallenge.app.R

class MindfulnessTableFragment : Fragment() {

        private var viewModel: MindfulnessTableViewModel? = null

    companion object {
        fun newInstance() = MindfulnessTableFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.mindfulness_table_fragment, container, false)
        val listView = rootView.findViewById<ListView>(R.id.journalList)
        // When activity is null, no adapter is set and the list stays empty.
        activity?.let { listView.adapter = MindfulnessJournalAdapter(it) }
        return rootView
    }
}
