package com.valtabex.android.shengtangfeng.my

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtabex.android.common.Constant
import com.valtabex.android.common.localCache
import org.robolectric.RuntimeEnvironment
import com.valtabex.android.shengtangfeng.JobTest
import com.valtabex.android.shengtangfeng.api.ApiService
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.stubserver.Rec
import com.valtabex.android.stubserver.i
import com.valtabex.android.stubserver.id
import com.valtabex.android.stubserver.s
import kotlinx.coroutines.runBlocking
import org.robolectric.annotation.Config

/** Chat and "my" jobs: fresh accounts set up through the app's ApiService, screens driven as a person would. */
@Config(qualifiers = "w400dp-h2000dp")
abstract class MyJobTest : JobTest() {
    private val tokens = mutableMapOf<Int, String>()

    /** Signs up a fresh account and leaves it logged in. */
    fun account(role: Int = 3): Rec {
        val phone = newPhone(); val token = signUp(role, phone)
        return server.db.users.first { it.s("mobile") == phone }!!.also { tokens[it.id] = token; login(it) }
    }

    /** The account logged in last. */
    lateinit var current: Rec

    /** Logs [u] in as the login screens do: the token in memory and in the local cache that MainActivity reads. */
    fun login(u: Rec) {
        current = u
        Constant.TOKEN = tokens[u.id]!!; Constant.IS_LOGIN = true
        RuntimeEnvironment.getApplication().localCache(Constant.TOKEN_KEY, Constant.TOKEN)
    }

    fun <T> api(call: suspend ApiService.() -> T): T = runBlocking { ApiServiceClient.apiService.call() }

    fun befriend(a: Rec, b: Rec) { server.db.link("friend", a.id, b.id); server.db.link("friend", b.id, a.id) }

    /** A group created by [owner] through the app's API with [members]; leaves [owner] logged in. Returns its id. */
    fun group(owner: Rec, vararg members: Rec): Int {
        login(owner); members.forEach { befriend(owner, it) }
        api { createGroup(members.joinToString(",") { it.id.toString() }) }
        return server.db.t("groups").find { it.i("ownerId") == owner.id }.last().id
    }

    fun Activity.list(id: Int): RecyclerView = findViewById(id)

    /** The row at [i] of this list, once its data is bound (not the empty view a BaseQuickAdapter shows before). */
    fun RecyclerView.row(i: Int): View {
        fun holder() = findViewHolderForAdapterPosition(i)?.takeIf { (adapter as? BaseQuickAdapter<*, *>)?.data?.size ?: 0 > i }
        waitFor("row $i") { holder() != null }; return holder()!!.itemView
    }

    fun RecyclerView.rowText(i: Int, id: Int): String? = findViewHolderForAdapterPosition(i)?.itemView?.findViewById<TextView>(id)?.text?.toString()

    /** A view of a dialog or popup layer shown over this activity. */
    fun Activity.layer(id: Int): View {
        val d = window.decorView as ViewGroup
        fun top() = (d.childCount - 1 downTo 1).firstNotNullOfOrNull { d.getChildAt(it).findViewById<View>(id)?.takeIf { v -> v.isShown } }
        waitFor("layer view") { top() != null }; return top()!!
    }

    /** Clicks the screen's own view [id], not a list row's view of the same id. */
    fun Activity.clickOwn(id: Int) = own(window.decorView, id)!!.performClick()
    private fun own(v: View, id: Int): View? = if (v.id == id) v else if (v is ViewGroup && v !is RecyclerView) (0 until v.childCount).firstNotNullOfOrNull { own(v.getChildAt(it), id) } else null

    fun <T : View> View.all(cls: Class<T>): List<T> =
        (if (cls.isInstance(this)) listOf(cls.cast(this)) else emptyList()) + (if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).all(cls) } else emptyList())

    fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }
}
