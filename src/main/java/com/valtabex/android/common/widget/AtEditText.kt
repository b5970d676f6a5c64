package com.valtabex.android.common.widget

import android.content.Context
import android.graphics.Color
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * 可插入“@好友”的输入框；userIdString 为文中 @ 片段对应的 id，按出现顺序以逗号分隔
 */
class AtEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatEditText(context, attrs) {

    val userIdString: String
        get() {
            val content = text ?: return ""
            return content.getSpans(0, content.length, AtSpan::class.java)
                .sortedBy { content.getSpanStart(it) }
                .joinToString(",") { it.id }
        }

    /**
     * 在光标处插入 prefix + name 并标记 id
     */
    fun addAtSpan(prefix: String, name: String, id: String) {
        val content = text ?: return
        val at = "$prefix$name"
        val start = selectionStart.coerceAtLeast(0)
        content.insert(start, "$at ")
        content.setSpan(AtSpan(id), start, start + at.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        setSelection(start + at.length + 1)
    }

    private class AtSpan(val id: String) : ForegroundColorSpan(Color.parseColor("#2E8DF9"))
}
