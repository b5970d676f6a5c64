package com.valtabex.android.shengtangfeng.my

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.viewpager.widget.ViewPager
import com.contrarywind.view.WheelView
import com.flyco.tablayout.CommonTabLayout
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.valtabex.android.common.Constant
import com.valtabex.android.common.getLocalCache
import com.valtabex.android.shengtangfeng.App
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.ui.MainActivity
import com.valtabex.android.shengtangfeng.ui.chat.ChatHomePageActivity
import com.valtabex.android.shengtangfeng.ui.my.MyHomeFragment
import com.valtabex.android.shengtangfeng.start.agreeOnce
import com.valtabex.android.shengtangfeng.start.passDelay
import com.valtabex.android.stubserver.*
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

class MyTest : MyJobTest() {
    private var seq = System.nanoTime() % 100000
    private fun unique(p: String) = p + (++seq)

    /** Opens the entry [id] of the 我的 tab, as a tap on it does, and returns the screen it starts. */
    private fun <T : Activity> my(id: Int, cls: Class<T>, ready: () -> Boolean = { true }): T {
        val main = launch(MainActivity::class.java).get()
        main.window.decorView.all(CommonTabLayout::class.java).single().currentTab = 4
        waitFor("my tab") { App.mobile == current.s("mobile") && ready() }
        main.supportFragmentManager.fragments.first { it is MyHomeFragment }.requireView().findViewById<View>(id).performClick()
        val next = nextStarted()!!
        assertEquals(cls.name, next.component?.className)
        return launch(cls, next).get()
    }

    /** An approved article or video by a fresh author; [current] stays logged in. Returns its id. */
    private fun post(title: String, video: Boolean = false): Int {
        val me = current; account()
        api { if (video) saveVideo(json("title" to title, "content" to "http://127.0.0.1:${server.port}/files/$title.mp4", "categoryId" to 2, "image" to ""))
              else saveArticle(json("title" to title, "content" to "<p>$title</p>", "categoryId" to 2)) }
        val p = server.db.posts.first { it.s("title") == title }!!
        server.db.posts.update(p, "status" to 1); login(me)
        return p.id
    }

    private fun editDialog(text: String) =
        (ShadowDialog.getLatestDialog() as AlertDialog).run { findViewById<EditText>(R.id.editText)!!.setText(text); findViewById<View>(R.id.sendBtn)!!.performClick() }

    private fun pickPhoto(a: Activity) {
        var album: Intent? = null
        waitFor("album") { shadowOf(a).nextStartedActivityForResult?.intent?.also { album = it } != null }
        val f = File.createTempFile("head", ".png").apply { writeBytes(byteArrayOf(-119, 80, 78, 71)) }
        shadowOf(a).receiveResult(album!!, Activity.RESULT_OK, Intent().putParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS, arrayListOf(Photo(f.name, Uri.fromFile(f), f.path, "image/png"))))
    }

    private fun grantPhotos() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /** Edit my profile: name (required), sex, parent's phone, avatar; saved on 保存. */
    @Test
    fun editMyProfile() {
        val me = account(1); grantPhotos()
        val info = my(R.id.infoLayout, com.valtabex.android.shengtangfeng.ui.my.info.MyInfoActivity::class.java)
        waitFor("profile") { info.text(R.id.userId) == "我的ID: ${me.s("account")}" }
        info.type(R.id.name, " ")
        info.click(R.id.rightText)
        val firstSave = System.currentTimeMillis()
        assertEquals("请填写昵称", lastToast())
        info.type(R.id.name, "小明同学")
        info.click(R.id.genderLayout)
        (info.layer(R.id.wheelView1) as WheelView).currentItem = 1
        info.layer(R.id.determine).performClick()
        assertEquals("女", info.text(R.id.gender))
        info.click(R.id.parentPhone)
        editDialog("13812345678")
        info.click(R.id.headImageLayout)
        pickPhoto(info)
        waitFor("avatar uploaded") { info.javaClass.getDeclaredField("headImagePath").apply { isAccessible = true }.get(info) != "" }
        waitFor("the save button's 500 ms double-click guard") { System.currentTimeMillis() - firstSave > 500 }
        info.click(R.id.rightText)
        waitFor("saved") { info.isFinishing }
        val u = server.db.users[me.id]!!
        assertEquals(listOf("小明同学", "2", "13812345678"), listOf(u.s("name"), u.s("sex"), u.s("parentMobile")))
        assertTrue(u.s("headImage").startsWith("http://127.0.0.1:${server.port}/files/"))
    }

    private fun follow(who: Rec, code: String? = null) = api { videoFollow(json("focusUserId" to who.id, "invitationCode" to code)) }

    /** My fans: follow one back, set my follow invitation code (6 digits), delete and block a fan. */
    @Test
    fun myFans() {
        val me = account(); val fan = account(); follow(me); login(me)
        val f = my(R.id.myFansLayout, com.valtabex.android.shengtangfeng.ui.my.fans.MyFansActivity::class.java)
        val row = f.list(R.id.recyclerView).row(0)
        assertEquals(userName(fan), row.findViewById<TextView>(R.id.name).text.toString())
        row.findViewById<View>(R.id.follow).performClick()
        waitFor("followed back") { server.db.has("follow", me.id, fan.id) }
        assertEquals("互相关注", f.list(R.id.recyclerView).rowText(0, R.id.follow))
        assertEquals("设置邀请码", f.text(R.id.rightText))
        f.click(R.id.rightText)
        val opened = System.currentTimeMillis()
        f.layer(R.id.delete).performClick()
        answered(f)
        assertNotEquals("邀请码已删除", lastToast())
        waitFor("the button's 500 ms double-click guard") { System.currentTimeMillis() - opened > 500 }
        f.click(R.id.rightText)
        (f.layer(R.id.edit) as EditText).setText("12345")
        f.layer(R.id.ok).performClick()
        assertEquals("请输入6位邀请码", lastToast())
        (f.layer(R.id.edit) as EditText).setText("654321")
        f.layer(R.id.ok).performClick()
        waitFor("code") { server.db.users[me.id]!!.s("invitationCode") == "654321" }
        f.list(R.id.recyclerView).row(0).findViewById<View>(R.id.right).performClick()
        f.layer(R.id.ok).performClick()
        waitFor("fan deleted") { !server.db.has("follow", fan.id, me.id) }
        assertTrue(server.db.has("black", me.id, fan.id))
        waitFor("list empty") { f.list(R.id.recyclerView).adapter!!.let { it.itemCount == 1 && (it as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data.isEmpty() } }
    }

    /** The people I follow: pin one to the top, unfollow, open a home page. */
    @Test
    fun myFollows() {
        val b = account(); val c = account(); val me = account(); follow(b); follow(c)
        val f = my(R.id.myFollowLayout, com.valtabex.android.shengtangfeng.ui.my.follow.MyFollowActivity::class.java)
        val l = f.list(R.id.recyclerView)
        assertEquals(userName(c), l.row(0).findViewById<TextView>(R.id.name).text.toString())
        l.row(1).findViewById<View>(R.id.top).performClick()
        waitFor("pinned") { server.db.has("stick", me.id, b.id) }
        waitFor("reordered") { l.rowText(0, R.id.name) == userName(b) && l.rowText(0, R.id.top) == "取消置顶" }
        l.row(1).findViewById<View>(R.id.follow).performClick()
        waitFor("unfollowed") { !server.db.has("follow", me.id, c.id) }
        l.row(0).performClick()
        val home = nextStarted()!!
        assertEquals(ChatHomePageActivity::class.java.name, home.component?.className)
        assertEquals(b.id.toString(), home.getStringExtra("user_id"))
    }

    /** My releases: an article in review opens its preview and can be deleted; my videos are listed, and an edited one keeps its cover. */
    @Test
    fun myReleases() {
        val me = account(); val title = unique("我的文章"); val vtitle = unique("我的视频"); val cover = "http://127.0.0.1:${server.port}/files/cover.jpg"
        api { saveArticle(json("title" to title, "content" to "<p>正文</p>", "categoryId" to 2)) }
        api { saveVideo(json("title" to vtitle, "content" to "http://127.0.0.1:${server.port}/files/v.mp4", "categoryId" to 2, "image" to cover)) }
        val r = my(R.id.myReleaseLayout, com.valtabex.android.shengtangfeng.ui.my.release.MyReleaseActivity::class.java)
        val row = r.list(R.id.recyclerView).row(0)
        assertEquals(listOf(title, "审核中"), listOf(row.findViewById<TextView>(R.id.title).text.toString(), row.findViewById<TextView>(R.id.status).text.toString()))
        row.performClick()
        val preview = nextStarted()!!
        assertEquals(com.valtabex.android.shengtangfeng.ui.my.release.ReleaseArticleDetailsActivity::class.java.name, preview.component?.className)
        assertEquals(title, preview.getStringExtra("title"))
        row.findViewById<View>(R.id.del).performClick()
        r.layer(R.id.ok).performClick()
        waitFor("deleted") { server.db.posts.first { it.s("title") == title } == null }
        r.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        waitFor("video tab") { r.window.decorView.texts().contains(vtitle) }
        r.window.decorView.all(ImageView::class.java).first { it.id == R.id.reEdit && it.isShown }.performClick()
        val e = launch(com.valtabex.android.shengtangfeng.ui.release.ReleaseVideoActivity::class.java, nextStarted()).get()
        waitFor("channel") { e.text(R.id.channel) == "学习" }
        e.type(R.id.titleEdit, vtitle + "改")
        e.click(R.id.post)
        waitFor("edited") { e.isFinishing }
        assertEquals(cover, server.db.posts.first { it.s("title") == vtitle + "改" }!!.s("image"))
    }

    /** Articles and videos I liked are listed; unliking a video from the list. */
    @Test
    fun myLikes() {
        val me = account(); val a = post(unique("赞文")); val v = post(unique("赞视频"), video = true)
        api { likeArticle(a) }; api { likeVideo(v) }
        val l = my(R.id.myLikeLayout, com.valtabex.android.shengtangfeng.ui.my.like.MyLikeActivity::class.java)
        waitFor("liked article") { l.window.decorView.texts().contains(server.db.posts[a]!!.s("title")) }
        l.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        waitFor("liked video") { l.window.decorView.texts().contains(server.db.posts[v]!!.s("title")) }
        l.window.decorView.all(android.widget.LinearLayout::class.java).first { it.id == R.id.likeLayout && it.isShown }.performClick()
        waitFor("unliked") { !server.db.has("like:video", me.id, v) }
    }

    /** My comments: listed with their article, open the article, delete. */
    @Test
    fun myComments() {
        val me = account(); val a = post(unique("评文"))
        api { articleComment(json("articleId" to a, "content" to "写得好")) }
        val c = my(R.id.myCommentLayout, com.valtabex.android.shengtangfeng.ui.my.comment.MyCommentActivity::class.java)
        val row = c.list(R.id.recyclerView).row(0)
        assertEquals(listOf(server.db.posts[a]!!.s("title"), "写得好"), listOf(row.findViewById<TextView>(R.id.title).text.toString(), row.findViewById<TextView>(R.id.content).text.toString()))
        row.performClick()
        assertEquals(a, nextStarted()!!.getIntExtra("id", 0))
        row.findViewById<View>(R.id.del).performClick()
        assertEquals("确认删除此评论?", (c.layer(R.id.hint2) as TextView).text.toString())
        c.layer(R.id.ok).performClick()
        waitFor("deleted") { server.db.comments.find { it.i("userId") == me.id }.isEmpty() }
    }

    /** My collections: counts; collected questions by subject (remove one); collected articles. */
    @Test
    fun myCollections() {
        val me = account(); val a = post(unique("藏文"))
        api { collect(2, 1) }; api { collectArticle(a) }
        val c = my(R.id.myCollectionLayout, com.valtabex.android.shengtangfeng.ui.my.collect.MyCollectionActivity::class.java)
        waitFor("counts") { listOf(c.text(R.id.questionNum), c.text(R.id.articleNum), c.text(R.id.videoNum)) == listOf("1", "1", "0") }
        c.click(R.id.collectionArticle)
        val arts = launch(com.valtabex.android.shengtangfeng.ui.my.collect.MyCollectionArticleActivity::class.java, nextStarted()).get()
        waitFor("article") { arts.window.decorView.texts().contains(server.db.posts[a]!!.s("title")) }
        c.click(R.id.collectionQuestion)
        val qs = launch(com.valtabex.android.shengtangfeng.ui.my.collect.MyCollectionQuestionActivity::class.java, nextStarted()).get()
        waitFor("question") { qs.window.decorView.texts().contains("3 + 4 = ?") }
        qs.window.decorView.all(ImageView::class.java).first { it.id == R.id.del && it.isShown }.performClick()
        waitFor("removed") { !server.db.has("fav:question", me.id, 1) }
    }

    /** The share screen shows the app's QR poster and saves it to the gallery. */
    @Test
    fun shareTheApp() {
        account(); grantPhotos()
        val s = my(R.id.shareLayout, com.valtabex.android.shengtangfeng.ui.my.share.ShareAppActivity::class.java)
        waitFor("QR code") { s.findViewById<ImageView>(R.id.qrCode).drawable != null }
        s.click(R.id.savePhoto)
        waitFor("saved") { lastToast() == "已保存到相册" }
    }

    /** 使用教程 plays the guide video the server names, a file the project holds. */
    @Test
    fun watchTheTutorial() {
        account(); App.USER_GUIDE = ""; agreeOnce()
        // The main screen asks for the guide in its start-up steps, 800 ms after launch.
        val v = my(R.id.appCourse, com.valtabex.android.shengtangfeng.ui.my.video.VideoDisplayActivity::class.java) { passDelay(100); App.USER_GUIDE.isNotEmpty() }
        assertArrayEquals(File("src/main/assets/video/gold1.mp4").readBytes(), java.net.URL(v.intent.getStringExtra("url")).readBytes())
    }

    /** Settings show my phone; the sound switch is remembered; the agreements and the password change open from labelled rows; logging out forgets the token. */
    @Test
    fun settingsSoundAndLogout() {
        val me = account()
        val s = my(R.id.settings, com.valtabex.android.shengtangfeng.ui.my.settings.SettingsActivity::class.java)
        assertEquals(me.s("mobile").replaceRange(3, 7, "****"), s.text(R.id.phone))
        assertEquals(listOf("修改密码", "用户服务协议", "隐私政策"), listOf(R.id.resetPassword, R.id.userAgreement, R.id.privacyAgreement).map { s.findViewById<View>(it).texts().joinToString() })
        s.click(R.id.resetPassword)
        assertEquals("修改密码", nextStarted()!!.getStringExtra("title"))
        s.click(R.id.privacyAgreement)
        assertEquals("隐私政策", nextStarted()!!.getStringExtra("title"))
        val was = Constant.IS_SOUND
        s.click(R.id.sound)
        assertEquals(!was, Constant.IS_SOUND)
        assertEquals(!was, s.getLocalCache(Constant.SOUND_KEY, was))
        s.click(R.id.checkVersion)
        assertEquals("当前版本为最新", lastToast())
        s.click(R.id.userAgreement)
        assertTrue(nextStarted()!!.getStringExtra("content")!!.contains("欢迎使用本应用"))
        s.click(R.id.logout)
        assertTrue(s.isFinishing)
        assertEquals("" to false, Constant.TOKEN to Constant.IS_LOGIN)
    }

    /** Change my phone: verify the old number by code, then bind a new one by code. */
    @Test
    fun changeMyPhone() {
        val me = account()
        val s = my(R.id.settings, com.valtabex.android.shengtangfeng.ui.my.settings.SettingsActivity::class.java)
        assertEquals(listOf("更换手机号"), s.findViewById<View>(R.id.replacePhone).texts())
        s.click(R.id.replacePhone)
        val old = launch(com.valtabex.android.shengtangfeng.ui.my.settings.VerifyOldPhoneActivity::class.java, nextStarted()).get()
        old.click(R.id.okBtn)
        assertEquals("请输入验证码", lastToast())
        old.click(R.id.codeBtn)
        waitFor("code sent") { old.text(R.id.codeBtn).endsWith("秒后获取") }
        old.type(R.id.codeEdit, "000000")
        old.click(R.id.okBtn)
        answered(old)
        assertEquals(null, nextStarted())
        old.type(R.id.codeEdit, server.db.t("codes").find { it.s("mobile") == me.s("mobile") }.last().s("code"))
        old.click(R.id.okBtn)
        var next: Intent? = null
        waitFor("new phone screen") { nextStarted()?.also { next = it } != null }
        val nu = launch(com.valtabex.android.shengtangfeng.ui.my.settings.VerifyNewPhoneActivity::class.java, next).get()
        val phone = newPhone()
        nu.type(R.id.phoneEdit, phone)
        nu.click(R.id.codeBtn)
        waitFor("code for new phone") { nu.text(R.id.codeBtn).endsWith("秒后获取") }
        nu.type(R.id.codeEdit, "000000")
        nu.click(R.id.okBtn)
        assertEquals("验证码不正确", lastToast())
        nu.type(R.id.codeEdit, server.db.t("codes").first { it.s("mobile") == phone }!!.s("code"))
        nu.click(R.id.okBtn)
        waitFor("bound") { server.db.users[me.id]!!.s("mobile") == phone }
        waitFor("closed") { nu.isFinishing && old.isFinishing }
        assertEquals(phone, App.mobile)
    }

    /** Feedback needs text; it is stored with the platform. */
    @Test
    fun sendFeedback() {
        val me = account()
        val s = my(R.id.settings, com.valtabex.android.shengtangfeng.ui.my.settings.SettingsActivity::class.java)
        s.click(R.id.feedback)
        val f = launch(com.valtabex.android.shengtangfeng.ui.my.settings.FeedBackActivity::class.java, nextStarted()).get()
        f.click(R.id.submit)
        assertEquals("请填写要反馈的内容", lastToast())
        f.type(R.id.edit, "希望增加夜间模式")
        assertEquals("8/500", f.text(R.id.count))
        f.click(R.id.submit)
        waitFor("sent") { f.isFinishing }
        val r = server.db.t("reports").first { it.s("kind") == "feedback" && it.i("userId") == me.id }!!
        assertEquals(listOf("希望增加夜间模式", "Android"), listOf(r.s("content"), r.s("os")))
    }

    /** Deleting my account removes it on the server and logs me out. */
    @Test
    fun deleteMyAccount() {
        val me = account()
        val s = my(R.id.settings, com.valtabex.android.shengtangfeng.ui.my.settings.SettingsActivity::class.java)
        assertEquals(listOf("注销账号"), s.findViewById<View>(R.id.deleteUser).texts())
        s.click(R.id.deleteUser)
        s.layer(R.id.ok).performClick()
        waitFor("deleted") { s.isFinishing }
        assertNull(server.db.users[me.id])
        assertEquals("" to false, Constant.TOKEN to Constant.IS_LOGIN)
    }
}
