/*
 * Lets the user assign a list of questions, passed in by the caller, as homework to one or more
 * classes. start puts the questions into the intent, and onCreate runs init, which reads them
 * back, totals their scores and loads classes, subjects and job names through ClassViewModel. The
 * subject and job-name lists fill in asynchronously and are read only later, by the picker click
 * handlers, so a picker opened before its load returns gets an empty list. submit checks the form
 * fields in a fixed order, sends the homework and, on response code 1000, posts
 * HOME_WORK_RESULT_OK and closes the screen.
 */
package com.valtabex.android.shengtangfeng.ui.sclass.question

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.valtabex.android.common.base.BaseActionBarActivity
import com.valtabex.android.common.entity.NameEntity
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.common.formateDate
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.SelectClassAdapter
import com.valtabex.android.shengtangfeng.api.QuestionEntity
import com.valtabex.android.shengtangfeng.getColorCompat
import com.valtabex.android.shengtangfeng.showSingleIndexSelector
import com.valtabex.android.shengtangfeng.showSingleSelector
import com.valtabex.android.shengtangfeng.ui.sclass.ClassViewModel
import java.io.Serializable
import kotlinx.android.synthetic.main.activity_homework_select_class.*
import splitties.toast.toast

class HomeworkSelectClassActivity : BaseActionBarActivity() {
    private val classAdapter: SelectClassAdapter by lazy { SelectClassAdapter() }
    private val viewModel by viewModels<ClassViewModel>()
    /**
     * Questions taken from the intent extra; submit sends their ids, and init sums their scores
     * for the header text.
     */
    private var questionList: List<QuestionEntity> = arrayListOf()
    var subjectList: List<NameEntity> = arrayListOf()
    private var jobNameList: List<NameEntity> = arrayListOf()
    /**
     * Set only by the subject picker; submit reads its id alongside the displayed subject name.
     */
    var subjectEntity: NameEntity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_homework_select_class)
        init()
        setActionBarTitle("布置作业")
        initRecyclerView()
    }

    private fun init() {
        // The cast expects the ArrayList that start stores under the same "question" key.
        questionList = intent.getSerializableExtra("question") as ArrayList<QuestionEntity>
        // For example, three questions scoring 2, 3 and 5 give a header showing 3 questions with a
        // full score of 10.
        var totalCount = 0
        questionList.forEach {
            totalCount += it.score
        }
        count.text = "已选择" + questionList.size + "道题（满分" + totalCount + "）"
        // The callback replaces the adapter contents with the filtered classes.
        viewModel.getMyClass {
            // only classes with status 0 can receive homework
            val responseClassList = it.filter { it.classStatus == 0 }.toMutableList()
            classAdapter.setNewInstance(responseClassList)
        }
        jobName.setOnClickListener {
            val list = jobNameList.map { it.name }.toMutableList()
            showSingleSelector(list) {
                jobName.text = it
            }
        }
        subjectName.setOnClickListener {
            val list = subjectList.map { it.name }.toMutableList()
            // The index selector returns a position, which maps back to the entity in subjectList,
            // so the subject id stays paired with the name shown.
            showSingleIndexSelector(list) {
                subjectEntity = subjectList[it]
                subjectName.text = subjectEntity?.name
            }
        }
        last.setOnClickListener {
            onBackPressed()
        }
        viewModel.getQuestionSubject {
            subjectList = it
        }
        viewModel.getJobName {
            jobNameList = it
        }
        // The flags turn on year, month, day, hour and minute and turn off seconds; the chosen
        // date is stored only as formatted text in deadline, which submit sends as it is.
        val pvTime = TimePickerBuilder(this) { date, view ->
            deadline.text = date.formateDate()
        }
            .setType(booleanArrayOf(true, true, true, true, true, false))
            .setSubmitColor(getColorCompat(R.color.red))
            .setCancelColor(getColorCompat(R.color.red))
            .build()
        deadline.setOnClickListener {
            pvTime.show()
        }
        submit.setOnClickListener {
            submit()
        }

    }

    private fun submit() {
        // The checks run in this order, and the first failed check shows a toast and stops
        // submission.
        if (classAdapter.data.isEmpty()) {
            toast("请选择班级")
            return
        }
        if (jobName.text.isBlank()) {
            toast("请选择作业名称")
            return
        }
        if (subjectName.text.isBlank()) {
            toast("请选择学科")
            return
        }

        if (deadline.text.isBlank()) {
            toast("请设置截止时间")
            return
        }
        if (classAdapter.selectedList.isEmpty()) {
            toast("请请选择班级")
            return
        }
        // Sends the ids of the selected classes, the deadline text, the job name, the question
        // ids, and the subject id and name.
        viewModel.putHomework(
            classAdapter.selectedList.map { it.classId }.toMutableList(),
            deadline.text.toString(),
            jobName.text.toString(), questionList.map { it.id }.toMutableList(),
            subjectEntity!!.id,subjectName.text.toString()
        ) {
            toast(it.message)
            // Only code 1000 counts as success; any other code shows its message and leaves the
            // form open for another try.
            if (it.code == 1000) {
                postEvent(EventMessage.EventState.HOME_WORK_RESULT_OK, "")
                finish()
            }

        }
    }

    private fun initRecyclerView() {
        // The layout manager reports that it cannot scroll vertically, so the class list never
        // scrolls by itself.
        recyclerView.layoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        recyclerView.adapter = classAdapter
        recyclerView.isFocusable = false
    }

    companion object {
        @JvmStatic
        fun start(context: Context, list: ArrayList<QuestionEntity>) {
            // The list goes in as Serializable so that init can read it back with
            // getSerializableExtra.
            val starter = Intent(context, HomeworkSelectClassActivity::class.java)
                .putExtra("question", list as Serializable)
            context.startActivity(starter)
        }
    }
}
