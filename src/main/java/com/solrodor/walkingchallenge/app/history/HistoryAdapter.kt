/*
 * Shows one list row per day of step totals, with the date, the step count and a distance. getView
 * turns each list position into an index into the StepSums in reverse order, reuses row views
 * through a Cell holder kept in the view tag, and reads the current profile on every call to
 * choose kilometers or miles. getItem and getItemId return placeholders, so the list depends only
 * on getCount and getView.
 */
package com.solrodor.walkingchallenge.app.history

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.solrodor.helpers.DistanceHelpers
import com.solrodor.helpers.Formatters
import com.solrodor.services.stepsblock.StepSums
import com.solrodor.services.user.UserService
import com.solrodor.walkingchallenge.app.R
import java.text.SimpleDateFormat

class HistoryAdapter(private val context: Context, private val sums: StepSums) : BaseAdapter() {
    private val inflater: LayoutInflater

    override fun getCount(): Int {
        return this.sums.size
    }

    override fun getItem(position: Int): Any? {
        return null
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        var position = position
        var cell: View? = convertView
        var holder: Cell?

        // Newest day first
        position = this.sums.size - position - 1
        // With 5 days held, list position 0 maps to index 4 (the last entry in sums), and position
        // 4 maps to index 0.
        val day = this.sums.getDateAtIndex(position)

        // A row is inflated only when the list offers no recycled view. The holder caches the
        // three TextViews so that later calls skip findViewById.
        if (cell == null) {
            holder = Cell()
            cell = inflater.inflate(R.layout.history_row, null)
            holder!!.dateView = cell!!.findViewById(R.id.historydate) as TextView
            holder!!.stepsView = cell!!.findViewById(R.id.historystepcount) as TextView
            holder!!.milesView = cell!!.findViewById(R.id.historymiles) as TextView
            cell!!.tag = holder
        } else {
            holder = cell.tag as Cell
        }

        val dateVal = SimpleDateFormat("MMM dd").format(day.dateValue).toUpperCase()

        if (holder!!.dateView != null) {
            holder!!.dateView!!.text = dateVal
        }

        // The non-null assertion throws if sums holds no entry for the day returned by
        // getDateAtIndex.
        val stepCount = this.sums[day]!!
        if (holder!!.stepsView != null) {
            holder!!.stepsView!!.text = Formatters.stepsFormatter().format(stepCount) + " Steps"
        }

        // A new UserService is created for every row. When there is no current profile, the
        // distance text is not set at all.
        val user = UserService(context).currentProfile
        if (user != null) {
            val distanceFormatter = Formatters.distanceFormatter()
            if (user.metric) {
                if (holder!!.milesView != null) {
                    holder!!.milesView!!.text = distanceFormatter.format(DistanceHelpers.stepsToKilometers(stepCount)) + " Kilometers"
                }
            } else {
                if (holder!!.milesView != null) {
                    holder!!.milesView!!.text = distanceFormatter.format(DistanceHelpers.stepsToMiles(stepCount)) + " Miles"
                }
            }
        }

        return cell
    }

    class Cell {
        var stepsView: TextView? = null
        var milesView: TextView? = null
        var dateView: TextView? = null
    }

    init {
        // The inflater is fetched once, at construction, from the context passed in.
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }
}
