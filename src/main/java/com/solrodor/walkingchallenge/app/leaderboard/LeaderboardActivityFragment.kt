/*
 * Shows a leaderboard list and reloads it on pull-to-refresh and whenever the fragment resumes.
 * The adapter is picked once per view creation from the host activity's group flag. Both refresh
 * paths go through the Refreshable interface by safe cast, so an adapter that does not implement
 * it is simply never refreshed. On resume the list is refreshed at once and again three seconds
 * later by a coroutine job that onPause cancels.
 */
package com.solrodor.walkingchallenge.app.leaderboard

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListAdapter
import android.widget.ListView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.solrodor.walkingchallenge.app.R
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LeaderboardActivityFragment : androidx.fragment.app.Fragment() {

    companion object {
        // Helpers - static constants for debugging
        private var TAG = LeaderboardActivityFragment::class.java.simpleName
    }

    // UI
    private lateinit var listView: ListView
    /**
     * Nullable only until onCreateView assigns it; the safe casts to Refreshable make refresh a
     * no-op for any adapter lacking that interface.
     */
    private var adapter: ListAdapter? = null
    private lateinit var swipeContainer: SwipeRefreshLayout
    /**
     * Kept so onPause can cancel the delayed second refresh; each onResume overwrites it with a
     * new job.
     */
    private var refreshTask: Job? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val view = inflater.inflate(R.layout.fragment_leaderboard, container, false)
        listView = view.findViewById<View>(R.id.contentList) as ListView
        // The safe cast gives null when another activity hosts this fragment, which falls through
        // to the plain LeaderboardAdapter below.
        val act = activity as? LeaderboardActivity
        // A LeaderboardActivity with isGroupLeaderboard true gets GroupLeaderboardAdapter; every
        // other case, including a different host, gets LeaderboardAdapter.
        adapter = when {
            act != null -> when {
                act.isGroupLeaderboard -> GroupLeaderboardAdapter(requireContext())
                else -> LeaderboardAdapter(requireContext())
            }
            else -> LeaderboardAdapter(requireContext())
        }
        listView.adapter = adapter
        swipeContainer = view.findViewById<View>(R.id.swipeContainer) as SwipeRefreshLayout

        // The spinner is cleared as soon as refresh() returns, not when any data it loads arrives.
        swipeContainer.setOnRefreshListener {
            Log.d(TAG, "Pull to refresh. Refreshing leaderboard")
            (adapter as? Refreshable)?.refresh()
            swipeContainer!!.isRefreshing = false
        }
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    /**
     * When the activity returns to the foreground (e.g. after phone sleep wake up), refresh the
     * leaderboard.
     */
    override fun onResume() {
        super.onResume()
        Log.v(TAG, "Refreshing")
        (adapter as? Refreshable)?.refresh()
        // GlobalScope is not bound to the fragment's lifecycle, so this job outlives the view
        // unless onPause cancels it; delay is in milliseconds.
        refreshTask = GlobalScope.launch {
            delay(3000)
            (adapter as? Refreshable)?.refresh()
        }
    }

    override fun onPause() {
        super.onPause()
        // Cancelling a job that already ran its refresh, or a null reference, does nothing.
        refreshTask?.cancel()
    }
}
