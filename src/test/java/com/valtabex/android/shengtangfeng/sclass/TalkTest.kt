package com.valtabex.android.shengtangfeng.sclass

import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.valtabex.android.common.widget.ratingbar.ProperRatingBar
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.ui.sclass.ClassSpeakActivity
import com.valtabex.android.shengtangfeng.ui.sclass.ClassSpeakDetailsActivity
import com.valtabex.android.shengtangfeng.ui.sclass.MySpeakVideoActivity
import com.valtabex.android.shengtangfeng.ui.sclass.student.StudentReleaseVideoActivity
import com.valtabex.android.stubserver.i
import com.valtabex.android.stubserver.id
import com.valtabex.android.stubserver.ints
import com.valtabex.android.stubserver.s
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowMediaMetadataRetriever

class TalkTest : ClassJobTest() {
    /** A talk video [student] posted to class [classId], approved by the moderator; returns its id. */
    private fun talk(student: Who, classId: Int, title: String): Int {
        use(student)
        runBlocking { api.saveSpeakVideo(json("title" to title, "categoryId" to 2, "classId" to classId, "classes" to "$classId", "scope" to 2,
            "content" to "http://127.0.0.1:${server.port}/files/talk.mp4")) }
        return server.db.posts.first { it.s("title") == title }!!.id.also { approveVideo(it) }
    }

    /** A student in two classes publishes a talk video to one of them. */
    @Test
    fun studentPublishesTalkVideoToOneClass() {
        val t = login(2)
        val c1 = newClass(t)
        val c2 = newClass(t)
        val s = login(1)
        join(s, c1, t); join(s, c2, t)
        val speak = launch(ClassSpeakActivity::class.java, Intent().putExtra("id", c1)).get()
        speak.click(R.id.add)
        val rel = follow(StudentReleaseVideoActivity::class.java)
        waitFor("subjects and classes") { rel.text(R.id.subjectName) == "语文" && (rel.field("classNameList") as List<*>).size == 3 }
        val video = photo("talk.mp4")
        ShadowMediaMetadataRetriever.addFrame(video.path, 1, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888))
        rel.albumResult(video)
        val title = unique("我来讲分数")
        rel.type(R.id.titleEdit, title)
        rel.click(R.id.range)
        waitFor("ranges") { rel.layer<RecyclerView>(R.id.recyclerView)?.row(2) != null }
        rel.layer<RecyclerView>(R.id.recyclerView)!!.row(2)!!.performClick()
        waitFor("classes shown") { rel.layer<RecyclerView>(R.id.recyclerView)!!.row(2)!!.findViewById<RecyclerView>(R.id.classRecycler).row(2) != null }
        rel.layer<RecyclerView>(R.id.recyclerView)!!.row(2)!!.findViewById<RecyclerView>(R.id.classRecycler).row(2)!!.performClick()
        rel.layer<View>(R.id.close)!!.performClick()
        assertEquals("我的班级可见", rel.text(R.id.range))
        rel.click(R.id.post)
        assertToast("发布成功，等待审核")
        val p = server.db.posts.first { it.s("title") == title }!!
        assertEquals(listOf(2, 2, listOf(c1), 10, s.id), listOf(p.i("type"), p.i("scope"), p.ints("classes"), p.i("categoryId"), p.i("userId")))
        assertEquals(true, p.s("content").startsWith("http"))
    }

    /** A class's talk videos are listed, also under 我的 whose "+" publishes to the class; only the author may delete one. */
    @Test
    fun talkVideosListedAndDeletedByAuthor() {
        val t = login(2)
        val cid = newClass(t)
        val s = login(1); join(s, cid, t)
        val title = unique("讲古诗")
        val vid = talk(s, cid, title)
        use(t)
        val seen = launch(ClassSpeakActivity::class.java, Intent().putExtra("id", cid)).get()
        waitFor("video") { seen.list().rowText(0, R.id.title) == title }
        assertEquals(View.GONE, seen.list().row(0)!!.findViewById<View>(R.id.videoDel).visibility)
        use(s)
        val own = launch(ClassSpeakActivity::class.java, Intent().putExtra("id", cid)).get()
        waitFor("video") { own.list().rowText(0, R.id.title) == title }
        own.click(R.id.rightText)
        val mine = follow(MySpeakVideoActivity::class.java)
        waitFor("我的讲一讲") { mine.list().rowText(0, R.id.title) == title }
        mine.click(R.id.add)
        assertEquals(cid, started(StudentReleaseVideoActivity::class.java).getIntExtra("class_id", 0))
        own.list().row(0)!!.findViewById<View>(R.id.videoDel).performClick()
        own.confirm()
        waitFor("list emptied") { own.findViewById<View>(R.id.emptyView).visibility == View.VISIBLE }
        assertEquals(null, server.db.posts[vid])
    }

    /** The teacher watches a talk video and grades it with four ratings and a remark. */
    @Test
    fun teacherGradesTalkVideo() {
        val t = login(2)
        val cid = newClass(t)
        val s = login(1); join(s, cid, t)
        val title = unique("讲方程")
        val vid = talk(s, cid, title)
        use(t)
        val d = launch(ClassSpeakDetailsActivity::class.java, Intent().putExtra("video_id", vid)).get()
        waitFor("video") { d.text(R.id.videoTitle) == title }
        assertEquals(s.user.name, d.text(R.id.name))
        listOf(R.id.ratingBar1, R.id.ratingBar2, R.id.ratingBar3, R.id.ratingBar4).forEachIndexed { i, id -> d.findViewById<ProperRatingBar>(id).rating = i + 2 }
        d.type(R.id.remark, "讲得清楚")
        d.click(R.id.save)
        assertToast("评价成功")
        val g = server.db.t("videoGrades").first { it.i("videoId") == vid }!!
        assertEquals(listOf(2, 3, 4, 5, 1, "讲得清楚"), listOf(g.i("languageScore"), g.i("imageScore"), g.i("totalScore"), g.i("knowledgeScore"), g.i("type"), g.s("remark")))
        val again = launch(ClassSpeakDetailsActivity::class.java, Intent().putExtra("video_id", vid)).get()
        waitFor("teacher's grade") { again.list(R.id.teacherRatingRecycler).rowText(0, R.id.remark) == "讲得清楚" }
    }
}
