/*
 * Shows a paged list of question-bank entries for one type and subject (from the arguments),
 * filtered by a grade that arrives by event and a status picked in a radio group. Grade events,
 * refresh events, filter changes, resume and swipe all go through onRefresh, which reloads the
 * per-status counts into the radio labels and restarts paging at page 1. Later pages are fetched
 * by the adapter's load-more callback, and pageNo is the shared counter that both paths advance.
 * Deleting an entry posts a refresh event, so every registered instance reloads.
 */
package com.valtabex.android.shengtangfeng.ui.sclass.question

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.common.postEvent
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.QuestionEntity
import com.valtabex.android.shengtangfeng.getEmptyView
import com.valtabex.android.shengtangfeng.ui.sclass.ClassViewModel
import com.valtabex.android.common.base.BaseFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import per.goweii.anylayer.AnyLayer
import per.goweii.anylayer.Layer
import splitties.toast.toast

/**
 * Create instances through newInstance. This guarantees the
 * arguments that init reads with requireArguments.
 */
class QuestionBankChildFragment : BaseFragment(R.layout.fragment_question_bank_child_layout), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Last page requested; 0 means none yet, and getData increments before requesting, so the
     * first request is page 1.
     */
    private var pageNo = 0

    /**
     * Set from the arguments in init and sent with both the count and the page requests.
     */
    private var type: Int = 0
    private var subjectId: Int = 0

    private val adapter by lazy { Adapter() }

    internal val viewModel: ClassViewModel by viewModels()

    /**
     * Stays empty until a QUESTION_GRADE_1 event supplies it; onResume skips reloading while it is
     * blank.
     */
    private var gradeId = ""

    //选择题 0,主观题 1,线下题 2,全部 3
    private var status = 3

    companion object {
        /**
         * Stores type and subjectId in a Bundle so init can read them back with requireArguments.
         */
        fun newInstance(type: Int, subjectId: Int): QuestionBankChildFragment {
            val args = Bundle()
            args.putInt(TYPE, type)
            args.putInt(SUBJECT, subjectId)
            val fragment = QuestionBankChildFragment()
            fragment.arguments = args
            return fragment
        }

        private const val TYPE = "type"
        private const val SUBJECT = "subject"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Paired with unregisterEvent in onDestroy; events are delivered to onEventMessage.
        registerEvent()

        init()
        initRecyclerView()
    }

    override fun onEventMessage(message: EventMessage) {
        when (message.state) {
            EventMessage.EventState.QUESTION_GRADE_1 -> {
                // The new grade takes effect before onRefresh, so the counts and page 1 are
                // fetched for it.
                gradeId = message.`object`.toString()
                onRefresh()
            }
            // This fragment posts this event itself after a delete, so every registered instance
            // refreshes.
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

    private fun init() {
        // requireArguments throws if the fragment was built without arguments, which is why
        // newInstance is required.
        type = requireArguments().getInt(TYPE)
        subjectId = requireArguments().getInt(SUBJECT)

        // Checked before the listener below is attached, so this does not trigger a refresh; it
        // matches the default status 3.
        requireView().findViewById<RadioButton>(R.id.allNum).isChecked = true

        requireView().findViewById<RadioGroup>(R.id.radioGroup).setOnCheckedChangeListener { _, i ->
            status = when (i) {
                R.id.choiceNum -> 0
                R.id.subjectiveNum -> 1
                R.id.offlineNum -> 2
                else -> {
                    3
                }
            }
            // Any filter change restarts from page 1.
            onRefresh()
        }
    }

    private fun initRecyclerView() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.setColorSchemeColors(resources.getColor(R.color.colorPrimary))
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(this)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        adapter.setEmptyView(getEmptyView(this, R.mipmap.ic_empty_wrong,"暂无试题"))

        // Each load-more request advances pageNo by one through getData.
        adapter.loadMoreModule.setOnLoadMoreListener { getData() }

        // Turns load-more off when the first page does not fill the screen.
        adapter.loadMoreModule.checkDisableLoadMoreIfNotFullPage()
    }

    override fun onRefresh() {
        // The counts load on their own, and pageNo is reset before getData so the next request is
        // page 1.
        getCount()
        pageNo = 0
        getData()
    }

    override fun onResume() {
        super.onResume()
        if (gradeId.isBlank())
            return
        onRefresh()
    }

    private fun getCount() {
        // Fills the radio labels from the counts, e.g. allNum 12 gives "全部(12)".
        viewModel.getQuestionCount(gradeId, subjectId, type) {
            requireView().findViewById<RadioButton>(R.id.allNum).text = "全部(${it.allNum})"
            requireView().findViewById<RadioButton>(R.id.choiceNum).text = "选择题(${it.choiceNum})"
            requireView().findViewById<RadioButton>(R.id.subjectiveNum).text = "主观题(${it.subjectiveNum})"
            requireView().findViewById<RadioButton>(R.id.offlineNum).text = "线下题(${it.offlineNum})"
        }
    }

    private fun getData() {
        // The requested page is captured so replies to older requests can be recognised.
        pageNo++
        val page = pageNo
        viewModel.getQuestionPage(gradeId, pageNo, status, subjectId, type = type) {
            // Drops stale replies: if load-more asked for page 3 and a refresh then reset pageNo
            // to 1, the page-3 reply no longer matches and is ignored.
            if (page != pageNo) return@getQuestionPage
            stopRefresh()
            // Page 1 replaces the list; later pages are appended.
            if (pageNo == 1) {
                adapter.setNewInstance(it.list)
            } else {
                adapter.addData(it.list)
            }
            // Once the last page has arrived, load-more is ended so no further request follows.
            if (it.totalPage == pageNo) {
                adapter.loadMoreModule.loadMoreEnd(false)
            }
        }
    }

    /**
     * The spinner stops 800 ms later, while load-more is re-enabled and its current load completed
     * at once.
     */
    private fun stopRefresh() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.let { layout ->
            layout.postDelayed({
                layout.isRefreshing = false
            }, 800)
        }
        adapter.loadMoreModule.isEnableLoadMore = true
        adapter.loadMoreModule.loadMoreComplete()
    }

    /**
     * Inner so that click handlers can reach requireContext, requireActivity and the fragment's
     * viewModel.
     */
    inner class Adapter :
        BaseQuickAdapter<QuestionEntity, BaseViewHolder>(R.layout.item_question_bank_question_layout),
        LoadMoreModule {
        override fun convert(holder: BaseViewHolder, item: QuestionEntity) {
            holder.setText(
                R.id.question_title, when (item.type.value) {
                    0 -> "选择题"
                    1 -> "主观题"
                    2 -> "线下题"
                    else -> "选择题"
                }
            ).setText(
                R.id.score, "${item.score}分"
            ).setText(
                R.id.title, item.title
            ).setText(R.id.createTime, item.createTime)

            // The isUse block shows only when item.isUse is true.
            holder.getView<LinearLayout>(R.id.isUse).visibility = if (item.isUse) View.VISIBLE
            else View.GONE
            holder.itemView.setOnClickListener {
                LibQuestionDetailsActivity.start(
                    requireContext(), item.id
                )
            }
            holder.getView<ImageView>(R.id.deleted).setOnClickListener {
                // Reuses the label already set on question_title, so the prompt matches the row.
                val content =
                    "是否确认删除 ${holder.getView<TextView>(R.id.question_title).text} ${item.title}?"
                AnyLayer.dialog(requireActivity()).contentView(R.layout.dialog_simple_layout)
                    .backgroundColorRes(R.color.dialog_bg).gravity(Gravity.CENTER)
                    .bindData(object : Layer.DataBinder {
                        override fun bindData(layer: Layer) {
                            layer.getView<TextView>(R.id.hint2).text = content
                            layer.getView<TextView>(R.id.ok).setOnClickListener {
                                // The response message is always toasted; the row is removed and a
                                // refresh posted only when the code is 1000.
                                viewModel.deletedQuestion(item.id) {
                                    toast(it.message)
                                    if (it.code == 1000) {
                                        remove(item)
                                        postEvent(
                                            EventMessage.EventState.QUESTION_BANK_REFRESH,
                                            ""
                                        )
                                    }
                                }
                                // Dismissed at once, without waiting for the delete response.
                                layer.dismiss()
                            }
                        }
                    }).onClickToDismiss(R.id.cancel).show()
            }
        }
    }
}
