/*
 * Shows a paged list of question-bank questions for one subject and type, filtered by grade and by
 * a question-kind tab. Every refresh reloads the per-kind counts on the tab labels and restarts
 * paging from page 1. Later pages come from the adapter's load-more callback and are appended.
 * Refreshes are triggered on resume, on pull-down, on a tab change and by event messages, one of
 * which also sets the grade. Each row can toggle a favourite, with the change undone if the server
 * refuses it, and a tap opens the question's detail screen.
 */
package com.valtabex.android.shengtangfeng.ui.sclass.question

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.valtabex.android.common.base.BaseFragment
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.QuestionEntity
import com.valtabex.android.shengtangfeng.getEmptyView
import com.valtabex.android.shengtangfeng.ui.sclass.ClassViewModel
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import kotlinx.android.synthetic.main.fragment_learn_question_bank_child_layout.*
import splitties.toast.toast

/**
 * Instances come from newInstance, so the arguments read with requireArguments are always
 * present; the public no-arg constructor lets the system recreate the fragment.
 */
class LearnQuestionBankChildFragment :
    BaseFragment(R.layout.fragment_learn_question_bank_child_layout),
    SwipeRefreshLayout.OnRefreshListener {

    companion object {
        private const val TYPE = "type"

        private const val SUBJECT = "subject"
        fun newInstance(type: Int, subjectId: Int): LearnQuestionBankChildFragment {
            val args = Bundle()
            args.putInt(TYPE, type)
            args.putInt(SUBJECT, subjectId)
            val fragment = LearnQuestionBankChildFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Holds the last page requested. At 0 nothing has been requested yet, so the next getData asks
     * for page 1.
     */
    private var pageNo: Int = 0

    private var subjectId: Int = 0
    private var type: Int = 0
    private val adapter: Adapter by lazy { Adapter() }

    private val viewModel: ClassViewModel by viewModels()
    /**
     * Stays empty until a QUESTION_GRADE_2 event supplies a grade through toString of its object.
     */
    private var gradeId: String = ""

    private var status = 3 // 3 = all questions


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Registration here is paired with unregisterEvent in onDestroy, so events can arrive
        // while the view is gone.
        registerEvent()
        init()
        initRecyclerView()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, which also covers the first load.
        onRefresh()
    }

    override fun onEventMessage(message: EventMessage) {
        when (message.state) {
            EventMessage.EventState.QUESTION_GRADE_2 -> {
                gradeId = message.`object`.toString()
                onRefresh()
            }
            EventMessage.EventState.QUESTION_BANK_REFRESH -> {
                onRefresh()
            }
            else -> {
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterEvent()
    }


    private fun initRecyclerView() {
        refreshLayout?.setColorSchemeColors(resources.getColor(R.color.colorPrimary))
        refreshLayout.setOnRefreshListener(this)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter
        adapter.setEmptyView(getEmptyView(this, R.mipmap.ic_empty_wrong, "暂无错题"))
        // Each load-more calls getData, which advances pageNo before it requests.
        adapter.loadMoreModule.setOnLoadMoreListener { getData() }
        adapter.loadMoreModule.checkDisableLoadMoreIfNotFullPage()
    }


    private fun init() {
        type = requireArguments().getInt(TYPE)
        subjectId = requireArguments().getInt(SUBJECT)
        allNum.isChecked = true
        // Maps the checked button to status: choiceNum 0, subjectiveNum 1, offlineNum 2, and any
        // other id, including allNum, 3. The list then reloads from page 1.
        radioGroup.setOnCheckedChangeListener { _, checkedId ->
            status = when (checkedId) {
                R.id.choiceNum -> 0
                R.id.subjectiveNum -> 1
                R.id.offlineNum -> 2
                else -> 3
            }
            onRefresh()
        }
    }

    override fun onRefresh() {
        getCount()
        // The reset must come before getData because getData increments first, so 0 becomes a
        // request for page 1.
        pageNo = 0
        getData()
    }


    private fun getCount() {
        viewModel.getQuestionCount(gradeId, subjectId, type) {
            allNum.text = "全部(${it.allNum})"
            choiceNum.text = "选择题(${it.choiceNum})"
            subjectiveNum.text = "主观题(${it.subjectiveNum})"
            offlineNum.text = "线下题(${it.offlineNum})"
        }
    }

    private fun getData() {
        pageNo += 1
        // The page is captured so that the callback checks the page it asked for, even if pageNo
        // has moved on since.
        val page = pageNo
        viewModel.getQuestionPage(gradeId, page, status, subjectId, type = type) {
            stopRefresh()
            if (page == 1) {
                adapter.setNewInstance(it.list as MutableList<QuestionEntity>?)
            } else {
                adapter.addData(it.list)
            }
            // With totalPage 3, pages 1 and 2 leave load-more open and page 3 ends it. This call
            // runs after stopRefresh, so the end state overrides the completion set there.
            if (it.totalPage == page) {
                adapter.loadMoreModule.loadMoreEnd(false)
            }
        }

    }

    /**
     * Called for every page result. The spinner is hidden 800 ms later, while load-more is
     * re-enabled and marked complete at once.
     */
    private fun stopRefresh() {
        refreshLayout?.let {
            it.postDelayed({
                it.isRefreshing = false
            }, 800)
        }
        adapter.loadMoreModule.isEnableLoadMore = true
        adapter.loadMoreModule.loadMoreComplete()
    }


    inner class Adapter :
        BaseQuickAdapter<QuestionEntity, BaseViewHolder>(R.layout.item_learn_question_bank_layout),
        LoadMoreModule {

        override fun convert(holder: BaseViewHolder, item: QuestionEntity) {
            holder.setText(
                R.id.left,
                when (item.type.value) {
                    1 -> {
                        "主观题"
                    }
                    2 -> {
                        "线下题"
                    }
                    else -> {
                        "选择题"
                    }
                }
            )
                .setText(R.id.right, "${item.score}分")
                .setText(R.id.title, item.title)
                .setText(R.id.time, item.createTime)
            holder.getView<LinearLayout>(R.id.isUse).visibility =
                if (item.isUse) View.VISIBLE else View.GONE
            val collect = holder.getView<CheckBox>(R.id.collect)
            collect.isChecked = item.collect
            collect.setOnClickListener {
                item.collect = collect.isChecked
                // The CheckBox has already toggled when the click fires, so isChecked is the new
                // state: 1 adds the favourite, 0 removes it. A refused request puts the old state back.
                viewModel.addOrCancelFavorites(item.id, if (collect.isChecked) 1 else 0) {
                    // The server message is shown whether the request succeeded or not.
                    this@LearnQuestionBankChildFragment.toast(it.message)
                    // Only code 1000 counts as success. Any other code flips the item's flag back
                    // and redraws all rows, so the CheckBox shows the restored state.
                    if (it.code != 1000) {
                        item.collect = !item.collect
                        notifyDataSetChanged()
                    }
                }
            }

            holder.itemView.setOnClickListener {
                // Only the question id is passed to the detail screen.
                LibQuestionDetailsActivity.start(requireContext(), item.id)
            }
        }

    }

}
