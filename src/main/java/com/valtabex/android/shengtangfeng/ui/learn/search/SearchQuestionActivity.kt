/*
 * Shows one question passed in the launching intent under "data", lets the user pick an option
 * once, and offers parsing, collect and discuss actions. initQuestion must run before the list is
 * attached and before any click handler fires, since all of them read the lateinit questionEntity.
 * An option click stores a letter built from the row position as userAnswer and redraws every row,
 * so the Adapter can colour rows by comparing answer, userAnswer and each row's letter. A collect
 * toggle updates the local flag and the icon first, then calls the view model and toasts the
 * returned message.
 */
package com.valtabex.android.shengtangfeng.ui.learn.search

import android.os.Bundle
import android.view.Gravity
import android.widget.ImageView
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
import com.valtabex.android.shengtangfeng.ui.learn.question.DiscussListActivity
import com.valtabex.android.shengtangfeng.ui.learn.question.QuestionViewModel
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import per.goweii.anylayer.AnyLayer
import splitties.resources.color
import splitties.toast.toast

class SearchQuestionActivity : WhiteActionBarActivity() {
    private val viewModel: QuestionViewModel by viewModels()
    private val adapter: Adapter by lazy { Adapter() }

    /**
     * Set once from the intent in initQuestion. The dialog, collect, discuss and adapter code all
     * read or change this same instance.
     */
    lateinit var questionEntity: QuestionEntity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_question)
        // Runs before the listeners and initRecyclerView, so questionEntity is set and the adapter
        // already holds the options when the list is attached.
        initQuestion()
        findViewById<LinearLayout>(R.id.parsing).setOnClickListener {
            AnyLayer.dialog(this)
                .contentView(R.layout.dialog_look_parsing_layout)
                .backgroundColorRes(R.color.dialog_bg)
                .gravity(Gravity.CENTER)
                .bindData {
                    // The dialog reads the question when it is shown, so the answer appears even
                    // if the user has not picked yet.
                    val correctAnswer = it.getView<TextView>(R.id.correctAnswer)
                    correctAnswer.text = questionEntity.answer
                    val parse = it.getView<TextView>(R.id.parse)
                    parse.text = questionEntity.textExplain
                }
                .onClickToDismiss(R.id.close)
                .show()
        }
        findViewById<LinearLayout>(R.id.collectLayout).setOnClickListener {
            // Flips the flag before the request is sent, so the icon and text colour follow the
            // new local value rather than the server reply.
            questionEntity.collect = !questionEntity.collect
            findViewById<TextView>(R.id.collectText).run {
                setTextColor(color(if (questionEntity.collect) R.color.red else R.color.not_collect))
            }
            if (questionEntity.collect) {
                findViewById<ImageView>(R.id.collectIcon).setBackgroundResource(R.mipmap.ic_collected)
                viewModel.collect(questionEntity.moduleId, questionEntity.id) {
                    toast(it.message)
                }
            } else {
                findViewById<ImageView>(R.id.collectIcon).setBackgroundResource(R.mipmap.ic_collect)
                viewModel.cancelCollect(questionEntity.id) {
                    toast(it.message)
                }
            }
        }
        findViewById<LinearLayout>(R.id.discuss).setOnClickListener {
            // DiscussListActivity receives the question id under the key "id".
            val pairs = arrayOf("id" to questionEntity.id)
            Internals.internalStartActivity(
                this, DiscussListActivity::class.java, pairs
            )
        }
        initRecyclerView()
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            object : LinearLayoutManager(this) {
                // Turns off the list's own vertical scrolling.
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter.setOnItemClickListener { _, _, i ->
            if (questionEntity.userAnswer.isNullOrBlank()) {
                // Only the first pick is accepted; later clicks are ignored once userAnswer is
                // non-blank. The stored value is the letter for the clicked position, the same
                // mapping the rows use for their labels.
                questionEntity.userAnswer = numToLetter(i)
                // A full redraw is needed because both the picked row and the correct row may
                // change colour.
                adapter.notifyDataSetChanged()
                // A pick whose letter differs from answer is reported through
                // addIncorrectQuestion. A correct pick sends nothing.
                if (questionEntity.userAnswer != questionEntity.answer) {
                    viewModel.addIncorrectQuestion(questionEntity.moduleId, questionEntity.id)
                }
            }
        }
    }

    private fun initQuestion() {
        // The cast throws if the extra is missing or of another type, since the target type is
        // non-null.
        questionEntity = intent.getSerializableExtra("data") as QuestionEntity
        setActionBarTitle(questionEntity.title)
        findViewById<TextView>(R.id.content).text = questionEntity.title
        // The icon and text colour start from the collect flag as received.
        findViewById<ImageView>(R.id.collectIcon).setBackgroundResource(if (questionEntity.collect) R.mipmap.ic_collected else R.mipmap.ic_collect)
        val collectText = findViewById<TextView>(R.id.collectText)
        collectText.setTextColor(
            collectText.color(
                if (questionEntity.collect) R.color.red else R.color.not_collect
            )
        )
        // 添加题目选项
        adapter.setNewInstance(questionEntity.optionList)
    }

    inner class Adapter : BaseQuickAdapter<QuestionOptionEntity, BaseViewHolder>(R.layout.item_question_option_layout) {
        override fun convert(holder: BaseViewHolder, item: QuestionOptionEntity) {
            // Labels each row with the letter for its position. That is the same value a click on
            // this row stores as userAnswer.
            holder.setText(R.id.index, numToLetter(holder.layoutPosition))
                .setText(R.id.content, item.content)
            val container = holder.getView<ShapeLinearLayout>(R.id.container)
            val index = holder.getView<TextView>(R.id.index)
            val content = holder.getView<TextView>(R.id.content)
            // After any pick, the row whose letter equals answer gets the right-answer colours,
            // whether or not the user chose it.
            if (!questionEntity.userAnswer.isNullOrBlank() && questionEntity.answer == numToLetter(
                    holder.layoutPosition
                )
            ) {
                container.shapeBuilder?.setShapeSolidColor(resources.getColor(R.color.right_answer_bg))
                    ?.into(container)
                index.setTextColor(index.color(R.color.right_answer_text))
                content.setTextColor(content.color(R.color.right_answer_text))
            } else if (questionEntity.answer != questionEntity.userAnswer && questionEntity.userAnswer == numToLetter(
                    holder.layoutPosition
                )
            ) {
                // Reached only for the row the user picked when that pick is not the answer.
                container.shapeBuilder?.setShapeSolidColor(resources.getColor(R.color.wrong_answer_bg))
                    ?.into(container)
                index.setTextColor(index.color(R.color.wrong_answer_text))
                content.setTextColor(content.color(R.color.wrong_answer_text))
            } else {
                // Before a pick, every row gets the normal colours. After a pick, all rows except
                // the answer row and a wrong pick do. Each branch sets every colour, because views
                // in recycled holders keep their old colours.
                container.shapeBuilder?.setShapeSolidColor(resources.getColor(R.color.normal_answer_bg))
                    ?.into(container)
                index.setTextColor(index.color(R.color.normal_answer_text))
                content.setTextColor(content.color(R.color.normal_answer_text))
            }
        }
    }
}
