package com.valtabex.android.common.base

import com.valtabex.android.common.richtext.RichTextActivity

/**
 * 标题 + HTML 内容页（extras "title"、"content"），即 RichTextActivity
 */
typealias WebActivity = RichTextActivity
