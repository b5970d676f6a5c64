package com.valtabex.android.shengtangfeng.my

import android.Manifest
import android.app.Activity
import android.net.Uri
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.valtabex.android.common.widget.ImageBox
import org.robolectric.RuntimeEnvironment
import java.io.File
import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.contrarywind.view.WheelView
import com.flyco.tablayout.CommonTabLayout
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.ui.MainActivity
import com.valtabex.android.shengtangfeng.ui.chat.*
import com.valtabex.android.shengtangfeng.ui.friend.FriendMulSelectListActivity
import com.valtabex.android.shengtangfeng.ui.friend.FriendSelectListActivity
import com.valtabex.android.stubserver.*
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class ChatTest : MyJobTest() {
    private fun chatTab(): Pair<MainActivity, View> {
        val main = launch(MainActivity::class.java).get()
        main.window.decorView.all(CommonTabLayout::class.java).single().currentTab = 1
        waitFor("chat tab") { main.supportFragmentManager.fragments.any { it is ChatMainFragment && it.isVisible } }
        return main to main.supportFragmentManager.fragments.first { it is ChatMainFragment }.requireView()
    }

    private fun Activity.resultIntent(): Intent { waitFor("result") { isFinishing }; return shadowOf(this).resultIntent }

    /** "+" → 发起会话 picks one friend and opens the one-to-one chat with them. */
    @Test
    fun startChatWithAFriend() {
        val b = account(); val a = account(); befriend(a, b)
        val (main, tab) = chatTab()
        tab.findViewById<View>(R.id.addFriend).performClick()
        main.layer(R.id.startChat).performClick()
        val pick = shadowOf(main).nextStartedActivityForResult.intent
        val sel = launch(FriendSelectListActivity::class.java, pick).get()
        assertEquals("发起会话", sel.text(R.id.action_bar_title))
        sel.list(R.id.recyclerView).row(0).performClick()
        sel.clickOwn(R.id.okBtn)
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, sel.resultIntent())
        val chat = nextStarted()!!
        assertEquals(ChatActivity::class.java.name, chat.component?.className)
        assertEquals(b.id.toString(), (chat.getSerializableExtra(ChatActivity.CHAT_INFO) as ChatInfo).id)
    }

    /** "+" → 创建群聊 picks friends; the group is created with them. */
    @Test
    fun createAGroupChat() {
        val b = account(); val c = account(); val a = account(); befriend(a, b); befriend(a, c)
        val (main, tab) = chatTab()
        tab.findViewById<View>(R.id.addFriend).performClick()
        main.layer(R.id.createGroup).performClick()
        val pick = shadowOf(main).nextStartedActivityForResult.intent
        val sel = launch(FriendMulSelectListActivity::class.java, pick).get()
        sel.clickOwn(R.id.okBtn)
        assertEquals("至少选择一名好友", lastToast())
        sel.list(R.id.recyclerView).row(0).performClick(); sel.list(R.id.recyclerView).row(1).performClick()
        sel.clickOwn(R.id.okBtn)
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, sel.resultIntent())
        waitFor("group") { server.db.t("groups").first { it.i("ownerId") == a.id } != null }
        val g = server.db.t("groups").first { it.i("ownerId") == a.id }!!
        assertEquals(setOf(a.id, b.id, c.id), server.db.t("groupMembers").find { it.i("groupId") == g.id }.map { it.i("userId") }.toSet())
        waitFor("toast") { lastToast() == "创建成功" }
    }

    /** Group settings show the group; the owner sets their nickname and the join method. */
    @Test
    fun groupSettingsNicknameAndJoinMethod() {
        val b = account(); val a = account(); val g = group(a, b)
        val d = launch(GroupChatDetailsActivity::class.java, Intent().putExtra("group_id", g)).get()
        waitFor("details") { d.text(R.id.groupMemberCount) == "2人" }
        assertEquals("解散群聊", d.text(R.id.exitGroupText))
        d.click(R.id.nickName)
        val dlg = ShadowDialog.getLatestDialog() as AlertDialog
        dlg.findViewById<EditText>(R.id.editText)!!.setText("群主老王")
        dlg.findViewById<View>(R.id.sendBtn)!!.performClick()
        waitFor("nickname") { server.db.t("groupMembers").first { it.i("groupId") == g && it.i("userId") == a.id }!!.s("nickname") == "群主老王" }
        waitFor("label") { d.text(R.id.nickName) == "群主老王" }
        d.click(R.id.addWay)
        (d.layer(R.id.wheelView1) as WheelView).currentItem = 2
        d.layer(R.id.determine).performClick()
        waitFor("join method") { server.db.t("groups")[g]!!.i("addWay") == 2 }
        waitFor("label") { d.text(R.id.addWay) == "不需要审核" }
    }

    /** A member quits the group; the owner dissolves it. */
    @Test
    fun memberQuitsOwnerDissolves() {
        val b = account(); val c = account(); val a = account(); val g = group(a, b, c)
        login(b)
        val d = launch(GroupChatDetailsActivity::class.java, Intent().putExtra("group_id", g)).get()
        waitFor("details") { d.text(R.id.exitGroupText) == "退出群聊" }
        d.click(R.id.exitGroup)
        d.layer(R.id.ok).performClick()
        waitFor("quit") { d.isFinishing }
        assertNull(gMember(server.db, g, b.id))
        login(a)
        val o = launch(GroupChatDetailsActivity::class.java, Intent().putExtra("group_id", g)).get()
        waitFor("details") { o.text(R.id.exitGroupText) == "解散群聊" }
        o.click(R.id.exitGroup)
        assertEquals("确认要解散群吗?", (o.layer(R.id.hint2) as TextView).text.toString())
        o.layer(R.id.ok).performClick()
        waitFor("dissolved") { o.isFinishing }
        assertNull(server.db.t("groups")[g])
    }

    /** The owner edits the group's name and notice; a name over 8 characters is refused. */
    @Test
    fun editGroupInfo() {
        val b = account(); val a = account(); val g = group(a, b)
        val d = launch(GroupChatDetailsActivity::class.java, Intent().putExtra("group_id", g)).get()
        waitFor("details") { d.text(R.id.exitGroupText) == "解散群聊" }
        d.click(R.id.edit)
        val e = launch(EditGroupInfoActivity::class.java, nextStarted()).get()
        fun edit(view: Int, s: String) {
            e.click(view)
            (ShadowDialog.getLatestDialog() as AlertDialog).apply { findViewById<EditText>(R.id.editText)!!.setText(s); findViewById<View>(R.id.sendBtn)!!.performClick() }
        }
        waitFor("loaded") { e.text(R.id.name).isNotEmpty() }
        edit(R.id.name, "一二三四五六七八九")
        assertEquals("群名称字数最多8个字", lastToast())
        edit(R.id.name, "读书会")
        waitFor("name") { server.db.t("groups")[g]!!.s("name") == "读书会" }
        edit(R.id.notice, "周五交作业")
        waitFor("notice") { server.db.t("groups")[g]!!.s("notice") == "周五交作业" }
        assertEquals("读书会", server.db.t("groups")[g]!!.s("name"))
    }

    private fun members(d: GroupChatDetailsActivity, from: Int): GroupPersonActivity {
        waitFor("details") { d.text(R.id.exitGroupText) == "解散群聊" }
        d.click(from)
        return launch(GroupPersonActivity::class.java, nextStarted()).get()
    }

    /** The member-list row showing [name]. */
    private fun GroupPersonActivity.rowOf(name: String): View {
        val l = list(R.id.recyclerView2)
        waitFor("member $name") { (0 until (l.adapter?.itemCount ?: 0)).any { l.findViewHolderForAdapterPosition(it)?.itemView?.texts()?.contains(name) == true } }
        return (0 until l.adapter!!.itemCount).map { l.findViewHolderForAdapterPosition(it)!!.itemView }.first { name in it.texts() }
    }

    /** The owner removes a member and makes another an admin. */
    @Test
    fun manageMembersRemoveAndSetAdmin() {
        val b = account(); val c = account(); val a = account(); val g = group(a, b, c)
        val d = launch(GroupChatDetailsActivity::class.java, Intent().putExtra("group_id", g)).get()
        val p = members(d, R.id.groupMemberLayout)
        p.click(R.id.rightText)
        p.layer(R.id.removeGroupMember).performClick()
        p.rowOf(userName(b)).performClick()
        p.clickOwn(R.id.okBtn)
        waitFor("removed") { gMember(server.db, g, b.id) == null }
        val admin = members(d, R.id.adminLayout)
        admin.rowOf(userName(c)).performClick()
        admin.clickOwn(R.id.okBtn)
        waitFor("admin") { gMember(server.db, g, c.id)?.i("type") == 1 }
        val owner = members(d, R.id.adminLayout).rowOf(userName(a))
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(R.id.creator, R.id.checkbox).map { owner.findViewById<View>(it).visibility })
    }

    /** The owner transfers the group to a member. */
    @Test
    fun transferTheGroup() {
        val b = account(); val a = account(); val g = group(a, b)
        val d = launch(GroupChatDetailsActivity::class.java, Intent().putExtra("group_id", g)).get()
        val p = members(d, R.id.makeOver)
        assertEquals("转让群聊", p.text(R.id.action_bar_title))
        p.clickOwn(R.id.okBtn)
        assertEquals("请选择一名管理员", lastToast())
        p.rowOf(userName(b)).performClick()
        p.clickOwn(R.id.okBtn)
        p.layer(R.id.ok).performClick()
        waitFor("transferred") { server.db.t("groups")[g]!!.i("ownerId") == b.id }
        assertEquals(0, gMember(server.db, g, a.id)!!.i("type"))
    }

    /** "Add members" lists friends not yet in the group and adds the chosen one. */
    @Test
    fun addMembersFromFriends() {
        val b = account(); val c = account(); val a = account(); val g = group(a, b); befriend(a, c)
        val d = launch(GroupChatDetailsActivity::class.java, Intent().putExtra("group_id", g)).get()
        waitFor("details") { d.text(R.id.groupMemberCount) == "2人" }
        d.click(R.id.addMember)
        val req = shadowOf(d).nextStartedActivityForResult.intent
        val n = launch(NotGroupFriendActivity::class.java, req).get()
        val l = n.list(R.id.recyclerView)
        waitFor("friends") { l.adapter!!.itemCount == 2 }
        (0 until 2).map { l.row(it) }.first { userName(c) in it.texts() }.performClick()
        n.clickOwn(R.id.okBtn)
        shadowOf(d).receiveResult(req, Activity.RESULT_OK, n.resultIntent())
        waitFor("added") { gMember(server.db, g, c.id) != null }
        waitFor("reloaded") { d.text(R.id.groupMemberCount) == "3人" }
    }

    /** Search a user by phone number and send a friend request with a remark. */
    @Test
    fun searchUserAndSendFriendRequest() {
        val b = account(); account()
        val a = launch(AddFriendActivity::class.java).get()
        a.findViewById<EditText>(R.id.searchEdit).apply { setText(b.s("mobile")); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        val row = a.list(R.id.recyclerView).row(0)
        assertEquals(b.s("account"), row.findViewById<TextView>(R.id.account).text.toString())
        row.findViewById<View>(R.id.addBtn).performClick()
        (a.layer(R.id.remark) as EditText).setText("hi from a")
        a.layer(R.id.confirm).performClick()
        waitFor("friend request") { server.db.t("applies").first { it.i("toId") == b.id }?.s("remark") == "hi from a" }
        waitFor("toast") { lastToast() == "好友申请已发送" }
    }

    /** Search a group by number and apply to join it. */
    @Test
    fun searchGroupAndApplyToJoin() {
        val b = account(); val a = account(); val g = group(a, b)
        val num = server.db.t("groups")[g]!!.s("groupNum")
        val me = account()
        val s = launch(AddGroupActivity::class.java).get()
        s.findViewById<EditText>(R.id.searchEdit).apply { setText(num); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        val row = s.list(R.id.recyclerView).row(0)
        assertEquals("群号: $num", row.findViewById<TextView>(R.id.groupId).text.toString())
        row.findViewById<View>(R.id.applyAdd).performClick()
        (s.layer(R.id.edit) as EditText).setText("想加入")
        s.layer(R.id.confirm).performClick()
        waitFor("application") { server.db.t("applies").first { it.s("kind") == "group" && it.i("userId") == me.id && it.i("toId") == g }?.s("remark") == "想加入" }
        waitFor("toast") { lastToast() == "申请已发送，等待管理员审核" }
    }

    /** My groups are listed with their count. */
    @Test
    fun listMyGroups() {
        val b = account(); val a = account(); group(a, b); group(a, b)
        val l = launch(GroupListActivity::class.java).get()
        waitFor("groups") { l.text(R.id.groupCount) == "2个群聊" }
        assertTrue(l.list(R.id.recyclerView).row(0).texts().any { userName(a) in it })
    }

    /** A group opened from my groups shows its member count; "more" opens its settings. */
    @Test
    fun groupChatScreenOpensSettings() {
        val b = account(); val a = account(); val g = group(a, b)
        val l = launch(GroupListActivity::class.java).get()
        l.list(R.id.recyclerView).row(0).performClick()
        val c = launch(GroupChatActivity::class.java, nextStarted()).get()
        waitFor("members") { c.text(R.id.memberCount) == "(2)" }
        c.click(R.id.action_bar_title)
        assertEquals(null, nextStarted())
        c.click(R.id.more)
        val d = nextStarted()!!
        assertEquals(GroupChatDetailsActivity::class.java.name, d.component?.className)
        assertEquals(g, d.getIntExtra("group_id", 0))
    }

    /** The blacklist shows whom I blocked; 移除 takes them off. */
    @Test
    fun blacklistViewAndRemove() {
        val b = account(); val a = account(); server.db.link("black", a.id, b.id)
        val l = launch(BlackListActivity::class.java).get()
        waitFor("blacklist") { l.text(R.id.count) == "1人" }
        val row = l.list(R.id.recyclerView).row(0)
        assertEquals(userName(b), row.findViewById<TextView>(R.id.name).text.toString())
        row.findViewById<View>(R.id.recover).performClick()
        waitFor("removed") { l.text(R.id.count) == "0人" }
        assertFalse(server.db.has("black", a.id, b.id))
    }

    /** A user's home page shows them (online: signed in); I follow them, ask to be friends and open the report screen. */
    @Test
    fun userHomePage() {
        val b = account(); val a = account()
        val h = launch(ChatHomePageActivity::class.java, Intent().putExtra("user_id", b.id.toString())).get()
        waitFor("home") { h.text(R.id.name) == userName(b) }
        assertEquals("ID: ${b.s("account")}", h.text(R.id.idTv))
        assertEquals("在线", h.text(R.id.online))
        h.click(R.id.follow)
        waitFor("followed") { server.db.has("follow", a.id, b.id) }
        assertEquals("已关注", h.text(R.id.isConcern))
        h.click(R.id.addFriend)
        (h.layer(R.id.edit) as EditText).setText("交个朋友")
        h.layer(R.id.send).performClick()
        waitFor("request") { server.db.t("applies").first { it.i("userId") == a.id && it.i("toId") == b.id }?.s("remark") == "交个朋友" }
        h.click(R.id.more)
        h.layer(R.id.report).performClick()
        val rep = nextStarted()!!
        assertEquals(UserReportActivity::class.java.name, rep.component?.className)
        assertEquals(b.id, rep.getIntExtra("user_id", 0))
    }

    /** Report a user: a screenshot is required; the chosen reason, text and uploaded image are stored. */
    @Test
    fun reportAUser() {
        val b = account(); val a = account()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val r = launch(UserReportActivity::class.java, Intent().putExtra("user_id", b.id).putExtra("user_name", "B").putExtra("user_head", "").putExtra("user_type", 1)).get()
        assertEquals("学生", r.text(R.id.type))
        val reason = r.list(R.id.recyclerView).row(1)
        r.click(R.id.submit)
        assertEquals("请上传截图", lastToast())
        r.findViewById<ImageBox>(R.id.imageBox).getChildAt(0).performClick()
        var album: Intent? = null
        waitFor("album") { shadowOf(r).nextStartedActivityForResult?.intent?.also { album = it } != null }
        val shot = File.createTempFile("shot", ".png").apply { writeBytes(byteArrayOf(-119, 80, 78, 71)) }
        shadowOf(r).receiveResult(album!!, Activity.RESULT_OK, Intent().putParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS, arrayListOf(Photo(shot.name, Uri.fromFile(shot), shot.path, "image/png"))))
        waitFor("uploaded") { r.findViewById<ImageBox>(R.id.imageBox).count == 1 }
        reason.performClick()
        r.type(R.id.edit, "发广告")
        r.click(R.id.submit)
        waitFor("reported") { r.isFinishing }
        val rep = server.db.t("reports").first { it.s("kind") == "report" && it.i("informerId") == a.id }!!
        assertEquals(listOf(b.id, server.db.t("reportReasons").all()[1].id), listOf(rep.i("personId"), rep.i("reasonId")))
        assertEquals("发广告", rep.s("content"))
        assertTrue(rep.s("images").startsWith("http://127.0.0.1:${server.port}/files/"))
    }
}
