/*
 * Shows HTML passed in the launching intent: the "title" extra becomes the action bar title, and
 * the "content" extra is logged and then handed to the RichTextView's setHtml.
 */
package com.valtabex.android.common.richtext

import android.os.Bundle
import com.valtabex.android.common.R
import com.valtabex.android.common.loge
import com.valtabex.android.common.base.BaseActionBarActivity
import com.valtabex.android.common.widget.RichTextView

class RichTextActivity : BaseActionBarActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rich_text)
        // A missing "title" extra throws here because of the !!, before any content is shown.
        setActionBarTitle(intent.getStringExtra("title")!!)
        loge("富文本 -> " + intent.getStringExtra("content"))
        findViewById<RichTextView>(R.id.richText).setHtml(intent.getStringExtra("content"))
    }
}
