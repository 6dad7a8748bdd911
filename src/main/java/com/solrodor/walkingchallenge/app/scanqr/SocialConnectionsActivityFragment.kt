/*
 * Inflates the connections layout and attaches a SocialConnectionsAdapter, which loads the social
 * tickets, to its list view.
 */
package com.solrodor.walkingchallenge.app.scanqr

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import com.solrodor.walkingchallenge.app.R
import com.solrodor.walkingchallenge.app.ThemeableFragment

class SocialConnectionsActivityFragment : ThemeableFragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val rootView = inflater.inflate(R.layout.fragment_social_connections, container, false)

        val listView = rootView.findViewById<ListView>(R.id.connectionsList)

        // The adapter is set only while the fragment has an activity. Otherwise the list view
        // stays without an adapter and shows no rows.
        activity?.apply {
            listView.adapter = SocialConnectionsAdapter(this)
        }

        return rootView
    }
}
