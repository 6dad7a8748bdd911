/*
 * Extension functions switch an ImageButton between enabled and a dimmed, half-alpha disabled
 * look.
 */
package com.solrodor.helpers

import android.widget.ImageButton

fun ImageButton.enable() {
    isEnabled = true
    imageAlpha = 255
}

fun ImageButton.disable() {
    isEnabled = false
    imageAlpha = 127
}
