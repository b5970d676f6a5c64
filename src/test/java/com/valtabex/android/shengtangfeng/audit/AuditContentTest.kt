package com.valtabex.android.shengtangfeng.audit

import android.content.Intent
import android.widget.EditText
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.audit_ui.AuditMainActivity
import com.valtabex.android.shengtangfeng.audit_ui.audit.AuditArticleFragment
import com.valtabex.android.shengtangfeng.audit_ui.audit.AuditMySpeakVideoFragment
import com.valtabex.android.shengtangfeng.audit_ui.audit.AuditSmallVideoFragment
import com.valtabex.android.shengtangfeng.audit_ui.audit.AuditVideoFragment
import com.valtabex.android.shengtangfeng.audit_ui.audit.article.AuditArticleDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import com.valtabex.android.stubserver.b
import com.valtabex.android.stubserver.i
import com.valtabex.android.stubserver.id
import com.valtabex.android.stubserver.s

class AuditContentTest : AuditJobTest() {
    @Test
    fun articlePassedFromListBecomesPublic() {
        signUp(); val title = unique("文章")
        api { saveArticle(json("title" to title, "content" to "<p>待审核的文章</p>", "categoryId" to firstId("articleCategories"))) }
        moderator()
        val main = screen(AuditMainActivity::class.java)
        val list = main.page(2, AuditArticleFragment::class.java).requireView()
        row(list, title).findViewById<android.view.View>(R.id.pass).performClick()
        main.dialogClick()
        waitFor("approval") { post(title).i("status") == 1 }
        val public = api { articlePage(json("pageNo" to 1, "pageSize" to 50, "categoryId" to 0)) }.data.list
        assertTrue(public.any { it.title == title })
    }

    @Test
    fun articleListFiltersByChosenCategory() {
        signUp(); val first = unique("文章"); val second = unique("文章")
        val cats = server.db.t("articleCategories").find { !it.b("all") }.sortedBy { it.i("sort") }
        api { saveArticle(json("title" to first, "content" to "<p>第一类</p>", "categoryId" to cats[0].id)) }
        api { saveArticle(json("title" to second, "content" to "<p>第二类</p>", "categoryId" to cats[1].id)) }
        moderator()
        val main = screen(AuditMainActivity::class.java)
        val list = main.page(2, AuditArticleFragment::class.java).requireView()
        row(list, first)
        assertFalse(shows(list, second))
        list.findViewById<android.view.View>(R.id.typeLayout).performClick()
        main.window.decorView.findViewById<com.contrarywind.view.WheelView>(R.id.wheelView1).currentItem = 1
        main.dialogClick(R.id.determine)
        row(list, second)
        assertFalse(shows(list, first))
        assertEquals(cats[1].s("name"), list.findViewById<android.widget.TextView>(R.id.typeText).text.toString())
    }

    @Test
    fun articleRejectedWithRemarkOnDetailsScreen() {
        signUp(); val title = unique("文章")
        api { saveArticle(json("title" to title, "content" to "<p>有问题的文章</p>", "categoryId" to firstId("articleCategories"))) }
        moderator()
        val a = screen(AuditArticleDetailsActivity::class.java, Intent().putExtra("id", post(title).id))
        waitFor("article shown") { a.text(R.id.article_title) == title }
        a.click(R.id.refuse)
        a.window.decorView.findViewById<EditText>(R.id.edit).setText("内容不实")
        a.dialogClick()
        waitFor("rejection") { post(title).i("status") == 2 }
        assertEquals("内容不实", post(title).s("remark"))
    }

    @Test
    fun longVideoPassed() {
        signUp(); val title = unique("视频")
        api { saveVideo(json("title" to title, "content" to "http://127.0.0.1/v.mp4", "categoryId" to firstId("videoCategories"))) }
        moderator()
        val main = screen(AuditMainActivity::class.java)
        val list = main.page(3, AuditVideoFragment::class.java).requireView()
        row(list, title).findViewById<android.view.View>(R.id.confirmTv).performClick()
        main.dialogClick()
        waitFor("approval") { post(title).i("status") == 1 }
        assertTrue(api { videoPage(json("pageNo" to 1, "pageSize" to 50, "type" to 0)) }.data.list.any { it.title == title })
    }

    @Test
    fun talkVideoRejectedWithRemark() {
        signUp(); val title = unique("讲一讲")
        api { saveSpeakVideo(json("title" to title, "content" to "http://127.0.0.1/t.mp4", "categoryId" to firstId("subjects"), "scope" to 0)) }
        moderator()
        val main = screen(AuditMainActivity::class.java)
        val list = main.page(4, AuditMySpeakVideoFragment::class.java).requireView()
        row(list, title).findViewById<android.view.View>(R.id.refuseText).performClick()
        main.window.decorView.findViewById<EditText>(R.id.editText).setText("声音太小")
        main.dialogClick()
        waitFor("rejection") { post(title).i("status") == 2 }
        assertEquals("声音太小", post(title).s("remark"))
    }

    @Test
    fun shortVideoDeleted() {
        signUp(); val title = unique("小视频")
        api { saveSmallVideo(json("title" to title, "content" to "http://127.0.0.1/s.mp4", "categoryId" to firstId("videoCategories"), "scope" to 0)) }
        moderator()
        val main = screen(AuditMainActivity::class.java)
        val list = main.page(5, AuditSmallVideoFragment::class.java).requireView()
        row(list, title).findViewById<android.view.View>(R.id.delete).performClick()
        main.dialogClick()
        waitFor("deletion") { post(title).b("isDeleted") }
    }
}
