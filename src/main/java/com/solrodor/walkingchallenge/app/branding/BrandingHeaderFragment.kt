/*
 * Builds the branding header view. When the current theme has a non-blank logoUrl, it loads the
 * theme's brandingImageURL into the left image slot. With no attached activity, the layout is
 * returned untouched.
 */
package com.solrodor.walkingchallenge.app.branding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment

import com.solrodor.helpers.ImageHelper
import com.solrodor.services.ThemeService
import com.solrodor.walkingchallenge.app.R

class BrandingHeaderFragment : Fragment() {

    companion object {
        private val TAG = BrandingHeaderFragment::class.java.simpleName
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_branding_header, container, false)
        val act = activity
        if (act != null) {
            val theme = ThemeService(act).currentTheme
            val leftImage = view.findViewById(R.id.leftImage) as ImageView
            if(!theme.logoUrl.isNullOrBlank()){
                // The condition tests logoUrl, but the loaded address is brandingImageURL, and the
                // fragment's context is passed rather than act.
                ImageHelper.loadImagefromUrl(context, theme.brandingImageURL, leftImage)
            }
        }
        return view
    }


}
