package com.valtabex.android.shengtangfeng.sclass

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtabex.android.shengtangfeng.R
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.valtabex.android.shengtangfeng.ui.learn.message.ClassMessageActivity
import com.valtabex.android.shengtangfeng.ui.sclass.ClassDetailsActivity
import com.valtabex.android.shengtangfeng.ui.sclass.ClassFriendSelectActivity
import com.valtabex.android.shengtangfeng.ui.sclass.ClassNoticeActivity
import com.valtabex.android.shengtangfeng.ui.sclass.ClassPersonActivity
import com.valtabex.android.shengtangfeng.ui.sclass.ClassRemindActivity
import com.valtabex.android.shengtangfeng.ui.sclass.ClassSettingsActivity
import com.valtabex.android.shengtangfeng.ui.sclass.MyClassListActivity
import com.valtabex.android.shengtangfeng.ui.sclass.OperationDetailsActivity
import com.valtabex.android.shengtangfeng.ui.sclass.notice.ClassNotice2Activity
import com.valtabex.android.shengtangfeng.ui.sclass.notice.PublishNoticeActivity
import com.valtabex.android.shengtangfeng.ui.sclass.question.QuestionBankActivity
import com.valtabex.android.shengtangfeng.ui.sclass.student.StudentSelectClassActivity
import com.valtabex.android.shengtangfeng.ui.sclass.student.StudentSelectSchool2Activity
import com.valtabex.android.shengtangfeng.ui.sclass.student.StudentSelectSchoolActivity
import com.valtabex.android.shengtangfeng.ui.sclass.CreateClassActivity
import com.valtabex.android.shengtangfeng.ui.sclass.CreateClassResultActivity
import com.valtabex.android.shengtangfeng.ui.sclass.SelectSchoolActivity
import com.valtabex.android.stubserver.i
import com.valtabex.android.stubserver.id
import com.valtabex.android.stubserver.ints
import com.valtabex.android.stubserver.s
import kotlinx.coroutines.runBlocking
import com.bigkoo.pickerview.view.OptionsPickerView
import com.contrarywind.view.WheelView
import com.valtabex.android.common.base.BaseActivity
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.junit.Test

class ClassesTest : ClassJobTest() {
    /** A teacher creates the school found nowhere, then a class in it, and opens it. */
    @Test
    fun teacherCreatesSchoolAndClass() {
        val t = login(2)
        val name = unique("新建小学")
        val sel = launch(SelectSchoolActivity::class.java, Intent().putExtra("type", 0)).get()
        sel.locate("广东省", "深圳市", "南山区")
        waitFor("area") { sel.text(R.id.area) == "广东省·深圳市·南山区" }
        waitFor("picker data") { sel.options3Items.size == 5 }
        sel.pickCityWithoutDistricts(sel.citySelectPicker, R.id.areaLayout)
        assertEquals("广东省·东莞市·", sel.text(R.id.area))
        sel.locate("广东省", "深圳市", "南山区")
        sel.type(R.id.searchEdit, name)
        val footer = (sel.list().adapter as BaseQuickAdapter<*, *>)
        waitFor("create footer") { footer.hasFooterLayout() }
        waitFor("provinces") { (SelectSchoolActivity::class.java.getDeclaredField("provinceEntities").apply { isAccessible = true }.get(sel) as List<*>).isNotEmpty() }
        assertEquals("创建学校\"$name\"", footer.footerLayout!!.findViewById<TextView>(R.id.text).text.toString())
        footer.footerLayout!!.getChildAt(0).performClick()
        waitFor("school") { server.db.t("schools").first { it.s("name") == name } != null }
        val school = server.db.t("schools").first { it.s("name") == name }!!
        assertEquals(listOf("南山区", t.id), listOf(school.s("county"), school.i("createId")))
        val create = follow(CreateClassActivity::class.java)
        assertEquals("广东省·深圳市·南山区 $name", create.text(R.id.school))
        waitFor("years") { create.list(R.id.yearRecycler).adapter!!.itemCount > 0 }
        create.type(R.id.classNameEdit, "3")
        create.click(R.id.submit)
        assertToast("创建成功")
        val c = server.db.t("classes").first { it.i("schoolId") == school.id }!!
        assertEquals(listOf("3班", t.id), listOf(c.s("name"), c.i("createId")))
        val result = follow(CreateClassResultActivity::class.java)
        assertEquals("班级号: ${c.s("classNum")}", result.text(R.id.classNum))
        result.click(R.id.submit)
        assertEquals(c.id, started(ClassDetailsActivity::class.java).getIntExtra("id", 0))
    }

    /** Finding a class by keyword: a class already made elsewhere is offered for joining instead. */
    @Test
    fun existingClassIsOfferedToJoin() {
        val school = unique("育才小学")
        val cid = newClass(login(2), school)
        val t2 = login(2)
        val sel = launch(SelectSchoolActivity::class.java, Intent().putExtra("type", 0)).get()
        sel.type(R.id.searchEdit, school)
        waitFor("school found") { sel.list().rowText(0, R.id.text) == school }
        sel.list().row(0)!!.performClick()
        val create = follow(CreateClassActivity::class.java)
        waitFor("years") { create.list(R.id.yearRecycler).adapter!!.itemCount > 0 }
        create.click(R.id.submit)
        assertToast("班级已被创建")
        val result = follow(CreateClassResultActivity::class.java)
        assertEquals(listOf("创建失败", "申请加入班级"), listOf(result.text(R.id.hintText), result.text(R.id.submit)))
        result.click(R.id.submit)
        assertToast("申请已发送，等待班主任审核")
        assertEquals(0, server.db.t("applies").first { it.i("userId") == t2.id && it.i("toId") == cid }!!.i("status"))
    }

    /** Picks 广东省·东莞市, a city without districts, in the area picker that [opener] shows once the place is known. */
    private fun BaseActivity.pickCityWithoutDistricts(picker: OptionsPickerView<String>, opener: Int) {
        click(opener)
        picker.setSelectOptions(2, 2, 0)
        arrayListOf<View>().also { ShadowDialog.getLatestDialog().window!!.decorView.findViewsWithText(it, "确定", View.FIND_VIEWS_WITH_TEXT) }[0].performClick()
    }

    /** A student's area picker takes a city without districts. */
    @Test
    fun studentPicksCityWithoutDistricts() {
        login(1)
        val sel = launch(StudentSelectSchoolActivity::class.java).get()
        sel.locate("广东省", "深圳市", "南山区")
        waitFor("place and picker data") { sel.text(R.id.districtText) == "南山区" && sel.options3Items.size == 5 }
        sel.pickCityWithoutDistricts(sel.citySelectPicker, R.id.districtLayout)
        assertEquals("", sel.text(R.id.districtText))
    }

    /** The student's path to a class: searches [school], picks it and waits for the entry years. */
    private fun yearsOfSchool(school: String): StudentSelectClassActivity {
        val sel = launch(StudentSelectSchoolActivity::class.java).get()
        sel.type(R.id.searchEdit, school)
        waitFor("school found") { sel.list().rowText(0, R.id.text) == school }
        sel.list().row(0)!!.performClick()
        val years = follow(StudentSelectClassActivity::class.java)
        waitFor("years") { years.list(R.id.yearRecycler).adapter!!.itemCount > 0 }
        return years
    }

    /** A student finds the school and class and applies; the teacher agrees in the class messages. */
    @Test
    fun studentAppliesAndTeacherApproves() {
        val school = unique("光明小学")
        val t = login(2)
        val cid = newClass(t, school)
        val s = login(1)
        val years = yearsOfSchool(school)
        years.click(R.id.next)
        val classes = follow(StudentSelectSchool2Activity::class.java)
        waitFor("class listed") { classes.list().rowText(0, R.id.title)?.endsWith("1班(1)人") == true }
        classes.list().row(0)!!.findViewById<View>(R.id.apply).performClick()
        assertToast("申请已发送，等待班主任审核")
        use(t)
        val msgs = launch(ClassMessageActivity::class.java).get()
        waitFor("application") { msgs.list().rowText(0, R.id.title)?.startsWith("申请加入") == true }
        msgs.list().row(0)!!.findViewById<View>(R.id.agree).performClick()
        msgs.confirm()
        assertToast("已同意")
        assertEquals(1, server.db.t("members").first { it.i("circleId") == cid && it.i("userId") == s.id }!!.i("type"))
    }

    /** A student who starts at 初中 is offered the junior-high entry years on the class list. */
    @Test
    fun juniorHighStartOffersJuniorYears() {
        val school = unique("光明中学")
        newClass(login(2), school)
        login(1)
        val years = yearsOfSchool(school)
        years.list(R.id.levelRecycler).row(1)!!.performClick()
        years.click(R.id.next)
        val classes = follow(StudentSelectSchool2Activity::class.java)
        waitFor("year lists") { classes.field("yearEntity") != null }
        classes.click(R.id.classLevelLayout)
        waitFor("selector") { classes.layer<WheelView>(R.id.wheelView1) != null }
        assertEquals(runBlocking { api.getSchoolYear().data1.map { it.name } }, classes.layer<WheelView>(R.id.wheelView1)!!.displayedValues.toList())
    }

    /** My classes, each with its homework and a running countdown; the teacher's entries to notices, reminders and the question bank. */
    @Test
    fun myClassesShowHomeworkCountdown() {
        val t = login(2)
        val cid = newClass(t)
        val s = login(1)
        join(s, cid, t)
        val job = unique("预习")
        val jid = homework(t, cid, listOf(question(t, 0)), job)
        server.db.t("jobs")[jid]!!["deadlineTime"] = System.currentTimeMillis() + 184_200_000L // 2 days 3 hours 10 minutes
        use(s)
        val list = launch(MyClassListActivity::class.java).get()
        waitFor("class") { list.list().rowText(0, R.id.name)?.endsWith("1班(2)人") == true }
        val jobs = list.list().row(0)!!.findViewById<RecyclerView>(R.id.classJobRecyclerView)
        waitFor("job row") { jobs.rowText(0, R.id.jobInfo) == "$job (0)" }
        assertTrue(jobs.rowText(0, R.id.deadlineTime)!!.startsWith("距离截止: 2天03:"))
        assertEquals(View.GONE, list.findViewById<View>(R.id.questionLibrary).visibility)
        use(t)
        val mine = launch(MyClassListActivity::class.java).get()
        waitFor("teacher's class") { mine.list().rowText(0, R.id.name) != null }
        mine.click(R.id.notice)
        started(ClassNotice2Activity::class.java)
        mine.findViewById<View>(R.id.notice).performLongClick()
        started(ClassRemindActivity::class.java)
        mine.click(R.id.questionLibrary)
        started(QuestionBankActivity::class.java)
    }

    /** The class home shows the class, its members and its homework, which opens the overview. */
    @Test
    fun classHomeShowsMembersAndHomework() {
        val t = login(2)
        val cid = newClass(t)
        join(login(1), cid, t)
        val job = unique("练习")
        val jid = homework(t, cid, listOf(question(t, 0)), job)
        server.db.t("jobs")[jid]!!["deadlineTime"] = System.currentTimeMillis() + 184_200_000L // 2 days 3 hours 10 minutes
        val home = launch(ClassDetailsActivity::class.java, Intent().putExtra("id", cid)).get()
        waitFor("homework") { home.list().rowText(0, R.id.title) == job }
        assertTrue(home.list().rowText(0, R.id.time)!!.startsWith("距离截止: 2天03:"))
        assertTrue(home.text(R.id.action_bar_title).endsWith("级1班 (一年级)"))
        assertEquals(listOf("共1人", "共1人"), listOf(home.text(R.id.teacherCount), home.text(R.id.studentCount)))
        assertEquals(listOf("我", "已提交（0）"), listOf(home.list().rowText(0, R.id.name), home.list().rowText(0, R.id.submit)))
        home.list().row(0)!!.performClick()
        assertEquals(jid, started(OperationDetailsActivity::class.java).getIntExtra("job_id", 0))
    }

    /** A student renames himself in the class and leaves it; the creator dissolves his class. */
    @Test
    fun settingsRenameExitAndDissolve() {
        val t = login(2)
        val cid = newClass(t)
        val s = login(1)
        join(s, cid, t)
        val home = launch(ClassDetailsActivity::class.java, Intent().putExtra("id", cid)).get()
        waitFor("class") { home.text(R.id.studentCount) == "共1人" }
        home.click(R.id.rightLayout)
        val set = follow(ClassSettingsActivity::class.java)
        assertEquals("退出班级", set.text(R.id.exitClassText))
        set.click(R.id.nickName)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<TextView>(R.id.editText).text = "小明"
        dialog.findViewById<View>(R.id.sendBtn).performClick()
        assertToast("修改成功")
        assertEquals("小明", server.db.t("members").first { it.i("circleId") == cid && it.i("userId") == s.id }!!.s("nickname"))
        set.click(R.id.exitClass)
        set.confirm()
        waitFor("toast 已退出班级") { org.robolectric.shadows.ShadowToast.showedToast("已退出班级") }
        assertEquals(null, server.db.t("members").first { it.i("circleId") == cid && it.i("userId") == s.id })
        use(t)
        val own = launch(ClassDetailsActivity::class.java, Intent().putExtra("id", cid)).get()
        waitFor("class") { own.text(R.id.teacherCount) == "共1人" }
        own.click(R.id.rightLayout)
        val set2 = follow(ClassSettingsActivity::class.java)
        assertEquals("解散班级", set2.text(R.id.exitClassText))
        set2.click(R.id.exitClass)
        set2.confirm()
        // The screens of the class hear that it is gone and may toast after this one.
        waitFor("toast 班级已解散") { org.robolectric.shadows.ShadowToast.showedToast("班级已解散") }
        assertEquals(null, server.db.t("classes")[cid])
    }

    /** The members list marks the creator; the teacher invites a friend and removes a student. */
    @Test
    fun membersInvitedAndRemoved() {
        val t = login(2)
        val cid = newClass(t)
        val s = login(1)
        join(s, cid, t)
        val friend = login(1)
        server.db.link("friend", t.id, friend.id); server.db.link("friend", friend.id, t.id)
        server.db.link("friend", t.id, s.id); server.db.link("friend", s.id, t.id)
        use(t)
        val people = launch(ClassPersonActivity::class.java, Intent().putExtra("id", cid)).get()
        waitFor("members") { people.text(R.id.studentCount) == "学生（1）" }
        assertEquals("教师（1）", people.text(R.id.teacherCount))
        assertEquals(View.VISIBLE, people.list(R.id.teacherRecycler).row(0)!!.findViewById<View>(R.id.creator).visibility)
        people.click(R.id.rightText)
        waitFor("menu") { people.layer<View>(R.id.add) != null }
        people.layer<View>(R.id.add)!!.performClick()
        val invite = follow(ClassFriendSelectActivity::class.java)
        waitFor("friends") { invite.list().row(1) != null }
        val (inClass, outside) = (0..1).map { invite.list().row(it)!! }.partition { it.texts().contains(s.user.name) }
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(inClass.single(), outside.single()).map { it.findViewById<View>(R.id.isAlready).visibility })
        outside.single().performClick()
        invite.click(R.id.okBtn)
        assertToast("添加成功")
        assertTrue(server.db.t("members").first { it.i("circleId") == cid && it.i("userId") == friend.id } != null)
        val again = launch(ClassPersonActivity::class.java, Intent().putExtra("id", cid)).get()
        waitFor("members") { again.text(R.id.studentCount) == "学生（2）" }
        again.click(R.id.rightText)
        waitFor("menu") { again.layer<View>(R.id.delete) != null }
        again.layer<View>(R.id.delete)!!.performClick()
        val row = (0..1).map { again.list(R.id.studentRecycler).row(it)!! }.first { it.texts().contains(s.user.name) }
        row.performClick()
        again.click(R.id.okBtn)
        again.confirm()
        assertToast("移除成功")
        assertEquals(null, server.db.t("members").first { it.i("circleId") == cid && it.i("userId") == s.id })
    }

    /** A teacher publishes a notice with two photos and a third one cropped to two classes; a student of one reads it. */
    @Test
    fun noticePublishedWithPhotosAndRead() {
        val t = login(2)
        val c1 = newClass(t)
        val c2 = newClass(t)
        val s = login(1)
        join(s, c1, t)
        use(t)
        val mine = launch(ClassNotice2Activity::class.java).get()
        mine.click(R.id.rightLayout)
        val pub = follow(PublishNoticeActivity::class.java)
        waitFor("classes") { pub.list(R.id.classRecycler).row(1) != null }
        pub.list(R.id.classRecycler).row(1)!!.findViewById<View>(R.id.checkbox).performClick()
        pub.type(R.id.content, "明天春游")
        pub.albumResult(photo("a.jpg"), photo("b.jpg"))
        waitFor("photos") { pub.list(R.id.imageBox).adapter!!.itemCount == 3 }
        pub.albumResult(photo("c.jpg"))
        val crop = shadowOf(pub).nextStartedActivityForResult.intent
        assertEquals(UCropActivity::class.java.name, crop.component?.className)
        assertNotNull("UCropActivity declared in the manifest", pub.packageManager.resolveActivity(crop, 0))
        val out = crop.getParcelableExtra<Uri>(UCrop.EXTRA_OUTPUT_URI)!!.also { java.io.File(it.path!!).writeBytes(byteArrayOf(1, 2, 3, 4)) }
        shadowOf(pub).receiveResult(crop, Activity.RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out))
        waitFor("cropped photo") { pub.list(R.id.imageBox).adapter!!.itemCount == 4 }
        pub.click(R.id.submit)
        assertToast("发布成功")
        val n = server.db.t("informs").first { it.s("content") == "明天春游" }!!
        assertEquals(listOf(c1, c2), n.ints("classIds"))
        assertEquals(3, n.s("images").split(",").count { it.startsWith("http") })
        use(s)
        val read = launch(ClassNoticeActivity::class.java, Intent().putExtra("id", c1)).get()
        waitFor("notice") { read.list().rowText(0, R.id.name) == t.user.name }
        assertTrue(read.list().row(0)!!.texts().contains("明天春游"))
    }

    /** The teacher's own notices, with the classes they went to, and deleting one. */
    @Test
    fun myNoticesListedAndDeleted() {
        val t = login(2)
        val cid = newClass(t)
        val text = unique("家长会")
        runBlocking { api.pushInform(json("classIds" to listOf(cid), "content" to text, "images" to "")) }
        val mine = launch(ClassNotice2Activity::class.java).get()
        waitFor("notice") { mine.list().row(0)?.texts()?.contains(text) == true }
        assertTrue(mine.list().row(0)!!.findViewById<RecyclerView>(R.id.classNameRecycler).rowText(0, R.id.name)!!.endsWith("1班"))
        mine.list().row(0)!!.findViewById<View>(R.id.delete).performClick()
        mine.confirm()
        assertToast("删除成功")
        assertEquals(null, server.db.t("informs").first { it.s("content") == text })
        waitFor("list emptied") { mine.list().row(0)?.texts()?.contains(text) != true }
    }
}
