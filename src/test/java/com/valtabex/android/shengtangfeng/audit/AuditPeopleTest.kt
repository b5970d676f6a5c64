package com.valtabex.android.shengtangfeng.audit

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.flyco.tablayout.CommonTabLayout
import com.valtabex.android.common.Constant
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.audit_ui.AuditMainActivity
import com.valtabex.android.shengtangfeng.audit_ui.audit.AuditArticleFragment
import com.valtabex.android.shengtangfeng.audit_ui.audit.AuditSpeakCommentFragment
import com.valtabex.android.shengtangfeng.audit_ui.audit.UserReportFragment
import com.valtabex.android.shengtangfeng.audit_ui.audit.picture.ImageActivity
import com.valtabex.android.shengtangfeng.audit_ui.audit.speak.AuditSpeakCommentDetailActivity
import com.valtabex.android.shengtangfeng.audit_ui.audit.user.AuditUserActivity
import com.valtabex.android.shengtangfeng.audit_ui.audit.user.AuditUserArticleFragment
import com.valtabex.android.shengtangfeng.audit_ui.my.Audit1ResetPasswordActivity
import com.valtabex.android.shengtangfeng.audit_ui.my.AuditMineFragment
import com.valtabex.android.shengtangfeng.ui.login.AuditLoginActivity
import com.valtabex.android.stubserver.b
import com.valtabex.android.stubserver.i
import com.valtabex.android.stubserver.id
import com.valtabex.android.stubserver.s
import com.valtabex.android.stubserver.sha
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

class AuditPeopleTest : AuditJobTest() {
    @Test
    @Config(qualifiers = "w360dp-h1200dp")
    fun talkVideoGradeOpensVideoWhereTheGradeIsDeleted() {
        moderator(); signUp(); val title = unique("讲一讲"); val remark = unique("点评")
        api { saveSpeakVideo(json("title" to title, "content" to "http://127.0.0.1/t.mp4", "categoryId" to firstId("subjects"), "scope" to 0)) }
        val id = approve(title)
        signUp(); api { saveGrade(json("videoId" to id, "remark" to remark, "totalScore" to 4, "imageScore" to 4, "languageScore" to 5, "knowledgeScore" to 3)) }
        val list = screen(AuditMainActivity::class.java).page(1, AuditSpeakCommentFragment::class.java).requireView()
        row(list, remark).performClick()
        val d = screen(AuditSpeakCommentDetailActivity::class.java, nextStarted())
        waitFor("video") { d.text(R.id.videoTitle) == title }
        row(d.window.decorView, remark, R.id.recyclerView1).findViewById<View>(R.id.delete).performClick()
        d.dialogClick()
        waitFor("grade deleted") { server.db.t("videoGrades").rows.values.first { it.s("remark") == remark }.b("isDeleted") }
    }

    @Test
    fun reportEvidenceOpensImagesAndBanLocksTheUser() {
        val person = signUp(); val personId = myId()
        signUp(); val text = unique("举报")
        val png = MultipartBody.Part.createFormData("file", "shot.png", byteArrayOf(1, 2, 3).toRequestBody("image/png".toMediaType()))
        val url = api { uploadImage(png) }.data
        api { userReport(json("personId" to personId, "reasonId" to server.db.t("reportReasons").all().first().id, "content" to text, "images" to listOf(url))) }
        moderator()
        val main = screen(AuditMainActivity::class.java)
        val reports = main.page(6, UserReportFragment::class.java)
        val item = row(reports.requireView(), text)
        (item.findViewById<ViewGroup>(R.id.simpleNineGridLayout)).getChildAt(0).performClick()
        val image = screen(ImageActivity::class.java, nextStarted())
        assertEquals("1/1", image.text(R.id.indicator))
        item.findViewById<View>(R.id.prohibit).performClick()
        main.dialogClick()
        waitFor("report dealt") { server.db.t("reports").first { it.s("content") == text }!!.i("status") == 3 }
        assertTrue(server.db.users[personId]!!.b("isLocked"))
        assertNull(server.db.t("tokens").first { it["token"] == person })
        // Every row dealt with hides its buttons; then a report pending again, bound on one of those rows, shows them.
        server.db.t("reports").all().forEach { it["status"] = 3 }
        reports.onRefresh()
        val rv = reports.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("all rows dealt") { (0 until rv.childCount).all { rv.getChildAt(it).findViewById<View>(R.id.prohibit)?.visibility != View.VISIBLE } }
        server.db.t("reports").first { it.s("content") == text }!!["status"] = 0
        reports.onRefresh()
        waitFor("a pending report offers all three") { row(reports.requireView(), text).let { r -> listOf(R.id.neglect, R.id.processed, R.id.prohibit).all { r.findViewById<View>(it).visibility == View.VISIBLE } } }
    }

    @Test
    fun userScreenListsTheirContentAndBansThenUnbans() {
        val user = signUp(); val userId = myId(); val title = unique("文章")
        api { saveArticle(json("title" to title, "content" to "<p>文章</p>", "categoryId" to firstId("articleCategories"))) }
        moderator()
        val list = screen(AuditMainActivity::class.java).page(2, AuditArticleFragment::class.java).requireView()
        row(list, title).findViewById<View>(R.id.head).performClick()
        val open = nextStarted()!!
        assertEquals(userId, open.getIntExtra("id", 0))
        val u = screen(AuditUserActivity::class.java, open)
        u.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPager).currentItem = 2
        waitFor("user's articles") { u.supportFragmentManager.fragments.filterIsInstance<AuditUserArticleFragment>().firstOrNull()?.view != null }
        val pending = row(u.supportFragmentManager.fragments.filterIsInstance<AuditUserArticleFragment>().first().requireView(), title)
        assertEquals(View.VISIBLE, pending.findViewById<View>(R.id.pass).visibility)
        waitFor("status") { u.findViewById<View>(R.id.ban).visibility == View.VISIBLE }
        u.click(R.id.ban); u.dialogClick()
        waitFor("banned") { u.findViewById<View>(R.id.unblock).visibility == View.VISIBLE }
        assertTrue(server.db.users[userId]!!.b("isLocked"))
        assertNull(server.db.t("tokens").first { it["token"] == user })
        waitFor("dialog closed") { u.window.decorView.findViewById<View>(R.id.ok) == null }
        u.click(R.id.unblock); u.dialogClick()
        waitFor("unbanned") { !server.db.users[userId]!!.b("isLocked") }
    }

    @Test
    fun mineShowsNameChangesPasswordAndLogsOut() {
        val name = unique("mod")
        server.db.users.add("admin" to true, "loginName" to name, "name" to name, "password" to sha("admin123"))
        moderator(name)
        val main = screen(AuditMainActivity::class.java)
        val tabs = main.findViewById<CommonTabLayout>(R.id.tabLayout)
        (tabs.getChildAt(0) as ViewGroup).getChildAt(1).performClick()
        var mine: View? = null
        waitFor("name") { mine = main.supportFragmentManager.fragments.filterIsInstance<AuditMineFragment>().firstOrNull()?.view; mine?.let { shows(it, name) } == true }
        mine!!.findViewById<View>(R.id.resetPassword).performClick()
        val r = screen(Audit1ResetPasswordActivity::class.java, nextStarted())
        r.type(R.id.passwordEdit1, "wrong00"); r.type(R.id.passwordEdit2, "newpass1"); r.type(R.id.passwordEdit3, "newpass2"); r.click(R.id.finish)
        assertEquals("密码不一致", lastToast())
        r.type(R.id.passwordEdit3, "newpass1"); r.click(R.id.finish)
        waitFor("server message") { lastToast() == "原密码错误" }
        assertFalse(r.isFinishing)
        r.type(R.id.passwordEdit1, "admin123"); r.click(R.id.finish)
        waitFor("password changed") { r.isFinishing }
        assertEquals(sha("newpass1"), server.db.users.first { it.s("loginName") == name }!!.s("password"))
        mine!!.findViewById<View>(R.id.logout).performClick()
        assertEquals("", Constant.AUDIT_TOKEN)
        assertEquals(AuditLoginActivity::class.java.name, nextStarted()?.component?.className)
    }
}
