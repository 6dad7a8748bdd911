/*
 * Shows one day's step total as a pager page whose chevrons report taps to the host activity
 * through DailyStepsDelegate. onCreateView reads the date and count from the arguments and binds
 * the views, and only after that can updateCount and adjustAppearance touch them. Only today's
 * page hides the right chevron, swaps a zero count for a walking prompt, records sync status and
 * tells the delegate it is ready.
 */
package com.solrodor.walkingchallenge.app.dashboard

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.solrodor.helpers.Formatters
import com.solrodor.services.stepsblock.LocalDate
import com.solrodor.walkingchallenge.app.R

class DailyStepsFragment : Fragment() {
    private var count                                       = 0
    private var isToday                                     = false
    private var leftChevron                                 : ImageView? = null
    private var rightChevron                                : ImageView? = null
    private var dateLabel                                   : TextView? = null
    private var stepcountButton                             : Button? = null
    private var delegate                                    : DailyStepsDelegate? = null
    /**
     * Changed only by showSyncStatus, so it stays false on every page but today's.
     */
    var isSyncing                                           = false
        private set

    /**
     * Only valid once onCreateView has bound stepcountButton; an earlier call throws. Once the
     * label is bound, today's page shows its label again, or the walking prompt for zero steps.
     */
    fun updateCount(count: Int) {
        this.count = count
        stepcountButton!!.text = Formatters.stepsFormatter().format(count)
        if (isToday && dateLabel != null) {
            dateLabel!!.text = "Today's Steps"
            adjustAppearance()
        }
    }

    fun showSyncStatus(on: Boolean) {
        if (isToday) {
            isSyncing = on
        }
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        Log.i(TAG, "Attaching fragment")
        try {
            // The host must implement the delegate, and the rethrown exception names the activity
            // that does not.
            delegate = activity as DailyStepsDelegate
        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString() + " must implement DailyStepsDelegate")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        retainInstance = true

        val view = inflater.inflate(R.layout.fragment_daily_steps, container, false)
        val args = arguments
        Log.i(TAG, "Creating fragment with arguments $args")
        stepcountButton = view.findViewById(R.id.stepcount)
        // This runs while isToday still holds its earlier value, which is false on a first
        // creation, so the date label and the appearance are settled by the lines below.
        updateCount(args!!.getInt(ARG_STEPCOUNT))
        val datestr = args.getString(ARG_DATE)

        // The adapter writes this string with LocalDate.toString(), and it is parsed back here to
        // decide whether this page is today's.
        isToday = LocalDate(datestr).isToday()
        dateLabel = view.findViewById(R.id.date)
        dateLabel!!.text = if (isToday) "Today's Steps" else datestr
        leftChevron = view.findViewById(R.id.leftchevron)
        rightChevron = view.findViewById(R.id.rightchevron)
        adjustAppearance()
        leftChevron!!.setOnClickListener {
            Log.v(TAG, "left chevron clicked")
            delegate?.onPreviousClick(this)
        }
        rightChevron!!.setOnClickListener {
            Log.v(TAG, "right chevron clicked")
            delegate?.onNextClick(this)
        }

        // Only today's page signals readiness, and only once its views are bound, so the delegate
        // can call updateCount on it at once.
        if (delegate != null && isToday) {
            delegate!!.ready(this)
        }
        return view
    }


    /**
     * Show "Start Walking" message instead of 0 steps if count == 0, and
     * leave right chevron hidden for today
     */
    private fun adjustAppearance() {
        if (isToday) {
            // Example: today with count 0 shows Start as the label and Walking on the button, in
            // place of the formatted 0.
            if (count == 0) {
                dateLabel!!.text = "Start"
                stepcountButton!!.text = "Walking"
            }
            rightChevron!!.visibility = View.GONE
        } else {
            rightChevron!!.visibility = View.VISIBLE
        }
    }

    interface DailyStepsDelegate {
        fun onPreviousClick(dailyStepsFragment: DailyStepsFragment)
        fun onNextClick(dailyStepsFragment: DailyStepsFragment)
        fun ready(dailyStepsFragment: DailyStepsFragment)
    }

    companion object {
        private val TAG = DailyStepsFragment::class.java.simpleName
        /**
         * These keys are filled by DailyStepsPageAdapter.getItem.
         */
        const val ARG_STEPCOUNT = "stepcount"
        const val ARG_DATE = "date"
    }
}
