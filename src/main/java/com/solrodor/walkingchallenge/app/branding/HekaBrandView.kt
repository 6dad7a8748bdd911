/*
 * An ImageView that styles itself on construction. Every constructor calls initialize, which loads
 * the theme's branding image when logoUrl is non-null and then sets the view to fit centered while
 * keeping its aspect ratio.
 */
package com.solrodor.walkingchallenge.app.branding

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

import com.solrodor.helpers.ImageHelper
import com.solrodor.services.ThemeService

class HekaBrandView: ImageView {
    constructor(context: Context): super(context){
        initialize()
    }

    constructor(context: Context, attrs: AttributeSet): super(context, attrs){
        initialize()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr:Int): super(context, attrs, defStyleAttr){
        initialize()
    }

    private fun initialize(){
        // Style theming
        val theme = ThemeService(context).currentTheme

        // This is only a null check, so a blank logoUrl still triggers a load, unlike the
        // isNullOrBlank checks in the fragments.
        if(theme.logoUrl != null){
            ImageHelper.loadImagefromUrl(context, theme.brandingImageURL, this)
        }
        this.adjustViewBounds = true
        this.scaleType = ScaleType.FIT_CENTER
    }
}
