package com.valtabex.android.shengtangfeng.sclass

import android.content.Intent
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.ui.sclass.ClassDetailsActivity
import com.valtabex.android.shengtangfeng.ui.sclass.CreateClassActivity
import com.valtabex.android.shengtangfeng.ui.sclass.CreateClassResultActivity
import com.valtabex.android.shengtangfeng.ui.sclass.SelectSchoolActivity
import com.valtabex.android.stubserver.i
import com.valtabex.android.stubserver.id
import com.valtabex.android.stubserver.s
import org.junit.Assert.assertEquals
import org.junit.Test

class ClassesTest : ClassJobTest() {
    /** Job 61 and 62: a teacher creates the school found nowhere, then a class in it, and opens it. */
    @Test
    fun teacherCreatesSchoolAndClass() {
        val t = login(2)
        val name = unique("新建小学")
        val sel = launch(SelectSchoolActivity::class.java, Intent().putExtra("type", 0)).get()
        sel.locate("广东省", "深圳市", "南山区")
        waitFor("area") { sel.text(R.id.area) == "广东省·深圳市·南山区" }
        sel.type(R.id.searchEdit, name)
        val footer = (sel.list().adapter as BaseQuickAdapter<*, *>)
        waitFor("create footer") { footer.hasFooterLayout() }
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
        assertEquals(c.id, nextStarted()!!.also { assertEquals(ClassDetailsActivity::class.java.name, it.component?.className) }.getIntExtra("id", 0))
    }
}
