/*
 * Reads a CSV of hotels from a URL once, when the adapter is built, and serves every row after the
 * header to a list view. getView inflates a row layout or reuses a recycled one. It fills the
 * name, address, miles and steps from fixed column positions and wires a button that opens that
 * row's map link with an ACTION_VIEW intent. The read blocks whichever thread constructs the
 * adapter. If it throws an IOException the list stays empty.
 */
package com.solrodor.walkingchallenge.app.dashboard

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.TextView

import com.solrodor.walkingchallenge.app.R
import com.opencsv.CSVReader

import java.io.IOException
import java.io.InputStreamReader
import java.net.URL

class HotelMapAdapter(val url: URL, private val context: Activity) : BaseAdapter() {

    private val inflater: LayoutInflater
    /**
     * Starts empty so that a failed read leaves getCount at zero instead of failing.
     */
    private var hotels: List<Array<String>> = ArrayList()

    init {
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        try {
            //Create a new input stream reader
            val reader = CSVReader(InputStreamReader(url.openStream())) // CSV parser
            // Closed even when the read fails. Blank lines and rows short of the seven columns
            // that getView reads are left out; the first row is the header.
            hotels = reader.use { it.readAll() }.filterIndexed { i, row -> i == 0 || row.size >= 7 }
        } catch (e: IOException) {
            Log.e(TAG, "Invalid CSV file", e)
        }

    }

    // The first CSV row is a header and is not shown
    override fun getCount(): Int {

        // Example: a header plus three hotel rows gives size 4 and a count of 3, and an empty or
        // failed read gives 0.
        return if (hotels.size > 0) hotels.size - 1 else 0

    }

    /**
     * Every position gets a null item and an id of 0, so the row data is reached only through
     * getView.
     */
    override fun getItem(position: Int): Any? {
        return null
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var cell: Cell
        var currentView: View
        // The child views are looked up only when a row is first inflated and are kept in a Cell
        // stored as the tag, so recycled views skip the findViewById calls.
        if (convertView == null) {
            cell = Cell()
            currentView = inflater.inflate(R.layout.hotelmap_row, null)
            cell.hotelName = currentView.findViewById(R.id.hotelName) as TextView
            cell.hotelAddress = currentView.findViewById(R.id.hotelAddress) as TextView
            cell.milesView = currentView.findViewById(R.id.milesView) as TextView
            cell.stepsView = currentView.findViewById(R.id.stepsView) as TextView
            cell.mapButton = currentView.findViewById(R.id.mapButton) as Button
            currentView.tag = cell

        } else {
            cell = convertView.tag as Cell
            currentView = convertView
        }

        // The position is shifted by one to skip the header, so list position 0 reads CSV row 1;
        // columns 0 and 3 are never shown.
        val item = hotels[position + 1]
        cell.hotelName!!.text = item[1]
        cell.hotelAddress!!.text = item[2]
        cell.milesView!!.text = item[4] + " Miles"
        cell.stepsView!!.text = item[5] + " Steps"
        val googleMap = item[6]
        // A new listener replaces the one left from the view's previous row, so a recycled button
        // opens the current row's link.
        cell.mapButton!!.setOnClickListener(MyOnClickListener(context, googleMap))

        return currentView
    }

    class Cell {

        var hotelName: TextView? = null
        var hotelAddress: TextView? = null
        var milesView: TextView? = null
        var stepsView: TextView? = null
        var mapButton: Button? = null
    }

    /**
     * Keeps the raw link text and parses it only when the button is clicked.
     */
    class MyOnClickListener(private val activity: Activity, private val mapUrl: String) : View.OnClickListener {

        override fun onClick(v: View) {
            Log.v(TAG, "Opening URL = $mapUrl")
            val uri = Uri.parse(mapUrl)
            val intent = Intent(android.content.Intent.ACTION_VIEW, uri)
            activity.startActivity(intent)
        }

    }

    companion object {
        private val TAG = HotelMapAdapter::class.java.simpleName
    }
}
