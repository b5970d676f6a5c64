package com.valtabex.android.shengtangfeng.sclass

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.contrarywind.view.WheelView
import com.google.gson.Gson
import com.valtabex.android.shengtangfeng.StudentHeadImageAdapter
import com.valtabex.android.shengtangfeng.api.QuestionEntity
import com.valtabex.android.shengtangfeng.api.Student
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.ui.sclass.ClassDetailsActivity
import com.valtabex.android.shengtangfeng.ui.sclass.ClassQuestionDetailsActivity
import com.valtabex.android.shengtangfeng.ui.sclass.ClassRankActivity
import com.valtabex.android.shengtangfeng.ui.sclass.ClassRankFragment
import com.valtabex.android.shengtangfeng.ui.sclass.ClassStudentActivity
import com.valtabex.android.shengtangfeng.ui.sclass.OperationDetailsActivity
import com.valtabex.android.shengtangfeng.ui.sclass.StudentListActivity
import com.valtabex.android.shengtangfeng.ui.sclass.question.AddHomeworkActivity
import com.valtabex.android.shengtangfeng.ui.sclass.question.AddHomeworkFragment
import com.valtabex.android.shengtangfeng.ui.sclass.question.AddQuestionActivity
import com.valtabex.android.shengtangfeng.ui.sclass.question.ConfirmQuestionActivity
import com.valtabex.android.shengtangfeng.ui.sclass.question.HomeworkSelectClassActivity
import com.valtabex.android.shengtangfeng.ui.sclass.question.LearnQuestionBankChildFragment
import com.valtabex.android.shengtangfeng.ui.sclass.question.LibQuestionDetailsActivity
import com.valtabex.android.shengtangfeng.ui.sclass.question.QuestionBankActivity
import com.valtabex.android.shengtangfeng.ui.sclass.question.QuestionBankChildFragment
import com.valtabex.android.shengtangfeng.ui.sclass.question.SharedQuestionBankChildFragment
import com.valtabex.android.shengtangfeng.ui.sclass.student.StudentHomeworkActivity
import com.valtabex.android.stubserver.b
import com.valtabex.android.stubserver.i
import com.valtabex.android.stubserver.id
import com.valtabex.android.stubserver.ints
import com.valtabex.android.stubserver.s
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

class HomeworkTest : ClassJobTest() {
    private inline fun <reified F : Fragment> FragmentActivity.page(crossinline match: (Bundle) -> Boolean): F? =
        supportFragmentManager.all().filterIsInstance<F>().firstOrNull { match(it.requireArguments()) && it.view != null }

    private fun overview(classId: Int, jobId: Int) = launch(OperationDetailsActivity::class.java, Intent().putExtra("class_id", classId)
        .putExtra("job_id", jobId).putExtra("class_name", "1班").putExtra("title", "数学-作业")).get()

    private fun studentResult(userId: Int, classId: Int, jobId: Int) = launch(ClassStudentActivity::class.java, Intent().putExtra("user_id", userId)
        .putExtra("class_id", classId).putExtra("job_id", jobId).putExtra("job_name", "作业")).get()

    /** My bank counts my questions per type and filters them; the shared bank's type filter narrows its list; the 淘学 bank's type filter too. */
    @Test
    fun myQuestionBankCountsAndFilters() {
        val t = login(2)
        val choice = unique("选择题干")
        val sub = unique("主观题干")
        question(t, 0, choice, share = 1); question(t, 1, sub, share = 1)
        val bank = launch(QuestionBankActivity::class.java).get()
        var all: View? = null
        waitFor("my bank") { all = bank.page<QuestionBankChildFragment> { it.getInt("type") == 0 && it.getInt("subject") == 0 }?.view
            all?.findViewById<TextView>(R.id.allNum)?.text == "全部(2)" }
        assertEquals("主观题(1)", all!!.findViewById<TextView>(R.id.subjectiveNum).text.toString())
        val list = all!!.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("questions") { list.rowText(0, R.id.title) == sub && list.rowText(1, R.id.title) == choice }
        all!!.findViewById<RadioButton>(R.id.choiceNum).performClick()
        waitFor("choice only") { (list.adapter as BaseQuickAdapter<*, *>).data.map { (it as QuestionEntity).title } == listOf(choice) }
        assertEquals("选择题", list.rowText(0, R.id.question_title))
        var math: View? = null
        fun shared() = (math!!.findViewById<RecyclerView>(R.id.recyclerView).adapter as BaseQuickAdapter<*, *>).data.map { it as QuestionEntity }
        waitFor("shared 数学") { math = bank.page<SharedQuestionBankChildFragment> { it.getInt("subject") == 2 }?.view
            math != null && shared().map { it.title }.containsAll(listOf(choice, sub)) }
        math!!.findViewById<RadioButton>(R.id.subjectiveNum).performClick()
        waitFor("subjective only") { shared().any { it.title == sub } && shared().all { it.type.value == 1 } }
        bank.findViewById<ViewPager>(R.id.vp).currentItem = 1
        waitFor("淘学 subjects") { (bank.findViewById<ViewPager>(R.id.vp3).adapter?.count ?: 0) > 2 }
        bank.findViewById<ViewPager>(R.id.vp3).currentItem = 2
        var learn: View? = null
        waitFor("淘学 数学") { learn = bank.page<LearnQuestionBankChildFragment> { it.getInt("type") == 1 && it.getInt("subject") == 2 }?.view; learn != null }
        val titles = { (learn!!.findViewById<RecyclerView>(R.id.recyclerView).adapter as BaseQuickAdapter<*, *>).data.map { (it as QuestionEntity).title } }
        waitFor("all") { titles().isNotEmpty() }
        learn!!.findViewById<RadioButton>(R.id.subjectiveNum).performClick()
        waitFor("no subjective 淘学 question") { titles().isEmpty() }
        learn!!.findViewById<RadioButton>(R.id.choiceNum).performClick()
        waitFor("choice") { "3 + 4 = ?" in titles() }
    }

    /** Another teacher's shared question is favoured; my own is opened for editing and deleted. */
    @Test
    fun questionFavouredEditedDeleted() {
        val shared = question(login(2), 0, unique("共享题"), share = 1)
        val t = login(2)
        val own = question(t, 1, unique("我的题"))
        val d = launch(LibQuestionDetailsActivity::class.java, Intent().putExtra("id", shared)).get()
        waitFor("detail") { d.text(R.id.type) == "共享题库" }
        assertEquals(listOf("数学-一年级", "10分", "收藏"), listOf(d.text(R.id.questionGrade), d.text(R.id.score), d.text(R.id.collection)))
        d.click(R.id.collection)
        assertToast("收藏成功")
        assertTrue(server.db.has("fav:question", t.id, shared))
        val mine = launch(LibQuestionDetailsActivity::class.java, Intent().putExtra("id", own)).get()
        waitFor("own question") { mine.text(R.id.type) == "我的题库" }
        assertEquals(View.VISIBLE, mine.findViewById<View>(R.id.moreLayout).visibility)
        mine.click(R.id.editLayout)
        assertEquals(own, started(AddQuestionActivity::class.java).getIntExtra("id", 0))
        mine.click(R.id.delLayout)
        mine.confirm()
        assertToast("删除成功")
        assertEquals(null, server.db.t("questions")[own])
    }

    private fun AddQuestionActivity.dictionariesLoaded() =
        waitFor("subjects, grades, scores") { subjectList.isNotEmpty() && gradeList.isNotEmpty() && (field("scoreList") as List<*>).isNotEmpty() }

    /** A teacher writes a choice question (options and the reference answer are required) and a subjective one. */
    @Test
    fun teacherWritesChoiceAndSubjectiveQuestions() {
        val t = login(2)
        val title = unique("3+4=?")
        val add = launch(AddQuestionActivity::class.java).get()
        add.dictionariesLoaded()
        add.type(R.id.questionTitle, title)
        add.click(R.id.subjectName); add.pick(1)
        add.click(R.id.gradeName); add.pick(0)
        add.click(R.id.score); add.pick(9)
        add.click(R.id.submit)
        assertToast("请设置选项")
        listOf("6", "7", "8", "9").forEachIndexed { i, o -> add.list(R.id.optionRecycler).row(i)!!.findViewById<TextView>(R.id.option).text = o }
        add.click(R.id.submit)
        assertToast("请设置参考答案")
        add.click(R.id.answer); add.pick(1)
        add.click(R.id.submit)
        assertToast("添加成功")
        val q = server.db.t("questions").first { it.s("title") == title }!!
        assertEquals(listOf(0, "B", 10, 2, 1, t.id), listOf(q.i("type"), q.s("answer"), q.i("score"), q.i("subjectId"), q.i("gradeId"), q.i("userId")))
        assertEquals(listOf("6", "7", "8", "9"), (q["options"] as List<*>).map { (it as Map<*, *>)["content"] })
        val sub = launch(AddQuestionActivity::class.java).get()
        sub.dictionariesLoaded()
        sub.type(R.id.questionTitle, "$title 简述理由")
        sub.click(R.id.subjectName); sub.pick(1)
        sub.click(R.id.gradeName); sub.pick(0)
        sub.click(R.id.score); sub.pick(4)
        sub.click(R.id.subjective)
        assertEquals(View.GONE, sub.findViewById<View>(R.id.choiceOption).visibility)
        sub.click(R.id.submit)
        waitFor("subjective stored") { server.db.t("questions").first { it.s("title") == "$title 简述理由" }?.i("type") == 1 }
    }

    /** Editing a question: the screen opens filled in and saves the question, here turned into an offline one. */
    @Test
    fun teacherEditsQuestion() {
        val t = login(2)
        val id = question(t, 1, unique("旧题干"))
        val edit = launch(AddQuestionActivity::class.java, Intent().putExtra("id", id)).get()
        edit.dictionariesLoaded()
        waitFor("filled in") { edit.text(R.id.score) == "10" }
        assertTrue(edit.findViewById<RadioButton>(R.id.subjective).isChecked)
        edit.type(R.id.questionTitle, "新题干")
        answered(edit)
        val before = server.db.t("questions")[id]!!.let { listOf(it.i("subjectId"), it.i("gradeId")) }
        edit.click(R.id.offline)
        assertFalse(edit.findViewById<RadioButton>(R.id.online).isChecked)
        edit.click(R.id.submit)
        assertToast("修改成功")
        assertEquals(listOf("新题干", 2) + before, server.db.t("questions")[id]!!.let { listOf(it.s("title"), it.i("type"), it.i("subjectId"), it.i("gradeId")) })
    }

    /** Editing a question: a choice question already at six options gets no seventh. */
    @Test
    fun editedQuestionKeepsSixOptionsAtMost() {
        val id = question(login(2), 0, options = listOf("1", "2", "3", "4", "5", "6"))
        val edit = launch(AddQuestionActivity::class.java, Intent().putExtra("id", id)).get()
        waitFor("six options") { edit.list(R.id.optionRecycler).adapter!!.itemCount == 6 }
        edit.click(R.id.addOption)
        assertEquals(6, edit.list(R.id.optionRecycler).adapter!!.itemCount)
    }

    /** A teacher picks a question, confirms it and assigns it to a class with a name, subject and deadline. */
    @Test
    fun teacherAssignsHomework() {
        val t = login(2)
        val cid = newClass(t)
        val title = unique("作业题")
        val qid = question(t, 0, title)
        val add = launch(AddHomeworkActivity::class.java).get()
        waitFor("subject tabs") { add.findViewById<ViewPager>(R.id.vp).adapter?.count == 2 + server.db.t("subjects").all().size }
        add.findViewById<ViewPager>(R.id.vp).currentItem = 3
        var math: View? = null
        waitFor("数学 questions") { math = add.page<AddHomeworkFragment> { it.getInt("type") == 0 && it.getInt("subject") == 2 }?.view
            math?.findViewById<RecyclerView>(R.id.recyclerView)?.rowText(0, R.id.title) == title }
        math!!.findViewById<RecyclerView>(R.id.recyclerView).row(0)!!.findViewById<View>(R.id.checkbox).performClick()
        waitFor("count") { add.text(R.id.confirm) == "确定选择(1)" }
        add.click(R.id.confirm)
        val confirm = follow(ConfirmQuestionActivity::class.java)
        assertEquals("已选择1道题", confirm.text(R.id.count))
        confirm.click(R.id.next)
        val pick = follow(HomeworkSelectClassActivity::class.java)
        assertEquals("已选择1道题（满分10）", pick.text(R.id.count))
        waitFor("classes, names, subjects") { pick.list().row(0) != null && (pick.field("jobNameList") as List<*>).isNotEmpty() && pick.subjectList.isNotEmpty() }
        pick.list().row(0)!!.findViewById<View>(R.id.checkbox).performClick()
        pick.click(R.id.jobName); pick.pick(0)
        pick.click(R.id.subjectName); pick.pick(1)
        pick.click(R.id.deadline)
        val time = ShadowDialog.getLatestDialog().window!!.decorView
        val year = time.all<WheelView>().first()
        year.turnTo(year.currentItem + 1)
        time.all<TextView>().first { it.text == "确定" }.performClick()
        pick.click(R.id.submit)
        assertToast("布置成功")
        val job = server.db.t("jobs").first { it.i("pusherId") == t.id }!!
        assertEquals(listOf(listOf(cid), listOf(qid), "数学", pick.text(R.id.jobName)),
            listOf(job.ints("classIds"), job.ints("questionIds"), job.s("subjectName"), job.s("jobName")))
    }

    private fun View.tree(): List<View> = listOf(this) + if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).tree() } else emptyList()
    private inline fun <reified V : View> View.all(): List<V> = tree().filterIsInstance<V>()

    /** The overview counts submissions, ranks the students and lists the questions; a late student is reminded. */
    @Test
    fun overviewCountsAndRemindsLateStudent() {
        val t = login(2)
        val cid = newClass(t)
        val s1 = login(1); join(s1, cid, t)
        val s2 = login(1); join(s2, cid, t)
        val q = question(t, 0, unique("单选"))
        val jid = homework(t, cid, listOf(q))
        submit(s1, cid, jid, mapOf(q to "B"))
        use(t)
        val o = overview(cid, jid)
        waitFor("figures") { o.text(R.id.submit) == "1" && o.text(R.id.no1Name) == s1.user.name }
        assertEquals(listOf("1", "1", "100%"), listOf(o.text(R.id.noSubmit), o.text(R.id.correctNum), o.text(R.id.accuracy)))
        waitFor("questions") { o.list().rowText(0, R.id.grade) == "正确率 100%" }
        generateSequence { nextStarted() }.count()
        o.click(R.id.radio2)
        assertEquals(listOf(ClassRankActivity::class.java.name), generateSequence { nextStarted() }.map { it.component?.className }.toList())
        assertNotEquals("淘学题库", o.list().rowText(0, R.id.bankType))
        o.click(R.id.studentAll)
        val students = follow(StudentListActivity::class.java)
        waitFor("students") { students.text(R.id.noSubmitNum) == "未提交(1)" }
        val late = (0..1).map { students.list().row(it)!! }.first { it.texts().contains(s2.user.name) }
        late.findViewById<View>(R.id.call).performClick()
        assertToast("已提醒")
        assertEquals(jid, server.db.t("messages").first { it.s("kind") == "remind" && it.i("userId") == s2.id }!!.i("objectId"))
    }

    /** Rows 4 and 5 of the overview's ranking, hidden while few have handed in, show once more have and the page is refreshed. */
    @Test
    fun overviewRankingRowsComeBackOnRefresh() {
        val t = login(2)
        val cid = newClass(t)
        val students = (1..5).map { login(1).also { s -> join(s, cid, t) } }
        val q = question(t, 0)
        val jid = homework(t, cid, listOf(q))
        use(t)
        val o = overview(cid, jid)
        waitFor("rows 4 and 5 hidden") { o.findViewById<View>(R.id.no4Layout).visibility == View.GONE && o.findViewById<View>(R.id.no5Layout).visibility == View.GONE }
        students.forEach { submit(it, cid, jid, mapOf(q to "B")) }
        use(t)
        o.onRefresh()
        waitFor("five ranked") { o.text(R.id.submit) == "5" && o.text(R.id.no5Name).isNotEmpty() }
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), listOf(R.id.no4Layout, R.id.no5Layout).map { o.findViewById<View>(it).visibility })
    }

    /** The teacher scores a subjective answer question by question. */
    @Test
    fun teacherScoresSubjectiveAnswer() {
        val t = login(2)
        val cid = newClass(t)
        val s = login(1); join(s, cid, t)
        val q = question(t, 1, unique("简答"))
        val jid = homework(t, cid, listOf(q))
        submit(s, cid, jid, mapOf(q to "我的解答"))
        use(t)
        val o = overview(cid, jid)
        waitFor("question") { o.list().row(0) != null }
        o.list().row(0)!!.performClick()
        val d = follow(ClassQuestionDetailsActivity::class.java)
        waitFor("not scored") { d.text(R.id.notScoreNum) == "未打分（1）" }
        val row = d.list(R.id.notScoreRecycler).row(0)!!
        assertTrue(row.texts().contains("答: 我的解答"))
        row.findViewById<View>(R.id.eva).performClick()
        waitFor("scores") { d.layer<RecyclerView>(R.id.recyclerView)?.row(7) != null }
        d.layer<RecyclerView>(R.id.recyclerView)!!.row(7)!!.performClick()
        waitFor("scored") { d.text(R.id.haltNum) == "半对（1）" }
        assertEquals("未打分（0）", d.text(R.id.notScoreNum))
        val a = server.db.t("answers").first { it.i("jobId") == jid && it.i("userId") == s.id }!!
        assertEquals(listOf(8, true), listOf(a.i("score"), a.b("marked")))
    }

    /** A low score shown in a row reused from a full score's loses its green answer colour. */
    @Test
    fun reusedStudentRowDropsTheFullScoresColour() {
        fun student(score: Double) = Gson().fromJson("""{"name":"学生","headImage":"","tails":{"userAnswer":"答","score":$score}}""", Student::class.java)
        val adapter = StudentHeadImageAdapter(10.0).apply { setList(listOf(student(10.0), student(2.0))) }
        val holder = adapter.onCreateViewHolder(FrameLayout(RuntimeEnvironment.getApplication()), 0)
        adapter.onBindViewHolder(holder, 0)
        adapter.onBindViewHolder(holder, 1)
        assertNotEquals(RuntimeEnvironment.getApplication().getColor(R.color.color_61C565), holder.getView<TextView>(R.id.questionName).currentTextColor)
    }

    /** After a written answer, the next written question opens with an empty box. */
    @Test
    fun nextWrittenQuestionStartsEmpty() {
        val t = login(2)
        val cid = newClass(t)
        val s = login(1); join(s, cid, t)
        val jid = homework(t, cid, listOf(question(t, 1), question(t, 1)))
        use(s)
        val hw = launch(StudentHomeworkActivity::class.java, Intent().putExtra("job_id", jid).putExtra("class_id", cid).putExtra("job_name", "作业")).get()
        waitFor("first question") { hw.text(R.id.indexText) == "1/2" }
        hw.type(R.id.edit, "第一题答案")
        hw.click(R.id.next)
        waitFor("second question") { hw.text(R.id.indexText) == "2/2" }
        assertEquals("", hw.text(R.id.edit))
    }

    /** The teacher reads a student's result and adds a remark, which the student then reads. */
    @Test
    fun teacherRemarksOnStudentResult() {
        val t = login(2)
        val cid = newClass(t)
        val s = login(1); join(s, cid, t)
        val q = question(t, 0); val q2 = question(t, 1)
        val jid = homework(t, cid, listOf(q, q2))
        submit(s, cid, jid, mapOf(q to "B", q2 to "我的解答"))
        use(t)
        val r = studentResult(s.id, cid, jid)
        waitFor("result") { r.text(R.id.score) == "10" }
        assertEquals(listOf(s.user.name, "添加评语"), listOf(r.text(R.id.name), r.text(R.id.commentTitle)))
        r.type(R.id.commentEdit, "思路清晰")
        r.click(R.id.commentSave)
        assertToast("评语已保存")
        use(s)
        val mine = studentResult(s.id, cid, jid)
        waitFor("remark") { mine.text(R.id.commentEdit) == "思路清晰" }
        assertEquals("教师评语", mine.text(R.id.commentTitle))
        mine.list(R.id.answerSheetRecycler).row(3)!!.performClick() // after the headers 选择题, q and 主观题和线下题: q2
        assertEquals(1, started(StudentHomeworkActivity::class.java).getIntExtra("index", -1))
    }

    /** The score ranking puts the better student first and shows a student his own place. */
    @Test
    fun rankingByScore() {
        val t = login(2)
        val cid = newClass(t)
        val s1 = login(1); join(s1, cid, t)
        val s2 = login(1); join(s2, cid, t)
        val q1 = question(t, 0); val q2 = question(t, 0)
        val jid = homework(t, cid, listOf(q1, q2))
        submit(s1, cid, jid, mapOf(q1 to "B", q2 to "A"))
        submit(s2, cid, jid, mapOf(q1 to "B", q2 to "B"))
        use(s1)
        val rank = launch(ClassRankActivity::class.java, Intent().putExtra("class_id", cid).putExtra("job_id", jid).putExtra("index", 0).putExtra("jobName", "作业")).get()
        var v: View? = null
        waitFor("ranking") { v = rank.page<ClassRankFragment> { it.getInt("type") == 1 }?.view; v?.findViewById<TextView>(R.id.no1Name)?.text == s2.user.name }
        assertEquals(listOf("20分", s1.user.name, "2", "10分"), listOf(R.id.no1Score, R.id.no2Name, R.id.myRank, R.id.myScore).map { v!!.findViewById<TextView>(it).text.toString() })
    }

    /** A student opens the homework from the class home, answers a choice and a written question and hands it in. */
    @Test
    fun studentDoesHomework() {
        val t = login(2)
        val cid = newClass(t)
        val s = login(1); join(s, cid, t)
        val q1 = question(t, 0); val q2 = question(t, 1)
        val job = unique("课后练习")
        val jid = homework(t, cid, listOf(q1, q2), job)
        use(s)
        val home = launch(ClassDetailsActivity::class.java, Intent().putExtra("id", cid)).get()
        waitFor("homework") { home.list().rowText(0, R.id.title) == job }
        home.list().row(0)!!.findViewById<View>(R.id.answerQuestionsLayout).performClick()
        val hw = follow(StudentHomeworkActivity::class.java)
        waitFor("first question") { hw.text(R.id.indexText) == "1/2" && hw.list().row(1) != null }
        hw.list().row(1)!!.performClick()
        waitFor("second question") { hw.text(R.id.indexText) == "2/2" }
        assertEquals("提交", hw.text(R.id.next))
        waitFor("answer stored") { server.db.t("answers").first { it.i("questionId") == q1 && it.i("userId") == s.id }?.b("correct") == true }
        hw.type(R.id.edit, "我的答案")
        hw.click(R.id.next)
        assertToast("提交成功")
        assertEquals(s.id, started(ClassStudentActivity::class.java).getIntExtra("user_id", 0))
        assertTrue(server.db.t("userJobs").first { it.i("jobId") == jid && it.i("userId") == s.id } != null)
        waitFor("last answer stored") { server.db.t("answers").first { it.i("questionId") == q2 && it.i("userId") == s.id }?.s("userAnswer") == "我的答案" }
    }
}
