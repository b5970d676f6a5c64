package com.valtabex.android.shengtangfeng

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.lifecycle.viewModelScope
import com.valtabex.android.common.Constant
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.stubserver.StubServer
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.fail
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** The jobs' tests: the app on Robolectric, talking to the server stand-in on loopback. */
@RunWith(RobolectricTestRunner::class)
abstract class JobTest {
    companion object {
        val server: StubServer by lazy { StubServer.start(0) }
        private var phones = 13900000000L + (System.nanoTime() / 1000 % 1000000) * 100
        fun newPhone(): String = (++phones).toString()
    }

    @Before
    fun pointAppAtServer() {
        Constant.BASE_URL = "http://127.0.0.1:${server.port}/"
        Constant.TOKEN = ""
        Constant.AUDIT_TOKEN = ""
        Constant.APP_CLIENT_TYPE = 1
        Constant.IS_LOGIN = false
        // Activities of earlier tests stay in these statics: a fresh event bus and an empty stack.
        org.greenrobot.eventbus.EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        com.valtabex.android.common.ActivityCollector.activities.clear()
        // Screens of earlier tests are never destroyed, so the player they made current stays in Jzvd's static.
        cn.jzvd.Jzvd.CURRENT_JZVD = null
        com.valtabex.android.shengtangfeng.App.run { loginEntity = null; mobile = ""; USER_ID = 0 }
    }

    /**
     * Closes the windows of this test's screens: left open, they lay out again while the next test is set up,
     * before it has an application (ImmersionBar's keyboard listener then fails). Dialogs stay: a dismiss that
     * their screen posted may still come.
     */
    @After
    fun closeWindows() {
        val g = android.view.WindowManagerGlobal.getInstance()
        g.viewRootNames.mapNotNull { g.getRootView(it) }
            .filter { (it.layoutParams as? WindowManager.LayoutParams)?.type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION }
            .forEach { g.removeView(it, true) }
    }

    /** Runs the main looper until [done] holds: the server answers on OkHttp's threads, so [done] reads its data under its lock. */
    fun waitFor(what: String = "condition", timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (synchronized(server.db) { done() }) return
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    /** Runs the main looper until every request that [owner]'s view models launched has been answered and handled. */
    fun answered(owner: androidx.lifecycle.ViewModelStoreOwner) = waitFor("answers handled") {
        owner.viewModelStore.let { s -> s.keys().all { s[it]!!.viewModelScope.coroutineContext[kotlinx.coroutines.Job]!!.children.none() } }
    }

    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): ActivityController<T> =
        (if (intent == null) Robolectric.buildActivity(cls) else Robolectric.buildActivity(cls, intent)).setup()

    /** Every fragment under this manager, child fragments included. */
    fun androidx.fragment.app.FragmentManager.all(): List<androidx.fragment.app.Fragment> =
        fragments.flatMap { listOf(it) + it.childFragmentManager.all() }

    fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    fun lastToast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()
    fun Activity.type(id: Int, s: String) = findViewById<TextView>(id).setText(s)
    fun Activity.click(id: Int) { findViewById<View>(id).performClick() }

    fun json(vararg kv: Pair<String, Any?>) =
        com.google.gson.Gson().toJson(mapOf(*kv)).toRequestBody("application/json".toMediaType())

    /** Registers an account through the app's own LoginService (role 1 student, 2 teacher, 3 user) and logs it in. */
    fun signUp(role: Int = 3, phone: String = newPhone(), password: String = "secret1"): String = runBlocking {
        val login = ApiServiceClient.loginApiService
        val code = login.getVerficationCode(json("mobile" to phone, "type" to 1)).data
        val entity = login.register(json("authCode" to code, "mobile" to phone, "password" to password, "userType" to role, "time" to "1")).data
        Constant.TOKEN = entity.token
        Constant.IS_LOGIN = true
        entity.token
    }
}
