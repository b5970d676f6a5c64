/*
 * Loads question modules through LearnHomeViewModel.getModule and lists them vertically. Each row
 * shows a name, a completion count and answered/total progress, and a tap opens QuestionActivity
 * with the module's name and id. onCreate sets the layout, wires the adapter and its empty view,
 * and then starts the load from the "subjectId" and "gradeId" extras that ClassSelectorActivity
 * supplies. The empty view is attached before any data arrives, so an empty result shows the
 * placeholder.
 */
package com.valtabex.android.shengtangfeng.ui.learn

import android.os.Bundle
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valtabex.android.common.Internals
import com.valtabex.android.common.base.WhiteActionBarActivity
import com.valtabex.android.common.loadImage
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.QuestionModule
import com.valtabex.android.shengtangfeng.getEmptyView
import com.valtabex.android.shengtangfeng.ui.learn.question.QuestionActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import splitties.toast.toast

class ExercisesActivity : WhiteActionBarActivity() {

    private val viewModel: LearnHomeViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exercises)
        setActionBarTitle("练习题")
        initRecyclerView()
        getModule(intent.getIntExtra("subjectId", 0), intent.getIntExtra("gradeId", 0))
    }

    private fun getModule(gradeId: Int, subjectId: Int) {
        viewModel.getModule(gradeId, subjectId, {
            questionAdapter.setNewInstance(it.toMutableList())
            // An empty result keeps the empty view visible and also shows a toast. A non-empty
            // result only replaces the rows.
            if (it.isEmpty()) {
                toast("小编正在努力搜集试题，请耐心等待~")
            }
        })
    }

    /**
     * Lazy, so initRecyclerView and the getModule callback work on the same adapter instance.
     */
    private val questionAdapter by lazy {
        QuestionAdapter()
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = questionAdapter
        questionAdapter.setEmptyView(
            getEmptyView(
                R.mipmap.empty_discuss,
                "暂无数据"
            )
        )
    }


    inner class QuestionAdapter() :
        BaseQuickAdapter<QuestionModule, BaseViewHolder>(
            R.layout.item_learn_home_question_layout,
            null
        ) {
        override fun convert(holder: BaseViewHolder, item: QuestionModule) {
            // Progress reads as answered over total. For example, an answerCount of 3 and a
            // questionCount of 10 give "3/10", and a completeCount of 12 gives "12人已完成".
            holder.setText(R.id.title, item.name)
                .setText(
                    R.id.completeCount,
                    "${item.completeCount}人已完成"
                )
                .setText(
                    R.id.schedule,
                    "${item.answerCount}/${item.questionCount}"
                )
            loadImage(item.icon, holder.getView<ImageView>(cn.jzvd.R.id.icon))
            // The launched QuestionActivity receives the module's name under "title" and its id
            // under "id".
            holder.itemView.setOnClickListener {
                Internals.internalStartActivity(
                    this@ExercisesActivity,
                    QuestionActivity::class.java,
                    arrayOf(
                        "title" to item.name,
                        "id" to item.id
                    )
                )
            }
        }
    }
}
