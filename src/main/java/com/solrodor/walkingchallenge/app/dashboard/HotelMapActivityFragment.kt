/*
 * Fills the hotel list from the current theme's hotels CSV URL, building the adapter off the main
 * thread inside the view's lifecycle scope.
 */
package com.solrodor.walkingchallenge.app.dashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.lifecycle.lifecycleScope
import com.solrodor.walkingchallenge.app.R
import com.solrodor.walkingchallenge.app.ThemeableFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HotelMapActivityFragment : ThemeableFragment() {

    internal var listView: ListView? = null

    internal var adapter: HotelMapAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_hotel_map, container, false)
        if (activity != null) {
            listView = view.findViewById(R.id.hotelList) as ListView
            // The work is tied to the view lifecycle, so it is cancelled if the view is destroyed
            // first. A missing theme or URL leaves the list without an adapter.
            viewLifecycleOwner.lifecycleScope.launch {
                getCurrentTheme()?.let { theme ->
                    val url = theme.hotelsCsvURL ?: return@launch
                    // Only the construction runs on the IO dispatcher; the adapter is attached
                    // back on lifecycleScope's main dispatcher.
                    withContext(Dispatchers.IO) {
                        adapter = HotelMapAdapter(url, requireActivity())
                    }
                    listView?.adapter = adapter
                }
            }
        }
        return view
    }

    companion object {

        private val TAG = HotelMapActivityFragment::class.java.simpleName
    }

}
