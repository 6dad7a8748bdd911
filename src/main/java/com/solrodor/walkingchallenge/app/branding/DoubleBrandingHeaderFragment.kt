/*
 * Builds a header with two image slots and a tappable banner, all styled from the current theme
 * via ThemeService. The left slot shows the branding image. The right slot shows the sponsor
 * image, or is removed from the layout when no sponsor URL exists. The banner opens the footer URL
 * in WebViewActivity, and its background becomes a vertical gradient of the theme's colours.
 * Nothing is styled when the fragment is not attached to an activity.
 */
package com.solrodor.walkingchallenge.app.branding

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment

import com.solrodor.helpers.ImageHelper
import com.solrodor.helpers.WebViewActivity
import com.solrodor.services.ThemeService
import com.solrodor.walkingchallenge.app.R

class DoubleBrandingHeaderFragment : Fragment() {

    companion object {
        private val TAG = DoubleBrandingHeaderFragment::class.java.simpleName
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_double_branding_header, container, false)
        val act = activity
        if (act != null) {
            val theme = ThemeService(act).currentTheme
            val leftImage = view.findViewById(R.id.leftImage) as ImageView
            val rightImage = view.findViewById(R.id.rightImage) as ImageView
            val banner = view.findViewById<View>(R.id.banner)
            if(!theme.logoUrl.isNullOrBlank()){
                ImageHelper.loadImagefromUrl(context, theme.brandingImageURL, leftImage)
            }

            // GONE rather than INVISIBLE, so a theme without a sponsor frees the right slot's
            // space instead of leaving a blank gap.
            if(theme.sponsorUrl.isNullOrBlank()){
                rightImage.visibility = View.GONE
            }
            else{
                ImageHelper.loadImagefromUrl(context, theme.sponsorImageURL, rightImage)
            }
            // The banner reuses the footer's link and title settings, so the same theme values
            // drive both this banner and the footer in BrandingFooterFragment.
            if(!theme.brandingFooterUrl.isNullOrBlank()){
                banner.setOnClickListener(object: View.OnClickListener {
                    override fun onClick(p0: View?) {
                        val intent = Intent(act, WebViewActivity::class.java)
                        if(!theme.brandingFooterUrlTitle.isNullOrBlank()){
                            intent.putExtra("Title", theme.brandingFooterUrlTitle)
                        }
                        intent.putExtra("ContentUrl", theme.brandingFooterUrl)
                        act.startActivity(intent)
                    }
                })
            }
            // The gradient fills the whole banner, not just the images, and an empty colour list
            // leaves the layout's background as it is.
            if(theme.brandingBackGroundColorList.size > 0){
                val backgroundColors = IntArray(theme.brandingBackGroundColorList.size)
                for (i in 0..(backgroundColors.size-1)){
                    backgroundColors[i] = theme.brandingBackGroundColorList[i]
                }
                banner.background = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, backgroundColors)
            }
        }
        return view
    }

}
