package com.valtabex.android.shengtangfeng.learn

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valtabex.android.shengtangfeng.JobTest
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.ui.learn.ClassSelectorActivity
import com.valtabex.android.shengtangfeng.ui.learn.ExercisesActivity
import com.valtabex.android.shengtangfeng.ui.learn.question.QuestionActivity
import com.valtabex.android.shengtangfeng.ui.my.learn.LeanActivity
import com.valtabex.android.shengtangfeng.ui.learn.question.GradesActivity
import com.valtabex.android.shengtangfeng.ui.learn.question.QuestionDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.valtabex.android.stubserver.i
import com.valtabex.android.stubserver.id
import org.junit.Before
import org.junit.Test
import kotlinx.coroutines.runBlocking
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.ui.learn.question.RankActivity
import com.valtabex.android.shengtangfeng.ui.my.rank.TotalRankActivity
import com.valtabex.android.stubserver.s
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.annotation.Config

/** A tall screen, so every option row of a question is laid out. */
@Config(qualifiers = "w360dp-h1200dp")
class LearnTest : JobTest() {
    /** The host plays any sound the app asks for (the answer sounds are on by default). */
    @Before
    fun playableSounds() = ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }

    private fun <T : Activity> follow(cls: Class<T>): T {
        val i = nextStarted()!!
        assertEquals(cls.name, i.component?.className)
        return launch(cls, i).get()
    }

    private fun Activity.list(id: Int = R.id.recyclerView) = findViewById<RecyclerView>(id)
    private fun RecyclerView.row(pos: Int) = findViewHolderForAdapterPosition(pos)?.itemView
    private fun RecyclerView.rowText(pos: Int, id: Int) = row(pos)?.findViewById<TextView>(id)?.text?.toString()

    @Test
    fun pickSubjectGradeAndModule() {
        signUp(1)
        val lean = launch(LeanActivity::class.java).get()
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
    }

    @Test
    fun moduleLessonVideoDownloads() {
        signUp(1)
        java.io.File(server.db.filesDir, "lesson1.mp4").writeBytes(ByteArray(2048) { it.toByte() })
        server.db.t("moduleVideos").add("moduleId" to 1, "sort" to 1, "title" to "加法微课", "thumb" to "",
            "video" to "http://127.0.0.1:${server.port}/files/lesson1.mp4")
        val module = launch(QuestionActivity::class.java, Intent().putExtra("title", "口算练习").putExtra("id", 1)).get()
        waitFor("lesson header") { module.list().row(0)?.findViewById<android.view.View>(R.id.player) != null }
        assertEquals("10以内加法", module.list().rowText(1, R.id.title))
        // The downloader's service runs in its own process on a device: bind it here as the system would.
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        val svc = com.liulishuo.filedownloader.services.FileDownloadService.SeparateProcessService::class.java
        org.robolectric.Shadows.shadowOf(app).setComponentNameAndServiceForBindService(android.content.ComponentName(app, svc),
            org.robolectric.Robolectric.buildService(svc).create().get().onBind(Intent(app, svc)))
        module.list().row(0)!!.findViewById<android.view.View>(R.id.download).performClick()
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
        val module = rank.supportFragmentManager.fragments[0]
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
        val total = launch(TotalRankActivity::class.java).get().supportFragmentManager.fragments[0]
        waitFor("total rank") { total.text(R.id.myName) == me }
        assertEquals(listOf("1", me, "42000分"), listOf(total.text(R.id.myRank), total.text(R.id.no1Name), total.text(R.id.myScore)))
    }
}
