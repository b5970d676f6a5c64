package com.valtabex.android.shengtangfeng.media

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.flyco.tablayout.CommonTabLayout
import com.valtabex.android.common.Constant
import com.valtabex.android.common.localCache
import com.valtabex.android.shengtangfeng.App
import com.valtabex.android.shengtangfeng.JobTest
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.ui.MainActivity
import com.valtabex.android.stubserver.i
import com.valtabex.android.stubserver.id
import com.valtabex.android.stubserver.s
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Content for the media tests: posted through the app's API by a fresh account, approved by the seeded moderator. */
abstract class MediaJobTest : JobTest() {
    @After
    fun forgetAccount() { App.loginEntity = null; App.location = null }

    companion object {
        private var seq = System.nanoTime() % 100000
    }

    fun unique(prefix: String) = prefix + (++seq)

    /** An article posted by a fresh user and approved by the moderator; the caller's login state stays. Returns its id. */
    fun approvedArticle(title: String, categoryId: Int = 2, content: String = "<p>正文 $title</p>"): Int =
        asOther { ApiServiceClient.apiService.saveArticle(json("title" to title, "content" to content, "categoryId" to categoryId)); approve(title, false) }

    /** A video (type 0 long, 1 small, published in the city of [cityCode]) posted by a fresh user and approved, as [approvedArticle]. */
    fun approvedVideo(title: String, type: Int = 0, categoryId: Int = 2, cityCode: String = ""): Int = asOther {
        val body = json("title" to title, "content" to "http://127.0.0.1:${server.port}/files/$title.mp4", "categoryId" to categoryId, "image" to "", "cityCode" to cityCode)
        if (type == 0) ApiServiceClient.apiService.saveVideo(body) else ApiServiceClient.apiService.saveSmallVideo(body)
        approve(title, true)
    }

    private fun <T> asOther(run: suspend () -> T): T {
        val token = Constant.TOKEN; val login = Constant.IS_LOGIN
        signUp()
        return runBlocking { run() }.also { Constant.TOKEN = token; Constant.IS_LOGIN = login }
    }

    private suspend fun approve(title: String, video: Boolean): Int {
        val id = server.db.posts.first { it.s("title") == title }!!.id
        Constant.AUDIT_TOKEN = ApiServiceClient.auditLoginApiService.adminLogin("admin", "admin123").data.token
        val audit = ApiServiceClient.auditApiService
        if (video) audit.confirmAuditVideo(id, null, 1) else audit.confirmAuditArticle(id, null, 1)
        return id
    }

    /** A fresh account logged in and kept as the login screen keeps it (the main screen reads it back). */
    fun login(): String = signUp().also { localCache(RuntimeEnvironment.getApplication(), Constant.TOKEN_KEY, it) }

    /** Lets [ms] of the app's clock pass, so its delayed steps run. */
    fun pass(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** The server's id of the logged-in user. */
    fun myId(): Int = server.db.t("tokens").first { it.s("token") == Constant.TOKEN }!!.i("userId")

    /** Every view of type [T] under this view, depth first. */
    inline fun <reified T : View> View.all(): List<T> = views().filterIsInstance<T>()
    fun View.views(): List<View> = listOf(this) + (if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).views() } else emptyList())

    /** Taps tab [i] of a FlycoTabLayout (its first child holds the tabs). */
    fun View.tapTab(i: Int) { ((this as ViewGroup).getChildAt(0) as ViewGroup).getChildAt(i).performClick() }

    /** Taps [more] beside a channel bar and takes my second channel out: the pager's second tab shows the next one then. */
    fun MainActivity.dropSecondChannel(more: View) {
        more.performClick()
        val mine = { window.decorView.findViewById<androidx.recyclerview.widget.RecyclerView>(com.valtabex.android.shengtangfeng.R.id.myChannel)?.findViewHolderForAdapterPosition(1) }
        waitFor("my channels") { mine() != null }
        mine()!!.itemView.performClick()
    }

    /** Taps a tab of the main screen. */
    fun MainActivity.tab(i: Int) = window.decorView.all<CommonTabLayout>().single().tapTab(i)

    /** The texts of every TextView under this view. */
    fun View.texts(): List<String> = when {
        this is TextView -> listOf(text.toString())
        this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }
}
