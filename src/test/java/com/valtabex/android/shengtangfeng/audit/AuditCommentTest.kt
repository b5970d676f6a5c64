package com.valtabex.android.shengtangfeng.audit

import android.content.Intent
import android.view.View
import android.widget.EditText
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.audit_ui.AuditMainActivity
import com.valtabex.android.shengtangfeng.audit_ui.audit.AuditCommentFragment
import com.valtabex.android.shengtangfeng.audit_ui.audit.question.AuditDiscussListActivity
import com.valtabex.android.shengtangfeng.audit_ui.audit.question.AuditQuestionActivity
import com.valtabex.android.shengtangfeng.audit_ui.audit.video.AuditVideoDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import com.valtabex.android.stubserver.b
import com.valtabex.android.stubserver.i
import com.valtabex.android.stubserver.id
import com.valtabex.android.stubserver.s

class AuditCommentTest : AuditJobTest() {
    private fun commentsTab(): Pair<AuditMainActivity, View> {
        val main = screen(AuditMainActivity::class.java)
        return main to main.page(0, AuditCommentFragment::class.java).requireView()
    }

    @Test
    fun rejectedArticleCommentIsHiddenFromTheArticle() {
        moderator(); signUp(); val title = unique("文章"); val text = unique("评论")
        api { saveArticle(json("title" to title, "content" to "<p>文章</p>", "categoryId" to firstId("articleCategories"))) }
        val id = approve(title)
        api { articleComment(json("articleId" to id, "content" to text)) }
        val (main, list) = commentsTab()
        assertEquals(View.GONE, row(list, text).findViewById<View>(R.id.voiceLayout).visibility) // a text comment: no play button
        row(list, text).findViewById<View>(R.id.rejectText).performClick()
        main.window.decorView.findViewById<EditText>(R.id.edit).setText("广告")
        main.dialogClick()
        waitFor("rejection") { comment(text).i("status") == 2 }
        assertEquals("广告", comment(text).s("remark"))
        assertFalse(api { getArticleDetail(id) }.data.comment!!.any { it.content == text })
    }

    @Test
    fun questionCommentOpensQuestionAndItsDiscussionIsDeleted() {
        moderator(); signUp(); val text = unique("讨论")
        val question = server.db.t("questions").all().first()
        api { submitComment(json("questionId" to question.id, "content" to text, "voice" to "http://127.0.0.1:${server.port}/files/v.mp3", "voiceTime" to 3)) }
        val (_, list) = commentsTab()
        assertEquals(listOf(View.VISIBLE, View.GONE), row(list, text).let { r -> listOf(R.id.voiceLayout, R.id.content).map { r.findViewById<View>(it).visibility } })
        row(list, text).performClick()
        val open = nextStarted()!!
        assertEquals(AuditQuestionActivity::class.java.name, open.component!!.className)
        val q = screen(AuditQuestionActivity::class.java, open)
        waitFor("question") { q.text(R.id.content) == question.s("title") }
        q.click(R.id.discuss)
        val d = screen(AuditDiscussListActivity::class.java, nextStarted())
        row(d.window.decorView, text).findViewById<View>(R.id.delete).performClick()
        d.dialogClick()
        waitFor("deletion") { comment(text).b("isDeleted") }
    }

    @Test
    @Config(qualifiers = "w360dp-h1200dp")
    fun videoCommentOpensVideoWhereItIsDeleted() {
        moderator(); signUp(); val title = unique("视频"); val text = unique("评论")
        api { saveVideo(json("title" to title, "content" to "http://127.0.0.1/v.mp4", "categoryId" to firstId("videoCategories"))) }
        val id = approve(title)
        api { videoComment(json("videoId" to id, "content" to text)) }
        api { saveVideo(json("id" to id, "title" to title, "content" to "http://127.0.0.1/v2.mp4", "categoryId" to firstId("videoCategories"))) } // edited: in review again
        val (_, list) = commentsTab()
        row(list, text).performClick()
        val open = nextStarted()!!
        assertEquals(id, open.getIntExtra("id", 0))
        val v = screen(AuditVideoDetailsActivity::class.java, open)
        waitFor("video") { v.text(R.id.videoTitle) == title }
        assertTrue(v.text(R.id.date).isNotEmpty())
        row(v.window.decorView, text).findViewById<View>(R.id.tv_del).performClick()
        v.dialogClick()
        waitFor("deletion") { comment(text).b("isDeleted") }
    }
}
