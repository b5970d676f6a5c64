/*
 * Shows one student's result for one class homework. The screen reads the student, class and
 * homework ids from the launching intent, asks ClassViewModel for that student's answers, and
 * fills in the avatars, name, score, time and comment box from the reply. The questions are split
 * into a choice-question section and a section for every other type, then shown as a six-column
 * grid whose cell colours reflect each question's state. Students see the teacher's comment
 * read-only and get a rank button; other users can type and save a comment, which needs the
 * userJobId that arrives with the answers.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import com.valtabex.android.common.base.BaseActivity
import com.valtabex.android.common.widget.CircleTextView
import com.valtabex.android.common.closeSoftKeyInput
import com.valtabex.android.common.initSystemBar
import com.valtabex.android.common.loadImage
import com.valtabex.android.common.ms2HMS
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.getColorCompat
import com.valtabex.android.shengtangfeng.isStudent
import com.valtabex.android.shengtangfeng.makeGone
import com.valtabex.android.shengtangfeng.makeInVisible
import com.valtabex.android.shengtangfeng.makeVisible
import com.valtabex.android.shengtangfeng.api.QuestionResult
import com.valtabex.android.shengtangfeng.ui.chat.ChatHomePageActivity
import com.valtabex.android.shengtangfeng.ui.sclass.student.StudentHomeworkActivity
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import kotlinx.android.synthetic.main.activity_class_student.*
import splitties.toast.toast

class ClassStudentActivity : BaseActivity() {
    private var jobId: Int = 0
    private var classId: Int = 0
    private var userId: Int = 0
    /**
     * Stays 0 until getStudentAnswer replies, so a comment saved before the data loads is sent
     * with 0.
     */
    private var userJobId: Int = 0
    private val viewModel by viewModels<ClassViewModel>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_class_student)
        initSystemBar(this, false, toolbar)
        action_bar_title.text = intent.getStringExtra(JOB_NAME)
        back_layout.setOnClickListener {
            onBackPressed()
        }
        init()
        // Students only read the comment and can open the ranking; other users edit and save the
        // comment and get no ranking button.
        if (isStudent()) {
            commentTitle.text = "教师评语"
            commentSave.makeInVisible()
            rank.makeVisible()
        } else {
            commentTitle.text = "添加评语"
            commentSave.makeVisible()
            rank.makeGone()
        }
        rank.setOnClickListener {
            // classId and jobId are already set by init(), which runs before any click can happen.
            ClassRankActivity.start(this, classId, jobId, 0, intent.getStringExtra(JOB_NAME))
        }
        headImage2.setOnClickListener {
            ChatHomePageActivity.start(this,userId.toString())
        }
        // Runs after init() so the ids passed to the view model come from the intent rather than
        // the default 0.
        getData()
    }

    private fun init() {
        // A missing extra falls back to 0.
        jobId = intent.getIntExtra(JOB_ID, 0)
        classId = intent.getIntExtra(CLASS_ID, 0)
        userId = intent.getIntExtra(USER_ID, 0)
        commentSave.setOnClickListener {
            closeSoftKeyInput()
            // isBlank also rejects text made only of spaces or line breaks.
            if (commentEdit.text.toString().isBlank()) {
                toast("请填写评语!")
            } else {
                // The callback shows whatever message comes back in the result.
                viewModel.addRemark(commentEdit.text.toString(), userJobId) {
                    toast(it.message)
                }
            }
        }

    }

    //编辑可用
    private fun editFocusable(focusable: Boolean) {
        commentEdit.setFocusable(focusable)
        commentEdit.setFocusableInTouchMode(focusable)
        if (focusable && !isStudent()) commentEdit.requestFocus()
        // For a student this block runs after the lines above, so the box ends up unfocusable and
        // its layout hidden whatever value was passed in.
        if (isStudent()) {
            commentEdit.setFocusable(false);
            commentEdit.setFocusableInTouchMode(false);
            commentLayout.makeGone()
        }
    }

    private fun getData() {
        viewModel.getStudentAnswer(classId, jobId, userId) {
            userJobId = it.userJobId
            it.teacherHeadImage.loadImage(headImage)
            it.headImage.loadImage(headImage2)
            name.text = it.name
            score.text = it.score.toString()
            time.text = it.time.ms2HMS()
            // A null or blank comment leaves the box's current text untouched rather than clearing
            // it.
            if (!it.comment.isNullOrBlank()) {
                commentEdit.setText(it.comment)
            }
            if (isStudent()) {
                commentEdit.setFocusable(false);
                commentEdit.setFocusableInTouchMode(false);
                commentSave.makeInVisible()
            }
            // Each list starts with its own header item, so both section titles are shown even
            // when a section has no questions.
            var resultList = mutableListOf<QuestionResult>()
            resultList.add(
                QuestionResult(
                    title = "选择题",
                    isHeader = true,
                )
            )
            var questionList = mutableListOf<QuestionResult>()
            questionList.add(
                QuestionResult(
                    title = "主观题和线下题",
                    isHeader = true,
                )
            )
            // Numbers follow the server's order, not the grid's: for [choice, essay, choice] the
            // indexes are 1, 2, 3 and the grid shows header, 1, 3, header, 2.
            var index = 1
            it.list.forEach {
                it.index = index++
                if (it.type.name == "选择题") {
                    resultList.add(it)
                } else {
                    questionList.add(it)
                }
            }
            // Appending keeps all choice cells first, followed by the second header and its
            // questions.
            resultList.addAll(questionList)
            initRecyclerView(resultList)
        }

    }

    inner class Adapter(list: MutableList<QuestionResult>) :
        BaseSectionQuickAdapter<QuestionResult, BaseViewHolder>(
            R.layout.item_answer_sheet_section_layout,
            R.layout.item_class_answer_sheet_layout,
            list
        ) {
        override fun convertHeader(helper: BaseViewHolder, item: QuestionResult) {
            helper.setText(R.id.name, item.title)
        }

        override fun convert(holder: BaseViewHolder, item: QuestionResult) {
            val textView = holder.getView<CircleTextView>(R.id.text)
            textView.text = item.index.toString()
            // Checks run in order, so a question not yet checked gets the waiting colours even if
            // answered, and an unanswered one gets the plain colours before rightness is looked
            // at; checked, answered and not right gives the wrong-answer colours.
            when {
                !item.isCheck -> {
                    textView.setBackColor(getColorCompat(R.color.wait_answer_sheet_bg))
                    textView.setMyStorkColor(getColorCompat(R.color.wait_answer_sheet_bg))
                    textView.setMyTextColor(getColorCompat(R.color.white))
                }
                !item.isAnswer -> {
                    textView.setBackColor(getColorCompat(R.color.normal_answer_sheet_bg))
                    textView.setMyStorkColor(getColorCompat(R.color.normal_answer_sheet_stork))
                    textView.setMyTextColor(getColorCompat(R.color.normal_answer_sheet_text))

                }
                !item.isRight -> {
                    textView.setBackColor(getColorCompat(R.color.wrong_answer_sheet_bg))
                    textView.setMyStorkColor(getColorCompat(R.color.wrong_answer_sheet_bg))
                    textView.setMyTextColor(getColorCompat(R.color.white))
                }
                else -> {
                    textView.setBackColor(getColorCompat(R.color.right_answer_sheet_bg))
                    textView.setMyStorkColor(getColorCompat(R.color.right_answer_sheet_bg))
                    textView.setMyTextColor(getColorCompat(R.color.white))
                }
            }
            // Opens the homework with the same job, class and title extras this screen was started
            // with.
            holder.itemView.setOnClickListener {
                // The question's place in the homework, whatever headers the sheet has
                StudentHomeworkActivity.start(this@ClassStudentActivity,jobId,classId,intent.getStringExtra(
                    JOB_NAME),item.index - 1,true)
            }
        }
    }

    private fun initRecyclerView(list: MutableList<QuestionResult>) {
        // Six cells per row; a new adapter is built on each load with the freshly split list.
        answerSheetRecycler.layoutManager = GridLayoutManager(this, 6)
        answerSheetRecycler.adapter = Adapter(list)
    }

    companion object {
        private const val CLASS_ID = "class_id"
        private const val USER_ID = "user_id"
        private const val JOB_ID = "job_id"
        private const val JOB_NAME = "job_name"

        @JvmStatic
        fun start(context: Context, userId: Int, classId: Int, jobId: Int, jobName: String) {
            // The keys below must match the ones onCreate and init() read back.
            val intent = Intent(context, ClassStudentActivity::class.java)
                .putExtra(USER_ID, userId)
                .putExtra(CLASS_ID, classId)
                .putExtra(JOB_ID, jobId)
                .putExtra(JOB_NAME, jobName)
            context.startActivity(intent)
        }
    }

}
