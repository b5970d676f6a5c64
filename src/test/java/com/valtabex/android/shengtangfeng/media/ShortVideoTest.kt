package com.valtabex.android.shengtangfeng.media

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.ui.MainActivity
import com.valtabex.android.shengtangfeng.ui.tiktok.TiktokFragment
import com.valtabex.android.stubserver.i
import com.valtabex.android.stubserver.id
import com.valtabex.android.stubserver.s
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import kotlinx.coroutines.runBlocking
import com.amap.api.location.AMapLocation
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtabex.android.shengtangfeng.App
import com.valtabex.android.shengtangfeng.api.VideoEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class ShortVideoTest : MediaJobTest() {
    /** The recommended feed (the main screen's first tab opens on it) with its first video shown. */
    private fun feed(title: String): View {
        val main = launch(MainActivity::class.java).get()
        val first = { main.supportFragmentManager.fragments.filterIsInstance<TiktokFragment>().singleOrNull { it.requireArguments().getInt("type") == 0 }
            ?.view?.findViewById<RecyclerView>(R.id.tiktokRecycler)?.getChildAt(0) }
        pass(100)
        waitFor("feed") { first()?.texts()?.any { it.contains(title) } == true }
        return first()!!
    }

    @Test
    fun feedShowsVideoWithShortCounts() {
        val title = unique("短视频"); val id = approvedVideo(title, 1)
        server.db.posts[id]!!["shareNum"] = 12000
        val item = feed(title)
        assertEquals("@" + server.db.users[server.db.posts[id]!!["userId"]]!!.s("name"), item.findViewById<TextView>(R.id.name).text.toString())
        assertEquals("1.2w", item.findViewById<TextView>(R.id.shareNum).text.toString())
        assertEquals("0", item.findViewById<TextView>(R.id.thumpUpNum).text.toString())
    }

    @Test
    fun likeAndFollowPublisher() {
        val title = unique("点赞视频"); val id = approvedVideo(title, 1)
        login()
        val item = feed(title)
        item.findViewById<View>(R.id.likeBtn).performClick()
        assertEquals("1", item.findViewById<TextView>(R.id.thumpUpNum).text.toString())
        waitFor("like stored") { server.db.has("like:video", myId(), id) }
        val publisher = server.db.posts[id]!!.i("userId")
        val feed = item.parent as RecyclerView
        val adapter = feed.adapter as com.valtabex.android.shengtangfeng.ui.tiktok.TiktokAdapter
        adapter.addData(com.google.gson.Gson().let { g -> g.fromJson(g.toJsonTree(adapter.data[0]).asJsonObject.apply { addProperty("id", -1) }, adapter.data[0].javaClass) })
        item.findViewById<View>(R.id.followBtn).performClick()
        waitFor("follow stored") { server.db.has("follow", myId(), publisher) }
        waitFor("the publisher's other video marked") { adapter.data.last().isAttention }
    }

    @Test
    fun commentOnShortVideo() {
        val next = approvedVideo(unique("下一条"), 1)
        val title = unique("评论视频"); val id = approvedVideo(title, 1)
        login()
        runBlocking { ApiServiceClient.apiService.videoComment(json("videoId" to next, "content" to "下一条的评论")) }
        val reply = { to: String, text: String -> runBlocking { ApiServiceClient.apiService.videoSecondComment(json("videoId" to next, "content" to text,
            "commentId" to server.db.comments.first { it.i("objectId") == next && it.s("content") == to }!!.id)) } }
        reply("下一条的评论", "回复它"); reply("回复它", "我也觉得")
        val item = feed(title)
        item.findViewById<View>(R.id.tv_comment).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        assertEquals("0条评论", sheet.findViewById<TextView>(R.id.commentCount).text.toString())
        sheet.findViewById<View>(R.id.rl_comment).performClick()
        val input = { ShadowDialog.getLatestDialog().takeIf { it !== sheet } }
        waitFor("input") { input()?.findViewById<EditText>(R.id.et_input_message) != null }
        input()!!.findViewById<EditText>(R.id.et_input_message).setText("好看")
        input()!!.findViewById<View>(R.id.confirm_btn).performClick()
        waitFor("count") { sheet.findViewById<TextView>(R.id.commentCount).text.toString() == "1条评论" }
        assertEquals("1", item.findViewById<TextView>(R.id.tv_comment).text.toString())
        assertTrue(sheet.findViewById<View>(R.id.dialog_bottomsheet_rv_lists).texts().contains("好看"))
        assertEquals("好看", server.db.comments.first { it.i("objectId") == id }!!.s("content"))
        sheet.dismiss()
        val feed = item.parent as RecyclerView
        feed.scrollToPosition(1); pass(0)
        feed.layoutManager!!.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE)
        sheet.show()
        waitFor("the next video's comments") { sheet.findViewById<View>(R.id.dialog_bottomsheet_rv_lists).texts().contains("下一条的评论") }
        assertTrue(sheet.findViewById<View>(R.id.dialog_bottomsheet_rv_lists).texts().any { it.endsWith("：我也觉得") })
        assertFalse(sheet.findViewById<View>(R.id.dialog_bottomsheet_rv_lists).texts().contains("好看"))
    }

    @Test
    fun shareCountsOnServer() {
        val title = unique("分享视频"); val id = approvedVideo(title, 1)
        login()
        val item = feed(title)
        item.findViewById<View>(R.id.shareNum).performClick()
        assertEquals("1", item.findViewById<TextView>(R.id.shareNum).text.toString())
        item.rootView.findViewById<View>(R.id.wxShare).performClick()
        waitFor("share counted") { server.db.posts[id]!!.i("shareNum") == 1 }
    }

    @Test
    fun cityFeedListsTheVideosOfMyCity() {
        val here = unique("深圳视频"); approvedVideo(here, 1, cityCode = "0755")
        val there = unique("北京视频"); approvedVideo(there, 1, cityCode = "010")
        App.location = AMapLocation("").apply { address = "广东省深圳市南山区科技南十二路"; latitude = 22.54; longitude = 113.95 }
        val main = launch(MainActivity::class.java).get()
        pass(100)
        main.findViewById<View>(R.id.tab).tapTab(0)
        val page = { main.supportFragmentManager.fragments.filterIsInstance<TiktokFragment>().singleOrNull { it.requireArguments().getInt("type") == 2 }?.view }
        val titles = { (page()?.findViewById<RecyclerView>(R.id.tiktokRecycler)?.adapter as BaseQuickAdapter<*, *>?)?.data.orEmpty().map { (it as VideoEntity).title } }
        waitFor("city feed") { here in titles() }
        assertFalse(there in titles())
    }

    @Test
    fun emptyFollowFeedRecommendsUsersToFollow() {
        signUp()
        login()
        val main = launch(MainActivity::class.java).get()
        pass(100)
        main.findViewById<View>(R.id.tab).tapTab(1)
        val page = main.supportFragmentManager.fragments.filterIsInstance<TiktokFragment>().single { it.requireArguments().getInt("type") == 1 }.requireView()
        waitFor("contacts question") { main.window.decorView.findViewById<View>(R.id.hint2) != null }
        main.window.decorView.findViewById<View>(R.id.cancel).performClick()
        val users = page.findViewById<RecyclerView>(R.id.attentionRecycler)
        waitFor("recommended users") { page.findViewById<View>(R.id.attentionLayout).visibility == View.VISIBLE && users.childCount > 0 }
        val name = users.getChildAt(0).findViewById<TextView>(R.id.name).text.toString()
        users.getChildAt(0).findViewById<View>(R.id.attention).performClick()
        waitFor("followed") { lastToast() == "关注成功" }
        val followed = server.db.users.first { it.s("name") == name }!!.i("id")
        assertTrue(server.db.has("follow", myId(), followed))
        // The feed is loaded again: it shows the followed user's short videos, or recommends again when there are none.
        val hasVideos = server.db.posts.find { it.i("userId") == followed && it.s("kind") == "video" && it.i("type") == 1 && it.i("status") == 1 }.isNotEmpty()
        waitFor("follow feed loaded again") { page.findViewById<View>(R.id.attentionLayout).visibility == if (hasVideos) View.GONE else View.VISIBLE }
    }
}
