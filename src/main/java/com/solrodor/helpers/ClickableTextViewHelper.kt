package com.solrodor.helpers

import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.widget.TextView

/**
 * Makes phrases of a text view's text clickable.
 */
object ClickableTextViewHelper {

    /**
     * Shows text in textView with links[i] (a phrase of text) taking the taps of spans[i]. A phrase
     * that is not in the text stays plain.
     */
    @JvmStatic
    fun createLink(textView: TextView?, text: String, links: Array<String>, spans: Array<ClickableSpan>) {
        val spannable = SpannableString(text)
        for (i in 0 until minOf(links.size, spans.size)) {
            val start = text.indexOf(links[i])
            if (start >= 0) {
                spannable.setSpan(spans[i], start, start + links[i].length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        textView?.text = spannable
        textView?.movementMethod = LinkMovementMethod.getInstance()
    }
}
