package com.valtabex.android.shengtangfeng.start

import android.content.Intent
import cn.jpush.android.api.JPushInterface
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.valtabex.android.common.Constant
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.common.getLocalCache
import com.valtabex.android.common.localCache
import com.valtabex.android.shengtangfeng.App
import com.valtabex.android.shengtangfeng.JobTest
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.ui.AdActivity
import com.valtabex.android.shengtangfeng.ui.CommonWebActivity
import com.valtabex.android.shengtangfeng.ui.MainActivity
import com.valtabex.android.shengtangfeng.ui.login.LoginActivity
import com.valtabex.android.shengtangfeng.ui.my.settings.SettingsActivity
import com.valtabex.android.stubserver.i
import com.valtabex.android.stubserver.id
import com.valtabex.android.stubserver.s
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** The app screens started since the last call, oldest first (their class names). */
fun JobTest.startedNames(): List<String> = generateSequence { nextStarted() }.mapNotNull { it.component?.className }.toList()

/** Lets MainActivity's delayed start (the consent check, 800 ms) run. */
fun JobTest.passDelay(ms: Long = 900) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/** A view of the topmost AnyLayer dialog (layers are the decor view's last children). */
fun android.app.Activity.layerView(id: Int): View? = (window.decorView as android.view.ViewGroup).let {
    if (it.childCount < 2) null else it.getChildAt(it.childCount - 1).findViewById(id)
}

fun JobTest.agreeOnce() = localCache(RuntimeEnvironment.getApplication(), "agreement_key", true)

class StartTest : JobTest() {
    @Test
    fun splashShowsImageAdvertThenEntersApp() {
        val ad = server.db.t("banners").add("position" to 1, "image" to "${Constant.BASE_URL}files/ad-${newPhone()}.jpg")
        try {
            val a = launch(AdActivity::class.java).get()
            waitFor("advert") { a.findViewById<View>(R.id.videoPlayer).visibility == View.GONE }
            assertEquals(View.VISIBLE, a.findViewById<ImageView>(R.id.image).visibility)
            waitFor("countdown to the main screen", 8000) { MainActivity::class.java.name in startedNames() }
            assertTrue(a.isFinishing)
        } finally {
            server.db.t("banners").remove(ad.id)
        }
        val b = launch(AdActivity::class.java).get()
        b.click(R.id.btn)
        assertEquals(listOf(MainActivity::class.java.name), startedNames())
    }

    @Test
    fun firstRunConsentDialog() {
        val refused = launch(MainActivity::class.java).get()
        passDelay()
        refused.layerView(R.id.cancel)!!.performClick()
        assertTrue(refused.isFinishing)

        val main = launch(MainActivity::class.java).get()
        passDelay()
        val msg = main.layerView(R.id.message) as TextView
        val links = (msg.text as Spanned).getSpans(0, msg.text.length, ClickableSpan::class.java)
        links[1].onClick(msg)
        val web = nextStarted()!!
        assertEquals(CommonWebActivity::class.java.name, web.component?.className)
        assertEquals(App.privacyUrl, web.getStringExtra("url"))
        main.layerView(R.id.confirm)!!.performClick()
        assertEquals("欢迎使用盛堂峰", lastToast())
        assertTrue(getLocalCache(main, "agreement_key", false))
        waitFor("dialog gone") { main.layerView(R.id.confirm) == null }

        val later = launch(MainActivity::class.java).get()
        passDelay()
        assertNull(later.layerView(R.id.confirm))
    }

    @Test
    fun bootstrapCopiesGiftVideosAndLoadsTheUser() {
        signUp(2)
        localCache(RuntimeEnvironment.getApplication(), Constant.TOKEN_KEY, Constant.TOKEN)
        agreeOnce()
        val main = launch(MainActivity::class.java).get()
        passDelay()
        val me = server.db.t("tokens").first { it["token"] == Constant.TOKEN }!!.i("userId")
        waitFor("user id") { App.USER_ID == me }
        waitFor("gift videos copied") { File(main.getExternalFilesDir(null), "gold2.mp4").length() > 0 }
        assertTrue(App.USER_AGREEMENT.contains("用户服务协议"))
    }

    @Test
    fun pushOpenedNotificationIsPosted() {
        val got = mutableListOf<EventMessage.EventState>()
        val sub = object { @Subscribe fun on(e: EventMessage) { got.add(e.state) } }
        EventBus.getDefault().register(sub)
        try {
            RuntimeEnvironment.getApplication().sendBroadcast(Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .setPackage(RuntimeEnvironment.getApplication().packageName).putExtra("cn.jpush.android.EXTRA", "{}"))
            waitFor("event") { EventMessage.EventState.NOTIFICATION_OPENED in got }
        } finally {
            EventBus.getDefault().unregister(sub)
        }
    }

    @Test
    fun expiredSessionOpensLogin() {
        localCache(RuntimeEnvironment.getApplication(), Constant.TOKEN_KEY, "expired-token")
        launch(MainActivity::class.java)
        waitFor("login screen") { LoginActivity::class.java.name in startedNames() }
    }

    @Test
    fun logoutClearsSessionAndOpensLogin() {
        val next = newPhone().also { signUp(3, it) }
        signUp()
        localCache(RuntimeEnvironment.getApplication(), Constant.TOKEN_KEY, Constant.TOKEN)
        agreeOnce()
        val shell = launch(MainActivity::class.java)
        val main = shell.get()
        passDelay()
        waitFor("my page loaded") { App.mobile.isNotEmpty() } // settings show the phone that the my page loads
        val settings = launch(SettingsActivity::class.java).get()
        startedNames()
        settings.click(R.id.logout)
        waitFor("logged out") { main.isFinishing }
        assertFalse(Constant.IS_LOGIN)
        assertEquals("", Constant.TOKEN)
        assertEquals("", getLocalCache(main, Constant.TOKEN_KEY, "x"))
        assertTrue(settings.isFinishing)
        assertEquals(listOf(LoginActivity::class.java.name), startedNames())
        shell.pause().stop().destroy() // the finished main screen is gone when the next user logs in
        val login = launch(LoginActivity::class.java).get()
        login.type(R.id.phoneEdit, next)
        login.type(R.id.passwordEdit, "secret1")
        login.click(R.id.login)
        waitFor("logged in again") { login.isFinishing }
        launch(MainActivity::class.java)
        passDelay()
        waitFor("push alias") { JPushInterface.alias == "${server.db.users.first { it.s("mobile") == next }!!.id}" }
    }
}
