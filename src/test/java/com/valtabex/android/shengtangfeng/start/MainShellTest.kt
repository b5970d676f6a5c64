package com.valtabex.android.shengtangfeng.start

import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.flyco.tablayout.CommonTabLayout
import com.valtabex.android.common.Constant
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.common.localCache
import com.valtabex.android.shengtangfeng.JobTest
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.ui.MainActivity
import com.valtabex.android.shengtangfeng.ui.login.LoginActivity
import com.valtabex.android.shengtangfeng.ui.my.MyHomeFragment
import com.valtabex.android.shengtangfeng.ui.release.ReleaseVideoActivity
import com.valtabex.android.shengtangfeng.ui.release.WriteArticleActivity
import com.valtabex.android.shengtangfeng.ui.tiktok.TiktokFragment
import com.valtabex.android.shengtangfeng.ui.small.TCVideoRecordActivity
import com.valtabex.android.shengtangfeng.ui.video.ArticleVideoFragment
import com.valtabex.android.stubserver.i
import com.valtabex.android.stubserver.id
import com.valtabex.android.stubserver.s
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class MainShellTest : JobTest() {
    private fun views(v: View): Sequence<View> = sequenceOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().flatMap { views(g.getChildAt(it)) } } ?: emptySequence())
    private fun MainActivity.tabs() = views(window.decorView).filterIsInstance<CommonTabLayout>().first()
    private fun MainActivity.selectTab(i: Int) = (tabs().getChildAt(0) as ViewGroup).getChildAt(i).performClick()
    private fun idOf(token: String) = server.db.t("tokens").first { it["token"] == token }!!.i("userId")

    private fun loggedInMain(role: Int = 3): MainActivity {
        signUp(role)
        localCache(RuntimeEnvironment.getApplication(), Constant.TOKEN_KEY, Constant.TOKEN)
        agreeOnce()
        return launch(MainActivity::class.java).get().also { passDelay() }
    }

    @Test
    fun tabsAndLoginGate() {
        agreeOnce()
        val guest = launch(MainActivity::class.java).get()
        guest.selectTab(3)
        assertEquals(3, guest.tabs().currentTab)
        waitFor("article tab shown") { !guest.supportFragmentManager.fragments.first { it is ArticleVideoFragment }.isHidden }
        for (t in listOf(1, 2, 4)) {
            guest.selectTab(t)
            assertEquals("请先登录", lastToast())
            assertEquals(listOf(LoginActivity::class.java.name), startedNames())
            assertEquals(3, guest.tabs().currentTab)
        }
        guest.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertEquals("再按一次退出程序", lastToast())

        val main = loggedInMain()
        main.selectTab(4)
        assertEquals(4, main.tabs().currentTab)
        waitFor("my tab shown") { !main.supportFragmentManager.fragments.first { it is MyHomeFragment }.isHidden }
        assertTrue(startedNames().isEmpty())
    }

    @Test
    fun publishDialogOpensChosenScreen() {
        agreeOnce()
        launch(MainActivity::class.java).get().click(R.id.releaseBtn)
        assertEquals(listOf(LoginActivity::class.java.name), startedNames())

        val main = loggedInMain()
        startedNames()
        val choices = listOf(R.id.releaseArticle to WriteArticleActivity::class.java, R.id.releaseVideo to ReleaseVideoActivity::class.java,
            R.id.releaseSmallVideo to TCVideoRecordActivity::class.java)
        for ((i, pair) in choices.withIndex()) {
            if (i == 0) main.selectTab(2) else main.click(R.id.releaseBtn)
            main.layerView(pair.first)!!.performClick()
            assertEquals(listOf(pair.second.name), startedNames())
            waitFor("dialog closed") { main.layerView(R.id.releaseArticle) == null }
        }
        assertEquals(0, main.tabs().currentTab)
    }

    @Test
    fun publisherProfileDrawer() {
        val pubToken = signUp(2)
        val pub = server.db.users[idOf(pubToken)]!!
        server.db.users.update(pub, "invitationCode" to "246810")
        val main = loggedInMain()
        val me = idOf(Constant.TOKEN)
        // The feed names its first video's publisher once it shows: that profile is loaded before this test names its own.
        main.supportFragmentManager.all().filterIsInstance<TiktokFragment>().forEach { answered(it) }
        passDelay(100)
        answered(main)
        EventBus.getDefault().post(EventMessage(EventMessage.EventState.USER_ID, pub.id))
        waitFor("profile") { main.text(R.id.name1) == pub.s("name") }
        assertEquals("老师", main.text(R.id.userType1))
        assertEquals("ID: " + pub.s("account"), main.text(R.id.idTv1))

        main.click(R.id.follow1)
        val code = main.layerView(R.id.edit) as EditText
        code.setText("000000")
        main.layerView(R.id.follow)!!.performClick()
        assertEquals("请输入正确邀请码", lastToast())
        code.setText("246810")
        main.layerView(R.id.follow)!!.performClick()
        waitFor("followed") { server.db.has("follow", me, pub.id) }
        assertEquals("已关注", main.text(R.id.isConcern1))

        waitFor("code dialog closed") { main.layerView(R.id.edit) == null }
        main.click(R.id.addFriend1)
        (main.layerView(R.id.editMsg) as EditText).setText("hello")
        main.layerView(R.id.confirm)!!.performClick()
        waitFor("friend request") {
            server.db.t("applies").first { it.s("kind") == "friend" && it.i("userId") == me && it.i("toId") == pub.id }?.s("remark") == "hello"
        }
    }
}
