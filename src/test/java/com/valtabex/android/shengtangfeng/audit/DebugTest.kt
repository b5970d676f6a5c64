package com.valtabex.android.shengtangfeng.audit

import androidx.recyclerview.widget.RecyclerView
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.audit_ui.AuditMainActivity
import com.valtabex.android.shengtangfeng.audit_ui.audit.AuditArticleFragment
import org.junit.Test

class DebugTest : AuditJobTest() {
    @Test
    fun dbg() {
        signUp(); val title = unique("文章")
        api { saveArticle(json("title" to title, "content" to "<p>待审核的文章</p>", "categoryId" to firstId("articleCategories"))) }
        moderator()
        println("TOKEN " + com.valtabex.android.common.Constant.AUDIT_TOKEN)
        val main = launch(AuditMainActivity::class.java).get()
        val f = main.page(2, AuditArticleFragment::class.java)
        var n = 0
        waitFor("x") { n++ > 100 }
        val rv = f.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        println("COUNT " + rv.adapter?.itemCount + " child " + rv.childCount + " h=" + rv.height + " vis=" + f.isResumed + " started=" + nextStarted())
        println("TOAST " + lastToast())
    }
}
