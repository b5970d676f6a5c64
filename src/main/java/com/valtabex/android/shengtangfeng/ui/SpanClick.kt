package com.valtabex.android.shengtangfeng.ui

import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

/**
 * 文字中的着色片段（如 <font color> 生成的）变为可点击，按出现顺序回调 type（从 1 起）和片段文字
 */
fun TextView.setOnSpanClickListener(listener: (type: Int, name: String) -> Unit) {
    val spannable = SpannableString(text)
    spannable.getSpans(0, spannable.length, ForegroundColorSpan::class.java)
        .sortedBy { spannable.getSpanStart(it) }
        .forEachIndexed { index, span ->
            val start = spannable.getSpanStart(span)
            val end = spannable.getSpanEnd(span)
            val name = spannable.subSequence(start, end).toString()
            spannable.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) = listener(index + 1, name)

                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    text = spannable
}
