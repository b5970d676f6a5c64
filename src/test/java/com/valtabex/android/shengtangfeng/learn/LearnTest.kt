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
import org.junit.Test
import org.robolectric.annotation.Config

/** A tall screen, so every option row of a question is laid out. */
@Config(qualifiers = "w360dp-h1200dp")
class LearnTest : JobTest() {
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
        try { waitFor("questions") { q.text(R.id.indexText) == "1/3" && q.list().row(2) != null } } finally { println("DBG ${q.text(R.id.indexText)} ${q.list().adapter?.itemCount} ${q.list().childCount} ${q.list().width}x${q.list().height} ${(q.list().parent as android.view.View).height} ${q.window.decorView.height} ${q.intent.extras?.keySet()?.map { it to q.intent.extras?.get(it) }}") }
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
}
