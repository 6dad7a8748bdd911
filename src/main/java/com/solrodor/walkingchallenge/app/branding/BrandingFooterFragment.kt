/*
 * Builds the branding footer view from the current theme read through ThemeService. It loads the
 * footer image, makes that image open a page in WebViewActivity when tapped, and paints a
 * top-to-bottom gradient behind it. All theming is skipped when the fragment has no activity, so
 * the inflated layout is returned unstyled.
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

class BrandingFooterFragment : Fragment() {

    companion object {
        private val TAG = BrandingFooterFragment::class.java.simpleName
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_branding_footer, container, false)
        val act = activity
        if (act != null) {
            val theme = ThemeService(act).currentTheme
            val footer = view.findViewById(R.id.footerImage) as ImageView
            // The image is loaded only when brandingFooterImage has text, and the address handed
            // to the helper is brandingFooterImageURL.
            if(!theme.brandingFooterImage.isNullOrBlank()){
                ImageHelper.loadImagefromUrl(act, theme.brandingFooterImageURL, footer)
            }
            if(!theme.brandingFooterUrl.isNullOrBlank()){
                // The listener is attached only when a target URL exists, so without one a tap on
                // the footer does nothing.
                footer.setOnClickListener(object: View.OnClickListener {
                    override fun onClick(p0: View?) {
                        val intent = Intent(act, WebViewActivity::class.java)
                        // The Title extra is optional, while ContentUrl is always put whenever
                        // this listener runs.
                        if(!theme.brandingFooterUrlTitle.isNullOrBlank()){
                            intent.putExtra("Title", theme.brandingFooterUrlTitle)
                        }
                        intent.putExtra("ContentUrl", theme.brandingFooterUrl)
                        act.startActivity(intent)
                    }
                })
            }
            // An empty colour list keeps the layout's own background. Otherwise the list is copied
            // into an IntArray for GradientDrawable, so two entries fade from the first colour at
            // the top to the second at the bottom.
            if(theme.brandingBackGroundColorList.size > 0){
                val backgroundColors = IntArray(theme.brandingBackGroundColorList.size)
                for (i in 0..(backgroundColors.size-1)){
                    backgroundColors[i] = theme.brandingBackGroundColorList[i]
                }
                footer.background = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, backgroundColors)
            }
        }
        return view
    }
}
