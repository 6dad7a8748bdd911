/*
 * Loads the active theme when the activity is created, paints the status bar, navigation bar and
 * action bar with its primary color, and lets subclasses and fragments recolor single widgets with
 * its secondary color through themeWidget. themeWidget checks the view's class in a fixed order,
 * applies one type-specific tint helper and stops there. A TextInputLayout, or any view that
 * matched none of those types, goes on to a background tint pass instead. currentTheme is set only
 * in onCreate, so themeWidget must not run before super.onCreate has returned.
 */
package com.solrodor.walkingchallenge.app

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.Switch
import android.widget.TabHost
import android.widget.TabWidget

import androidx.annotation.ColorInt
import androidx.appcompat.app.AppCompatActivity
import androidx.core.graphics.drawable.DrawableCompat

import com.google.android.material.textfield.TextInputLayout
import com.solrodor.model.Theme
import com.solrodor.services.ThemeService

/**
 * A base implementation of an AppCompatActivity. This base implementation loads the
 * current theme and knows how to apply it to the window and to widgets.
 */
open class ThemeableActivity : AppCompatActivity() {
    /**
     * Set in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var currentTheme: Theme

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        currentTheme = ThemeService(this).currentTheme
        val primaryColor: Int = currentTheme.primaryColorId
        window.setNavigationBarColor(primaryColor)
        window.setStatusBarColor(primaryColor)
        if (supportActionBar != null) {
            supportActionBar!!.setBackgroundDrawable(ColorDrawable(primaryColor))
        }
    }

    fun themeWidget(view: View) {
        val secondaryColor: Int = currentTheme.secondaryColorId
        val textColor: Int = currentTheme.secondaryReverseColorId

        // 1st pass theme certain widgets
        if (view is ProgressBar) {
            tintProgressBar(view, secondaryColor)
            return
        }
        if (view is TabHost) {
            tintTabHost(view, secondaryColor)
            return
        }
        if (view is CheckBox) {
            tintCheckBox(view, secondaryColor)
            return
        }
        if (view is RadioButton) {
            tintRadioButton(view, secondaryColor)
            return
        }
        if (view is Switch) {
            tintSwitch(view, secondaryColor, textColor)
            return
        }
        // Checked after CheckBox, RadioButton and Switch because those are Button subclasses in
        // the Android framework; if it were placed earlier, this branch would catch them and give
        // them a background tint list instead of a button or thumb tint.
        if (view is Button) {
            tintButton(view, secondaryColor, textColor)
            return
        }
        if (view is TextInputLayout) {
            tintTextInputLayout(view, secondaryColor)
        }
        // 2nd pass style the background drawables that we can
        if (view.background != null) {
            // Reached only for a TextInputLayout or a view of none of the types above. The
            // drawable is wrapped so DrawableCompat tinting works on every API level, then
            // reassigned because wrap may return a different object.
            val background: Drawable = DrawableCompat.wrap(view.background)
            DrawableCompat.setTint(background, currentTheme.secondaryColorId)
            view.background = background
        }
    }

    private fun tintTextInputLayout(textInputLayout: TextInputLayout, primaryColor: Int) {
        textInputLayout.setHintTextColor(
            ColorStateList.valueOf(
                primaryColor
            )
        )
    }

    private fun tintProgressBar(progressBar: ProgressBar, @ColorInt primaryColor: Int) {
        // Tints both ways: a color filter on the progress drawable, if there is one, and a tint
        // list on the bar itself; callers pass the theme's secondary color as primaryColor.
        progressBar.progressDrawable?.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN)
        progressBar.progressTintList = ColorStateList.valueOf(primaryColor)
    }

    fun tintTabHost(tabHost: TabHost, @ColorInt primaryColor: Int) {
        val tabWidget: TabWidget = tabHost.getTabWidget()
        for (i in 0 until tabWidget.getChildCount()) {
            val v: View = tabWidget.getChildAt(i)
            // MULTIPLY blends the color into each tab's existing background rather than replacing
            // it, so the drawable's shading stays visible.
            v.getBackground().setColorFilter(primaryColor, PorterDuff.Mode.MULTIPLY)
        }
    }

    private fun tintButton(button: Button, primaryColor: Int, textColor: Int) {
        // ColorStateList returns the color of the first state set that matches; a negative
        // attribute matches when that state is absent, so an enabled button gets primaryColor and
        // a disabled one light gray.
        val states: Array<IntArray> = arrayOf<IntArray>(
            intArrayOf(android.R.attr.state_enabled),  // enabled
            intArrayOf(-android.R.attr.state_enabled),  // disabled
        )
        val colors: IntArray = intArrayOf(
            primaryColor,
            Color.LTGRAY
        )
        val csl: ColorStateList = ColorStateList(states, colors)
        button.setBackgroundTintList(csl)
        button.setTextColor(textColor)
    }

    private fun tintCheckBox(checkBox: CheckBox, primaryColor: Int) {
        val csl: ColorStateList = ColorStateList.valueOf(primaryColor)
        checkBox.setButtonTintList(csl)
    }

    private fun tintRadioButton(radioButton: RadioButton, primaryColor: Int) {
        val csl: ColorStateList = ColorStateList.valueOf(primaryColor)
        radioButton.setButtonTintList(csl)
    }

    fun tintSwitch(button: Switch, primaryColor: Int, textColor: Int) {
        // FIXME: style the track as well.
        // Also figure out what the growing circle is that appears when you turn on the switch
        // states.
        val states: Array<IntArray> = arrayOf<IntArray>(
            intArrayOf(android.R.attr.state_checked),
            intArrayOf()
        )
        // states' colors
        val colors: IntArray = intArrayOf(
            primaryColor,
            textColor
        )
        // create a ColorStateList from the states and colors
        val csl: ColorStateList = ColorStateList(
            states, colors
        )
        button.setThumbTintList(csl)
    }
}
