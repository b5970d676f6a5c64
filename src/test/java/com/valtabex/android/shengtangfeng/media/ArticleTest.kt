package com.valtabex.android.shengtangfeng.media

import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.valtabex.android.common.getLocalCache
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.ui.MainActivity
import com.valtabex.android.shengtangfeng.ui.article.ArticleChildFragment
import com.valtabex.android.shengtangfeng.ui.article.ArticleDetailsActivity
import com.valtabex.android.shengtangfeng.ui.article.ArticleSearchActivity
import com.valtabex.android.stubserver.i
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class ArticleTest : MediaJobTest() {
    @Test
    fun articlesListedByChannel() {
        val edu = unique("教育文章"); val sci = unique("科普文章")
        val img = "<img src=\"http://127.0.0.1:${server.port}/files/none.jpg\">"
        approvedArticle(edu, 2, "<p>配图</p>$img$img"); approvedArticle(sci, 3)
        login()
        val main = launch(MainActivity::class.java).get()
        main.tab(3)
        val pager = main.findViewById<ViewPager>(R.id.vp_2)
        waitFor("channels") { (pager.adapter?.count ?: 0) == 3 }
        pager.currentItem = 1
        val page = { main.supportFragmentManager.fragments.filterIsInstance<ArticleChildFragment>().single { it.requireArguments().getInt("type") == 2 }.requireView() }
        waitFor("教育 list") { page().texts().contains(edu) }
        assertFalse(page().texts().contains(sci))
        page().findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0).performClick()
        assertEquals(ArticleDetailsActivity::class.java.name, nextStarted()!!.component!!.className)

        main.dropSecondChannel(main.findViewById(R.id.channelMore)) // 教育 leaves my channels: 科普 is the second tab now
        pager.currentItem = 1
        val shown = { main.supportFragmentManager.fragments.filterIsInstance<ArticleChildFragment>().singleOrNull { it.isResumed } }
        waitFor("科普 page") { shown()?.requireArguments()?.getInt("type") == 3 && shown()!!.requireView().texts().contains(sci) }
    }

    @Test
    fun readArticleLikeCollectAndComment() {
        val title = unique("细读文章"); val id = approvedArticle(title)
        signUp()
        val a = launch(ArticleDetailsActivity::class.java, Intent().putExtra("id", id)).get()
        waitFor("article") { a.text(R.id.article_title) == title }
        a.click(R.id.like)
        waitFor("like") { lastToast() == "点赞成功" }
        a.click(R.id.collection)
        waitFor("collect") { lastToast() == "收藏成功" }
        assertTrue(server.db.has("like:article", myId(), id) && server.db.has("fav:article", myId(), id))
        a.click(R.id.editLayout)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.editText).setText("写得真好")
        dialog.findViewById<View>(R.id.sendBtn).performClick()
        waitFor("comment shown") { a.findViewById<RecyclerView>(R.id.recyclerView).texts().contains("写得真好") }
    }

    @Test
    fun searchArticlesByKeyword() {
        val hit = unique("诗词鉴赏"); val miss = unique("天文观测")
        approvedArticle(hit); approvedArticle(miss)
        val main = launch(MainActivity::class.java).get()
        main.tab(3)
        main.findViewById<View>(R.id.search).performClick()
        val s = launch(ArticleSearchActivity::class.java, nextStarted()).get()
        s.type(R.id.searchEdit, hit)
        s.findViewById<EditText>(R.id.searchEdit).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val results = s.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("results") { results.texts().contains(hit) }
        assertFalse(results.texts().contains(miss))
        assertTrue(getLocalCache(s, "article_search_list", "").contains(hit))
    }

    @Test
    fun followAuthorTakesTheirInvitationCode() {
        val title = unique("邀请文章"); val id = approvedArticle(title)
        val author = server.db.posts[id]!!.i("userId")
        server.db.users.update(server.db.users[author]!!, "invitationCode" to "246810")
        signUp()
        val a = launch(ArticleDetailsActivity::class.java, Intent().putExtra("id", id)).get()
        waitFor("article") { a.text(R.id.article_title) == title }
        a.click(R.id.followLayout)
        val code = { a.window.decorView.findViewById<EditText>(R.id.edit) }
        waitFor("code dialog") { code() != null }
        code().setText("111111")
        a.window.decorView.findViewById<View>(R.id.follow).performClick()
        assertEquals("请输入正确邀请码", lastToast())
        code().setText("246810")
        a.window.decorView.findViewById<View>(R.id.follow).performClick()
        waitFor("followed") { lastToast() == "关注成功" }
        assertTrue(server.db.has("follow", myId(), author))
    }
}
