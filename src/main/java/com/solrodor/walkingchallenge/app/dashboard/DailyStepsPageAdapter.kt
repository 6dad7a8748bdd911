/*
 * Turns a StepSums collection into one DailyStepsFragment page per date, and rebuilds every page
 * whenever new sums arrive.
 */
package com.solrodor.walkingchallenge.app.dashboard

import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import com.solrodor.services.stepsblock.LocalDate
import com.solrodor.services.stepsblock.StepSums

class DailyStepsPageAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    companion object {
        private val TAG = DailyStepsPageAdapter::class.java.simpleName
    }

    private var stepSums = StepSums()

    fun setStepSums(sums: StepSums) {
        Log.v(TAG, "setStepSums")
        this.stepSums = sums
        try {
            // An IllegalStateException raised here is dropped, but the new sums are still kept,
            // and getCount and getItem read them on the next pass.
            notifyDataSetChanged()
        } catch (ise: IllegalStateException) {
        }
    }

    override fun getItem(position: Int): Fragment {
        val fragment = DailyStepsFragment()

        val args = Bundle()
        val datekey: LocalDate = stepSums.getDateAtIndex(position)
        // Every date the index yields must have a sum, or the !! throws. The sum is converted with
        // toInt before it goes into the bundle.
        val count = stepSums[datekey]!!.toInt()

        args.putString(DailyStepsFragment.ARG_DATE, datekey.toString())
        args.putInt(DailyStepsFragment.ARG_STEPCOUNT, count)
        fragment.arguments = args
        return fragment
    }

    override fun getCount(): Int {
        return stepSums.size
    }

    override fun getItemPosition(`object`: Any): Int {
        // Returning POSITION_NONE makes the pager discard and recreate every page after
        // notifyDataSetChanged, so each page shows its updated count.
        return PagerAdapter.POSITION_NONE
    }

    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {
        // override this to prevent dataset state persistence
    }
}
