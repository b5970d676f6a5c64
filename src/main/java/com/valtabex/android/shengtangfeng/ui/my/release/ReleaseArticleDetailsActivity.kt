/*
 * Shows a read-only view of a posted article built only from intent extras: author avatar, HTML
 * body, author name, date and title. Nothing is fetched; the caller supplies every value as a
 * string.
 */
package com.valtabex.android.shengtangfeng.ui.my.release

import android.os.Bundle
import android.widget.TextView
import com.valtabex.android.common.base.BaseActionBarActivity
import com.valtabex.android.common.loadImage
import com.valtabex.android.common.widget.RichTextView
import com.valtabex.android.shengtangfeng.R
import de.hdodenhof.circleimageview.CircleImageView

class ReleaseArticleDetailsActivity : BaseActionBarActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_release_article_details)
        loadImage(intent.getStringExtra("headImage"), findViewById<CircleImageView>(R.id.headImage))
        // The content extra is HTML, so it goes through setHtml rather than being set as plain
        // text.
        findViewById<RichTextView>(R.id.richText).setHtml(intent.getStringExtra("content"))
        findViewById<TextView>(R.id.name).text = intent.getStringExtra("name")
        findViewById<TextView>(R.id.date).text = intent.getStringExtra("date")
        findViewById<TextView>(R.id.article_title).text = intent.getStringExtra("title")
    }
}
