package com.valtabex.android.shengtangfeng.audit

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.valtabex.android.common.Constant
import com.valtabex.android.common.localCache
import com.valtabex.android.shengtangfeng.JobTest
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.ApiService
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.audit_ui.AuditMainActivity
import com.valtabex.android.stubserver.Rec
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import com.valtabex.android.stubserver.b
import com.valtabex.android.stubserver.i
import com.valtabex.android.stubserver.id
import com.valtabex.android.stubserver.s

/** The moderators' jobs: content is posted through the app's ApiService by a signed-up user, then reviewed. */
abstract class AuditJobTest : JobTest() {
    fun <T> api(call: suspend ApiService.() -> T): T = runBlocking { ApiServiceClient.apiService.call() }

    /** Logs the seeded moderator in through the moderators' service and keeps the token as AuditLoginActivity does. */
    fun moderator(name: String = "admin", password: String = "admin123") = runBlocking {
        Constant.AUDIT_TOKEN = ApiServiceClient.auditLoginApiService.adminLogin(name, password).data.token
        localCache(RuntimeEnvironment.getApplication(), Constant.AUDIT_TOKEN_KEY, Constant.AUDIT_TOKEN)
    }

    /** Opens a moderators' screen: their device holds no app user's token. */
    fun <T : Activity> screen(cls: Class<T>, intent: Intent? = null): T { Constant.TOKEN = ""; return launch(cls, intent).get() }

    fun unique(prefix: String) = prefix + newPhone().takeLast(6)
    fun firstId(table: String) = server.db.t(table).find { !it.b("all") }.minByOrNull { it.i("sort") }!!.id
    fun myId() = server.db.t("tokens").first { it["token"] == Constant.TOKEN }!!.i("userId")
    fun comment(text: String): Rec = server.db.comments.rows.values.first { it.s("content") == text }
    /** The moderator passes a post (arrangement, through the moderators' service). */
    fun approve(title: String): Int = post(title).id.also { id -> runBlocking {
        if (post(title).s("kind") == "article") ApiServiceClient.auditApiService.confirmAuditArticle(id, null, 1)
        else ApiServiceClient.auditApiService.confirmAuditVideo(id, null, 1) } }
    fun post(title: String): Rec = server.db.posts.rows.values.first { it.s("title") == title }

    /** Opens tab [index] of 审核管理 and returns its fragment once its view exists. */
    fun <T : Fragment> AuditMainActivity.page(index: Int, cls: Class<T>): T {
        findViewById<ViewPager>(R.id.viewPager).currentItem = index
        var f: T? = null
        waitFor(cls.simpleName) { f = supportFragmentManager.fragments.filterIsInstance(cls).firstOrNull { it.view != null }; f != null }
        return f!!
    }

    /** The list row (in [root]'s recyclerView) that shows [text], once it is bound. */
    fun row(root: View, text: String, id: Int = R.id.recyclerView): View {
        val rv = root.findViewById<RecyclerView>(id)
        var hit: View? = null
        waitFor("row '$text'") {
            hit = (0 until (rv.adapter?.itemCount ?: 0)).mapNotNull { rv.findViewHolderForAdapterPosition(it)?.itemView }.firstOrNull { shows(it, text) }
            hit != null
        }
        return hit!!
    }

    fun shows(v: View, text: String): Boolean = (v is TextView && v.text.toString() == text) ||
        (v is ViewGroup && (0 until v.childCount).any { shows(v.getChildAt(it), text) })

    /** Clicks [id] in the dialog layer shown over [a]. */
    fun Activity.dialogClick(id: Int = R.id.ok) { window.decorView.findViewById<View>(id).performClick() }
}
