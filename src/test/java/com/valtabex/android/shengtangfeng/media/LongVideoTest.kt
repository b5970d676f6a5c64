package com.valtabex.android.shengtangfeng.media

import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.valtabex.android.common.Constant
import com.valtabex.android.shengtangfeng.App
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.ui.MainActivity
import com.valtabex.android.shengtangfeng.ui.video.VideoChildFragment
import com.valtabex.android.shengtangfeng.ui.video.VideoDetailsActivity
import com.valtabex.android.shengtangfeng.ui.video.VideoSearchActivity
import com.valtabex.android.stubserver.i
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class LongVideoTest : MediaJobTest() {
    private fun videoTab(): MainActivity {
        val main = launch(MainActivity::class.java).get()
        main.tab(3)
        main.findViewById<View>(R.id.tl_1).tapTab(1)
        return main
    }

    @Test
    fun videosListedByChannelAndOpened() {
        val study = unique("学习视频"); val fun_ = unique("趣味视频")
        approvedVideo(study, 0, 2); approvedVideo(fun_, 0, 3)
        login()
        val main = videoTab()
        val pager = main.findViewById<ViewPager>(R.id.viewPager2)
        waitFor("channels") { (pager.adapter?.count ?: 0) == 3 }
        pager.currentItem = 1
        val page = { main.supportFragmentManager.fragments.filterIsInstance<VideoChildFragment>().single { it.requireArguments().getInt("type") == 2 }.requireView() }
        waitFor("学习 list") { page().texts().contains(study) }
        assertFalse(page().texts().contains(fun_))
        page().findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0).performClick()
        val open = nextStarted()!!
        assertEquals(VideoDetailsActivity::class.java.name, open.component!!.className)
        val d = launch(VideoDetailsActivity::class.java, open).get()
        assertEquals(study, d.text(R.id.videoTitle))

        // 学习 leaves my channels: 趣味 is the second tab now
        main.dropSecondChannel(generateSequence(pager.parent as View?) { it.parent as? View }.firstNotNullOf { it.findViewById<View>(R.id.channelMore) })
        pager.currentItem = 1
        val shown = { main.supportFragmentManager.fragments.filterIsInstance<VideoChildFragment>().singleOrNull { it.isResumed } }
        waitFor("趣味 page") { shown()?.requireArguments()?.getInt("type") == 3 && shown()!!.requireView().texts().contains(fun_) }
    }

    @Test
    fun watchVideoLikeFollowCommentAndDeleteIt() {
        val title = unique("细看视频"); val id = approvedVideo(title)
        val publisher = server.db.posts[id]!!.i("userId")
        login()
        launch(MainActivity::class.java)
        waitFor("my account loaded") { App.loginEntity?.token == Constant.TOKEN }
        val d = launch(VideoDetailsActivity::class.java, Intent().putExtra("id", id).putExtra("title", title)).get()
        waitFor("details") { d.text(R.id.date).isNotEmpty() }
        d.click(R.id.like)
        waitFor("like") { lastToast() == "点赞成功" }
        d.click(R.id.followLayout)
        waitFor("follow") { server.db.has("follow", myId(), publisher) }
        d.click(R.id.editLayout)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.editText).setText("拍得好")
        dialog.findViewById<View>(R.id.sendBtn).performClick()
        val comments = d.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("comment shown") { comments.texts().contains("拍得好") }
        assertTrue(server.db.has("like:video", myId(), id))
        comments.getChildAt(0).findViewById<View>(R.id.del).performClick()
        d.window.decorView.findViewById<View>(R.id.ok).performClick()
        waitFor("comment deleted") { !comments.texts().contains("拍得好") }
        assertTrue(server.db.comments.find { it.i("objectId") == id }.isEmpty())
    }

    @Test
    fun searchVideosByKeyword() {
        val hit = unique("书法教学"); val miss = unique("足球集锦"); val short = "$hit 小视频"
        approvedVideo(hit); approvedVideo(miss); approvedVideo(short, 1)
        val main = videoTab()
        main.findViewById<View>(R.id.search).performClick()
        val s = launch(VideoSearchActivity::class.java, nextStarted()).get()
        s.type(R.id.searchEdit, hit)
        s.findViewById<EditText>(R.id.searchEdit).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val results = s.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("results") { results.texts().contains(hit) }
        assertFalse(results.texts().contains(miss) || results.texts().contains(short))
        assertFalse(runBlocking { ApiServiceClient.apiService.getArticleKeywords() }.data.any { it.keyword == hit })
    }
}
