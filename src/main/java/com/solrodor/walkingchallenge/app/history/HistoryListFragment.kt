/*
 * Hosts the day-by-day step history list and tells the host activity when it is set up. onAttach
 * takes the activity as the delegate. onCreateView inflates the layout, stores the ListView, loads
 * data through refresh and then calls the delegate's ready, and onDetach clears the delegate.
 * refresh reads the lateinit listView, so it must not run before onCreateView has assigned it.
 */
package com.solrodor.walkingchallenge.app.history

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.solrodor.services.stepsblock.StepsBlockService
import com.solrodor.walkingchallenge.app.MyApp
import com.solrodor.walkingchallenge.app.R

class HistoryListFragment : Fragment() {
    private var delegate: HistoryListFragmentDelegate? = null

    private var adapter: HistoryAdapter? = null
    private lateinit var listView: ListView

    /**
     * Each call builds a new adapter from the step service rather than updating the current one.
     * If there are no sums, normalize returns null, or the fragment has no context, the list keeps
     * its previous adapter.
     */
    fun refresh() {
        val historyService = StepsBlockService(MyApp.applicationContext())
        val sumsByDay = historyService.stepSumsByDay

        if (sumsByDay != null) {
            val sums = sumsByDay.normalize()
            if (sums != null) {
                val context = context
                if (context != null) {
                    this.adapter = HistoryAdapter(context, sums)
                    listView.adapter = this.adapter
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_history, container, false)
        val listView = rootView.findViewById<ListView>(R.id.steplist)
        this.listView = listView

        refresh()

        // The delegate is null when no activity was present at attach time, or after onDetach.
        if (delegate != null) {
            delegate!!.ready(this)
        }

        return rootView
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val activity = activity

        if (activity != null) {
            try {
                // The failed cast is rethrown with the activity named in the message, so attaching
                // to an activity that lacks the interface crashes.
                delegate = activity as HistoryListFragmentDelegate
            } catch (e: ClassCastException) {
                throw ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener")
            }

        }
    }

    override fun onDetach() {
        super.onDetach()
        delegate = null
    }

    /**
     * This interface must be implemented by the parent activity to the fragment
     * to allow the fragment to communicate events back to in the parent.
     */
    interface HistoryListFragmentDelegate {
        /**
         * Called from onCreateView after refresh, so by then the list has had its first chance to
         * get an adapter.
         */
        fun ready(fragment: HistoryListFragment)
    }
}
