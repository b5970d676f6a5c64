/*
 * Shows one question fetched by the id in the intent, lets the user pick an option once, and
 * colours the options as right, wrong or normal. initQuestion asks the view model for the detail,
 * and its callback stores questionEntity, sets the title and gives the option list to the adapter.
 * Tapping an option writes the chosen letter into questionEntity.userAnswer and redraws the list,
 * and the adapter reads that field on every bind. The parsing and discuss buttons do nothing until
 * that callback has set questionEntity.
 */
package com.valtabex.android.shengtangfeng.audit_ui.audit.question

import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.allen.library.shape.ShapeLinearLayout
import com.valtabex.android.common.Internals
import com.valtabex.android.common.base.WhiteActionBarActivity
import com.valtabex.android.common.numToLetter
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.QuestionEntity
import com.valtabex.android.shengtangfeng.api.QuestionOptionEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import per.goweii.anylayer.AnyLayer
import splitties.resources.color

class AuditQuestionActivity : WhiteActionBarActivity() {

    private val viewModel: AuditQuestionViewModel by viewModels()

    private val adapter: Adapter by lazy { Adapter() }

    /**
     * This is set only in the getQuestionDetail callback. The button listeners check isInitialized
     * because a tap can come before the data arrives.
     */
    lateinit var questionEntity: QuestionEntity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_audit_question)
        setActionBarTitle("查看题目")
        initQuestion()
        findViewById<LinearLayout>(R.id.parsing).setOnClickListener {
            if (!::questionEntity.isInitialized) return@setOnClickListener
            AnyLayer.dialog(this)
                .contentView(R.layout.dialog_look_parsing_layout)
                .backgroundColorRes(R.color.dialog_bg).gravity(Gravity.CENTER)
                .bindData {
                    it.getView<TextView>(R.id.correctAnswer).text = questionEntity.answer
                    it.getView<TextView>(R.id.parse).text = questionEntity.textExplain
                }.onClickToDismiss(R.id.cancel).show()
        }

        findViewById<LinearLayout>(R.id.discuss).setOnClickListener {
            if (!::questionEntity.isInitialized) return@setOnClickListener
            Internals.internalStartActivity(this, AuditDiscussListActivity::class.java, arrayOf("id" to questionEntity.id))
        }
        initRecyclerView()
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // This listener skips the isInitialized check. The adapter has no rows until
        // setNewInstance runs in the same callback that sets questionEntity, so no row can be
        // tapped before it is set.
        adapter.setOnItemClickListener { _, _, position ->
            if (questionEntity.userAnswer.isNullOrBlank()) { //只能答一次
                // The row position is turned into a letter with numToLetter, the same conversion
                // convert uses for labels and answer checks, so answer and userAnswer must use
                // that letter form.
                questionEntity.userAnswer = position.numToLetter()
                // The whole list is redrawn because both the tapped row and the correct row may
                // change colour.
                adapter.notifyDataSetChanged()
            }
        }
    }

    private fun initQuestion() {
        // If the intent has no "id" extra, the request uses 0.
        viewModel.getQuestionDetail(intent.getIntExtra("id", 0)) {
            questionEntity = it
            findViewById<TextView>(R.id.content).text = questionEntity.title
            adapter.setNewInstance(questionEntity.optionList)
        }
    }

    inner class Adapter : BaseQuickAdapter<QuestionOptionEntity, BaseViewHolder>(R.layout.item_question_option_layout) {
        override fun convert(holder: BaseViewHolder, item: QuestionOptionEntity) {
            // The adapter position is the option's index, so its letter depends on the order of
            // optionList.
            holder.setText(R.id.index, holder.layoutPosition.numToLetter())
                .setText(R.id.content, item.content)
            val container = holder.getView<ShapeLinearLayout>(R.id.container)
            val index = holder.getView<TextView>(R.id.index)
            val content = holder.getView<TextView>(R.id.content)
            // Once any answer exists, the correct row gets the right-answer colours, even if the
            // user picked another row. The return stops the later branches from overwriting those
            // colours.
            if (!questionEntity.userAnswer.isNullOrBlank() && questionEntity.answer == holder.layoutPosition.numToLetter()) {
                container.shapeBuilder?.setShapeSolidColor(resources.getColor(R.color.right_answer_bg))?.into(container)
                index.setTextColor(index.color(R.color.right_answer_text))
                content.setTextColor(content.color(R.color.right_answer_text))
                return
            }
            // Only the user's own pick is marked wrong, and only when it differs from the answer.
            // A correct pick has already returned above, and before answering userAnswer never
            // equals a letter.
            if (questionEntity.answer != questionEntity.userAnswer && questionEntity.userAnswer == holder.layoutPosition.numToLetter()) {
                container.shapeBuilder?.setShapeSolidColor(resources.getColor(R.color.wrong_answer_bg))?.into(container)
                index.setTextColor(index.color(R.color.wrong_answer_text))
                content.setTextColor(content.color(R.color.wrong_answer_text))
                return
            }
            // Every other row is reset to normal colours, since recycled holders may still carry
            // colours from an earlier bind.
            container.shapeBuilder?.setShapeSolidColor(resources.getColor(R.color.normal_answer_bg))?.into(container)
            index.setTextColor(index.color(R.color.normal_answer_text))
            content.setTextColor(content.color(R.color.normal_answer_text))

        }
    }
}
