package com.solrodor.helpers

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

/**
 * The pager of the dashboard's daily step pages (layout fragment_dashboard, id pager).
 */
class DashViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs)
