package com.valtabex.android.shengtangfeng.learn

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtabex.android.shengtangfeng.App
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.ui.friend.NewFriendListActivity
import com.valtabex.android.shengtangfeng.ui.learn.message.ClassMessageActivity
import com.valtabex.android.shengtangfeng.ui.learn.message.GroupMessageActivity
import com.valtabex.android.shengtangfeng.ui.learn.message.InteractiveMessageActivity
import com.valtabex.android.shengtangfeng.ui.learn.message.MessageActivity
import com.valtabex.android.stubserver.b
import com.valtabex.android.stubserver.i
import com.valtabex.android.stubserver.id
import com.valtabex.android.stubserver.ints
import com.valtabex.android.stubserver.s
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The message centre (notices, friend, group and class applications, interaction messages). */
class MessageTest : LearnJobTest() {
    private val api get() = ApiServiceClient.apiService

    /** The number a badge of [a] shows (MessageActivity keeps its four badges in fields). */
    private fun badge(a: Activity, field: String): Int {
        val b = a.javaClass.getDeclaredField(field).apply { isAccessible = true }.get(a)
        return b.javaClass.getDeclaredField("number").apply { isAccessible = true }.getInt(b)
    }

    /** Swipes row [pos] of [rv] away, as ItemTouchHelper drives the adapter's swipe callback. */
    private fun swipeAway(rv: RecyclerView, pos: Int) {
        val cb = (rv.adapter as BaseQuickAdapter<*, *>).draggableModule.itemTouchHelperCallback
        val vh = rv.findViewHolderForAdapterPosition(pos)!!
        cb.onSelectedChanged(vh, ItemTouchHelper.ACTION_STATE_SWIPE)
        cb.onSwiped(vh, ItemTouchHelper.START)
        cb.clearView(rv, vh)
    }

    @Test
    fun followNoticeAndUnreadCountsThenDelete() {
        val b = login(); val bEntity = App.loginEntity!!
        val a = login()
        runBlocking { api.articleFollow(json("focusUserId" to b.id)); api.addFriendOrGroup(b.id, "同班同学", 0) }
        use(bEntity)
        val box = launch(MessageActivity::class.java).get()
        waitFor("follow notice") { box.list().rowText(0, R.id.content) == a.s("name") + " 关注了你" }
        assertEquals("新的关注", box.list().rowText(0, R.id.title))
        waitFor("friend badge") { badge(box, "friendMsgBadge") == 1 }
        assertEquals(0, badge(box, "groupMsgBadge"))
        val notice = server.db.t("messages").first { it.i("userId") == b.id && it.s("kind") == "notice" }!!
        assertTrue("read once listed", notice.b("readed"))
        val cb = (box.list().adapter as BaseQuickAdapter<*, *>).draggableModule.itemTouchHelperCallback
        val vh = box.list().findViewHolderForAdapterPosition(0)!!
        cb.onSelectedChanged(vh, ItemTouchHelper.ACTION_STATE_SWIPE)
        cb.clearView(box.list(), vh)
        answered(box)
        assertTrue("a swipe let go keeps the notice", server.db.t("messages")[notice.id] != null)
        swipeAway(box.list(), 0)
        waitFor("deleted") { lastToast() == "删除成功" }
        assertEquals(null, server.db.t("messages")[notice.id])
    }

    @Test
    fun friendApplicationListedAndDeleted() {
        val b = login(); val bEntity = App.loginEntity!!
        val a = login()
        runBlocking { api.addFriendOrGroup(b.id, "同班同学", 0) }
        use(bEntity)
        launch(MessageActivity::class.java).get().click(R.id.friend)
        val apps = follow(NewFriendListActivity::class.java)
        waitFor("application") { apps.list().rowText(0, R.id.name) == a.s("name") }
        assertEquals("同班同学", apps.list().rowText(0, R.id.remark))
        swipeAway(apps.list(), 0)
        waitFor("hidden") { lastToast() == "删除成功" }
        val apply = server.db.t("applies").first { it.i("userId") == a.id && it.i("toId") == b.id }!!
        assertEquals(listOf(b.id), apply.ints("hidden"))
    }

    @Test
    fun groupApplicationAgreed() {
        val c = login()
        val b = login(); val bEntity = App.loginEntity!!
        runBlocking { api.createGroup("${c.id}") }
        val g = server.db.t("groups").all().last()
        val a = login()
        runBlocking { api.addFriendOrGroup(g.id, "想加入", 1) }
        use(bEntity)
        val box = launch(MessageActivity::class.java).get()
        waitFor("group badge") { badge(box, "groupMsgBadge") == 1 }
        box.click(R.id.group)
        val apps = follow(GroupMessageActivity::class.java)
        waitFor("application") { apps.list().rowText(0, R.id.name) == a.s("name") }
        assertEquals(listOf("申请加入【${g.s("name")}】", "留言：想加入"), listOf(apps.list().rowText(0, R.id.title), apps.list().rowText(0, R.id.applyRemark)))
        apps.list().row(0)!!.findViewById<View>(R.id.agree).performClick()
        apps.window.decorView.findViewById<View>(R.id.ok).performClick()
        waitFor("agreed") { apps.list().rowText(0, R.id.status) == "已同意" }
        assertTrue(server.db.t("groupMembers").find { it.i("groupId") == g.id }.any { it.i("userId") == a.id })
    }

    @Test
    fun mentionInSmallVideoIsAnInteractionMessage() {
        val b = login(); val bEntity = App.loginEntity!!
        val a = login()
        runBlocking { api.saveSmallVideo(json("title" to "一起做口算", "content" to "http://127.0.0.1:${server.port}/files/v.mp4", "categoryId" to 2, "friendIds" to "${b.id}")) }
        use(bEntity)
        val box = launch(MessageActivity::class.java).get()
        waitFor("interaction badge") { badge(box, "interactiveMsgBadge") == 1 }
        box.click(R.id.interactive)
        val inter = follow(InteractiveMessageActivity::class.java)
        waitFor("mention") { inter.list().rowText(0, R.id.userNickname) == a.s("name") }
        assertTrue(inter.list().rowText(0, R.id.content)!!.startsWith("在小视频中提到你"))
        val m = server.db.t("messages").first { it.i("userId") == b.id && it.s("kind") == "interact" }!!
        swipeAway(inter.list(), 0)
        waitFor("deleted") { server.db.t("messages")[m.id] == null }
    }

    @Test
    fun classApplicationRefusedBothSidesSeeIt() {
        val t = login(2); val tEntity = App.loginEntity!!
        val classId = runBlocking {
            val school = api.createSchool(json("provinceId" to 1, "cityId" to 2, "countyId" to 3, "schoolName" to "消息小学" + System.nanoTime())).data
            api.createClass(json("gradeDivision" to "小学", "name" to "2班", "schoolId" to school.id, "schoolYear" to api.getSchoolYear().data.first().year)).data.classId
        }
        val s = login(1); val sEntity = App.loginEntity!!
        runBlocking { api.joinClassAnd(classId) }
        use(tEntity)
        val box = launch(MessageActivity::class.java).get()
        waitFor("class badge") { badge(box, "classMsgBadge") == 1 }
        box.click(R.id.classMsg)
        val msgs = follow(ClassMessageActivity::class.java)
        waitFor("application") { msgs.list().rowText(0, R.id.name) == s.s("name") }
        msgs.list().row(0)!!.findViewById<View>(R.id.reject).performClick()
        msgs.window.decorView.findViewById<View>(R.id.ok).performClick()
        waitFor("refused") { msgs.list().rowText(0, R.id.status) == "已拒绝" }
        assertEquals(View.GONE, msgs.list().row(0)!!.findViewById<View>(R.id.optionLayout).visibility)
        use(sEntity)
        val mine = launch(ClassMessageActivity::class.java).get()
        waitFor("my application refused") { mine.list().rowText(0, R.id.status) == "已拒绝" }
        assertTrue(server.db.t("messages").find { it.i("userId") == s.id }.any { it.s("content").endsWith("的申请未通过") })
    }
}
