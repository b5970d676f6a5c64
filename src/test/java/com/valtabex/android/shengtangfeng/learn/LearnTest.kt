package com.valtabex.android.shengtangfeng.learn

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.ui.learn.ClassSelectorActivity
import com.valtabex.android.shengtangfeng.ui.learn.ExercisesActivity
import com.valtabex.android.shengtangfeng.ui.learn.question.DiscussListActivity
import com.valtabex.android.shengtangfeng.ui.learn.question.GradesActivity
import com.valtabex.android.shengtangfeng.ui.learn.question.PostDiscussActivity
import com.valtabex.android.shengtangfeng.ui.learn.question.QuestionActivity
import com.valtabex.android.shengtangfeng.ui.learn.question.QuestionDetailsActivity
import com.valtabex.android.shengtangfeng.ui.learn.question.RankActivity
import com.valtabex.android.shengtangfeng.ui.learn.question.RankFragment
import com.valtabex.android.shengtangfeng.ui.learn.search.LearnSearchActivity
import com.valtabex.android.shengtangfeng.ui.learn.search.SearchQuestionActivity
import com.valtabex.android.shengtangfeng.ui.my.learn.LeanActivity
import com.valtabex.android.shengtangfeng.ui.my.rank.TotalRankActivity
import com.valtabex.android.shengtangfeng.ui.my.wrong.IncludeWrongChildFragment
import com.valtabex.android.shengtangfeng.ui.my.wrong.MyWrongActivity
import com.valtabex.android.shengtangfeng.ui.my.wrong.MyWrongChildFragment
import com.valtabex.android.shengtangfeng.ui.my.wrong.NewWrongActivity
import com.valtabex.android.shengtangfeng.ui.my.wrong.WrongQuestionActivity
import com.valtabex.android.stubserver.i
import com.valtabex.android.stubserver.id
import com.valtabex.android.stubserver.s
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Learning and the question bank, the wrong-question book and the overall ranking. */
class LearnTest : LearnJobTest() {
    @Test
    fun pickSubjectGradeAndModule() {
        signUp(1)
        val lean = launch(LeanActivity::class.java).get()
        for (tile in listOf(R.id.history, R.id.geography, R.id.biology, R.id.physic, R.id.chemistry, R.id.law)) {
            lean.click(tile)
            val g = follow(ClassSelectorActivity::class.java)
            waitFor("grades of every subject tile") { g.list().row(0) != null }
        }
        lean.click(R.id.math)
        val grades = follow(ClassSelectorActivity::class.java)
        waitFor("grades") { grades.list().rowText(0, R.id.text) == "一年级" }
        grades.list().row(0)!!.performClick()
        val modules = follow(ExercisesActivity::class.java)
        waitFor("modules") { modules.list().rowText(0, R.id.title) == "口算练习" }
        assertEquals("0/5", modules.list().rowText(0, R.id.schedule))
        modules.list().row(0)!!.performClick()
        val module = follow(QuestionActivity::class.java)
        waitFor("lessons") { module.list().rowText(0, R.id.title) == "10以内加法" }
        assertTrue("WeChat share is registered", module.iwxapi != null)
    }

    /** Opens the module "10以内加法" (id 2, three questions) the way ExercisesActivity does. */
    private fun openQuestions(): QuestionDetailsActivity {
        val module = launch(QuestionActivity::class.java, Intent().putExtra("title", "口算练习").putExtra("id", 1)).get()
        waitFor("lessons") { module.list().row(0) != null }
        module.list().row(0)!!.performClick()
        val q = follow(QuestionDetailsActivity::class.java)
        waitFor("questions") { q.text(R.id.indexText) == "1/3" && q.list().row(2) != null }
        return q
    }

    @Test
    fun answerModuleAndCommitScore() {
        signUp(1)
        val me = server.db.users.all().last()
        val q = openQuestions()
        q.list().row(1)!!.performClick()          // right: moves on by itself
        waitFor("second question") { q.text(R.id.indexText) == "2/3" && q.list().row(0) != null }
        q.list().row(0)!!.performClick()          // wrong: stays, is put in the wrong book
        waitFor("wrong answer stored") { server.db.has("wrong", me.id, 2) }
        assertEquals("2/3", q.text(R.id.indexText))
        q.click(R.id.next)
        waitFor("last question") { q.text(R.id.indexText) == "3/3" && q.list().row(0) != null }
        assertEquals("查看成绩", q.text(R.id.next))
        q.list().row(0)!!.performClick()          // right, last: opens the results
        val grades = follow(GradesActivity::class.java)
        assertEquals("20", grades.text(R.id.grades))
        waitFor("result stored") { server.db.t("records").find { it.i("userId") == me.id }.isNotEmpty() }
        val rec = server.db.t("records").find { it.i("userId") == me.id }.single()
        assertEquals(listOf(2, 20), listOf(rec.i("moduleId"), rec.i("score")))
        assertEquals(20, server.db.users[me.id]!!.i("integral"))
        waitFor("next module offered") { grades.findViewById<View>(R.id.next).hasOnClickListeners() }
        grades.click(R.id.next)
        assertEquals(3, nextStarted()!!.getIntExtra("id", 0))
    }

    @Test
    fun moduleLessonVideoDownloads() {
        signUp(1)
        java.io.File(server.db.filesDir, "lesson1.mp4").writeBytes(ByteArray(2048) { it.toByte() })
        server.db.t("moduleVideos").add("moduleId" to 1, "sort" to 1, "title" to "加法微课", "thumb" to "",
            "video" to "http://127.0.0.1:${server.port}/files/lesson1.mp4")
        val module = launch(QuestionActivity::class.java, Intent().putExtra("title", "口算练习").putExtra("id", 1)).get()
        waitFor("lesson header") { module.list().row(0)?.findViewById<View>(R.id.player) != null }
        assertEquals("10以内加法", module.list().rowText(1, R.id.title))
        // The downloader's service runs in its own process on a device: bind it here as the system would.
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        val svc = com.liulishuo.filedownloader.services.FileDownloadService.SeparateProcessService::class.java
        shadowOf(app).setComponentNameAndServiceForBindService(android.content.ComponentName(app, svc),
            org.robolectric.Robolectric.buildService(svc).create().get().onBind(Intent(app, svc)))
        module.list().row(0)!!.findViewById<View>(R.id.download).performClick()
        assertEquals("开始下载", lastToast())
        val file = java.io.File(android.os.Environment.getExternalStorageDirectory(), "盛唐风下载/lesson1.mp4")
        waitFor("downloaded file") { file.length() == 2048L }
    }

    /** Signs a user up and commits [score] for module [moduleId] through the app's API; returns the user's name. */
    private fun scorer(moduleId: Int, score: Int): String {
        signUp(1)
        runBlocking { ApiServiceClient.apiService.commitModule(json("integral" to score, "score" to score, "moduleId" to moduleId, "time" to 30)) }
        return server.db.users.all().last().s("name")
    }

    private fun androidx.fragment.app.Fragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()

    @Test
    fun moduleRankShowsTopScorersAndMine() {
        val top = scorer(3, 9000)
        val second = scorer(3, 8000)
        val me = scorer(3, 10)
        val rank = launch(RankActivity::class.java, Intent().putExtra("id", 3)).get()
        val module = rank.supportFragmentManager.fragments.filterIsInstance<RankFragment>()[0]
        waitFor("module rank") { module.text(R.id.no1Name) == top }
        assertEquals(listOf("9000分", second, "8000分", me, "10分"),
            listOf(module.text(R.id.no1Score), module.text(R.id.no2Name), module.text(R.id.no2Score), module.text(R.id.myName), module.text(R.id.myScore)))
        assertTrue(module.text(R.id.myRank).toInt() >= 3)
    }

    @Test
    fun totalRankSumsBestScores() {
        val me = scorer(2, 40000)
        runBlocking { ApiServiceClient.apiService.commitModule(json("integral" to 1, "score" to 1, "moduleId" to 2, "time" to 9)) }
        runBlocking { ApiServiceClient.apiService.commitModule(json("integral" to 2000, "score" to 2000, "moduleId" to 3, "time" to 9)) }
        val total = launch(TotalRankActivity::class.java).get().supportFragmentManager.fragments.filterIsInstance<RankFragment>()[0]
        waitFor("total rank") { total.text(R.id.myName) == me }
        assertEquals(listOf("1", me, "42000分"), listOf(total.text(R.id.myRank), total.text(R.id.no1Name), total.text(R.id.myScore)))
    }

    @Test
    fun postPictureDiscussionThenDeleteIt() {
        val me = login()
        val list = launch(DiscussListActivity::class.java, Intent().putExtra("id", 5)).get()
        list.click(R.id.writeDiscuss)
        val post = follow(PostDiscussActivity::class.java)
        post.click(R.id.post)
        assertFalse("nothing to post", post.isFinishing)
        shadowOf(post.application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        post.findViewById<android.view.ViewGroup>(R.id.imageBox).getChildAt(0).performClick()
        waitFor("album") { shadowOf(post).peekNextStartedActivityForResult() != null }
        val pic = java.io.File(post.cacheDir, "count.jpg").apply { writeBytes(ByteArray(64) { 7 }) }
        shadowOf(post).receiveResult(shadowOf(post).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent()
            .putParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS, arrayListOf(Photo(pic.name, Uri.fromFile(pic), pic.path, "image/jpeg"))))
        post.type(R.id.content, "先数个位再进位")
        post.click(R.id.post)
        waitFor("posted") { post.isFinishing }
        assertEquals("评论成功", lastToast())
        val c = server.db.comments.find { it.i("objectId") == 5 && it.i("userId") == me.id }.single()
        assertTrue(c.s("images").contains("/files/"))
        waitFor("my discussion listed") { list.list().rowText(0, R.id.content) == "先数个位再进位" }
        val row = list.list().row(0)!!
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(row.findViewById<View>(R.id.voiceLayout).visibility, row.findViewById<View>(R.id.images).visibility))
        row.findViewById<View>(R.id.delete).performClick()
        list.window.decorView.findViewById<View>(R.id.ok).performClick()
        waitFor("deleted") { server.db.comments[c.id] == null && list.list().rowText(0, R.id.content) == null }
    }

    @Test
    fun searchQuestionThenCollectAndAnswerIt() {
        val me = login()
        launch(LeanActivity::class.java).get().click(R.id.searchQuestion)
        val search = follow(LearnSearchActivity::class.java)
        search.type(R.id.searchEdit, "9 - 4")
        search.findViewById<TextView>(R.id.searchEdit).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitFor("results") { search.list().rowText(0, R.id.name) == "9 - 4 = ?" }
        assertEquals("数学", search.list().rowText(0, R.id.tag))
        search.list().row(0)!!.performClick()
        val q = follow(SearchQuestionActivity::class.java)
        waitFor("options") { q.list().row(2) != null }
        q.click(R.id.collectLayout)
        waitFor("collected") { lastToast() == "收藏成功" }
        assertTrue(server.db.has("fav:question", me.id, 4))
        q.list().row(2)!!.performClick()
        waitFor("wrong answer kept") { server.db.has("wrong", me.id, 4) }
        q.click(R.id.collectLayout)
        waitFor("uncollected") { lastToast() == "已取消收藏" }
        assertFalse(server.db.has("fav:question", me.id, 4))
        val again = launch(LearnSearchActivity::class.java).get()
        waitFor("search history") { again.findViewById<RecyclerView>(R.id.historyRecycler)?.rowText(0, R.id.keywordText) == "9 - 4" }
    }

    @Test
    fun wrongBookListsPractisesAndRemoves() {
        val me = login()
        runBlocking { ApiServiceClient.apiService.addIncorrectQuestion(3, 4); ApiServiceClient.apiService.addIncorrectQuestion(3, 5) }
        val book = launch(MyWrongActivity::class.java).get()
        lateinit var rows: RecyclerView
        waitFor("math tab with my wrong questions") {
            book.supportFragmentManager.fragments.filterIsInstance<MyWrongChildFragment>().firstOrNull()?.view
                ?.findViewById<RecyclerView>(R.id.recyclerView)?.also { rows = it }?.rowText(1, R.id.title) == "7 - 7 = ?"
        }
        assertEquals("9 - 4 = ?", rows.rowText(0, R.id.title))
        (rows.parent.parent as View).findViewById<View>(R.id.start).performClick()
        val practice = follow(WrongQuestionActivity::class.java)
        waitFor("first wrong question") { practice.text(R.id.content) == "9 - 4 = ?" && practice.list().row(0) != null }
        waitFor("clock runs") { practice.text(R.id.second).isNotEmpty() }
        practice.list().row(0)!!.performClick()
        waitFor("right answer moves on") { practice.text(R.id.indexText) == "2/2" }
        rows.row(0)!!.findViewById<View>(R.id.del).performClick()
        waitFor("removed") { rows.rowText(0, R.id.title) == "7 - 7 = ?" && rows.row(1) == null }
        assertEquals(listOf(5), server.db.targets("wrong", me.id))
    }

    @Test
    fun photographedWrongQuestionIsFiledAndDeleted() {
        val me = login()
        val crop = java.io.File(org.robolectric.RuntimeEnvironment.getApplication().cacheDir, "1_crop.jpg").apply { writeBytes(ByteArray(128) { 3 }) }
        val add = launch(NewWrongActivity::class.java, Intent().putExtra("cover", Uri.fromFile(crop))).get()
        waitFor("subjects and grades") { add.list(R.id.classRecycler).row(2) != null && add.list(R.id.gradeRecycler).row(1) != null }
        add.list(R.id.classRecycler).row(2)!!.performClick()
        add.list(R.id.gradeRecycler).row(1)!!.performClick()
        add.click(R.id.okBtn)
        waitFor("filed") { add.isFinishing }
        val w = server.db.t("wrongs").find { it.i("userId") == me.id }.single()
        assertEquals(listOf(2, 12), listOf(w.i("gradeId"), w.i("subjectId")))
        assertTrue(w.s("img").endsWith(".jpg"))
        val book = launch(MyWrongActivity::class.java).get()
        book.findViewById<ViewPager>(R.id.vp).currentItem = 1
        lateinit var rows: RecyclerView
        waitFor("english tab lists the photo") {
            book.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments + it }.filterIsInstance<IncludeWrongChildFragment>()
                .firstOrNull()?.view?.findViewById<RecyclerView>(R.id.recyclerView)?.also { rows = it }?.rowText(0, R.id.index) == "1"
        }
        rows.row(0)!!.findViewById<View>(R.id.del).performClick()
        book.window.decorView.findViewById<View>(R.id.ok).performClick()
        waitFor("deleted") { server.db.t("wrongs")[w.id] == null && rows.rowText(0, R.id.index) == null }
    }
}
