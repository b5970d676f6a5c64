/*
 * Shows a paged list of shared questions for one grade, subject and type, filtered by question
 * kind through a radio group, with pull-to-refresh and load-more. onViewCreated registers for
 * events, reads the arguments and wires the filter group, then sets up the list. The grade event,
 * the bank refresh event, a filter change, a swipe and a resume with a known grade all go through
 * onRefresh, which reloads the per-kind counts and resets pageNo before fetching page 1. getData
 * advances pageNo and drops any response whose page no longer matches it, so pages that arrive
 * after a reset are ignored. Each row can toggle its favourite state, open the question details or
 * open the creator's chat home page.
 */
package com.valtabex.android.shengtangfeng.ui.sclass.question

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.valtabex.android.common.loadImage
import com.valtabex.android.common.base.BaseFragment
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.common.widget.CircleImageView
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.getEmptyView
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.PageEntity
import com.valtabex.android.shengtangfeng.api.QuestionCountEntity
import com.valtabex.android.shengtangfeng.api.QuestionEntity
import com.valtabex.android.shengtangfeng.ui.chat.ChatHomePageActivity
import com.valtabex.android.shengtangfeng.ui.sclass.ClassViewModel
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import splitties.toast.toast

/**
 * Instances come from newInstance and always carry the type and subject arguments that init
 * reads; the public no-arg constructor lets the system recreate the fragment.
 */
class SharedQuestionBankChildFragment :
    BaseFragment(R.layout.fragment_shared_question_bank_child_layout),
    SwipeRefreshLayout.OnRefreshListener {


    /**
     * Last page requested; 0 means nothing has been requested yet, so the next getData asks for
     * page 1.
     */
    private var pageNo = 0
   /**
    * Stays empty until a QUESTION_GRADE_3 event sets it; onResume refreshes only once it is
    * non-blank.
    */
   private var gradeId:String="" //年级Id
  private var subjectId=0 //学科id
  private var type = 0
    /**
     * The default of 3 matches the allNum button that init checks.
     */
    private var status = 3 // 题型筛选(0:选择题，1:主观题，2:线下题，3:全部)
    private val adapter: Adapter by lazy { Adapter() }
    private val viewModel by viewModels<ClassViewModel>()
    companion object {
        private const val TYPE = "type"
        private const val SUBJECT = "subject"
        // The values go into the arguments bundle so they survive recreation; init reads them back
        // with requireArguments.
        fun newInstance(
            type: Int,
            subjectId: Int
        ): SharedQuestionBankChildFragment {
            val args = Bundle()
            args.putInt(TYPE, type)
            args.putInt(SUBJECT, subjectId)
            val fragment =
                SharedQuestionBankChildFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onViewCreated(root: View, savedInstanceState: Bundle?) {
        //注册事件
        registerEvent()
        //然后初始化各种View
        init()
        //初始化RecyclerView
        initRecyclerView()
    }


    //实现事件处理
    override fun onEventMessage(event: EventMessage) {
        when (event.state) {
            EventMessage.EventState.QUESTION_GRADE_3 -> {
                // Whatever object the event carries becomes the grade id through toString, and
                // then the list reloads.
                gradeId=event.`object`.toString()
                onRefresh()
            }
            EventMessage.EventState.QUESTION_BANK_REFRESH ->{
                onRefresh()
            }
            else -> {

            }
        }
    }

    override fun onDestroy() {
        // Releases the subscription made in onViewCreated.
        super.onDestroy()
        //解除订阅
        unregisterEvent()
    }



    private fun init() {
        type = requireArguments().getInt(TYPE)
        subjectId = requireArguments().getInt(SUBJECT)
        // allNum is checked before the listener is attached, so this first selection does not
        // start a refresh.
        requireView().findViewById<RadioButton>(R.id.allNum).isChecked = true
        requireView().findViewById<RadioGroup>(R.id.radioGroup)
            .setOnCheckedChangeListener { _, checkedId ->
                status = when (checkedId) {
                    R.id.choiceNum -> {
                        0
                    }
                    R.id.subjectiveNum -> {
                       1
                    }
                    R.id.offlineNum -> {
                       2
                    }
                    else -> 3
                }
                onRefresh()
            }
    }

    private fun initRecyclerView() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.setColorSchemeColors(
            resources.getColor(R.color.colorPrimary)
        )
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(this)
        requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(activity)
        requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView).adapter = adapter
        // Shown whenever the adapter has no items.
        adapter.setEmptyView(getEmptyView(this,R.mipmap.ic_empty_wrong,"暂无错题"))
        // Load-more calls getData directly, so pageNo keeps advancing without a reset.
        adapter.loadMoreModule.setOnLoadMoreListener {
            getData()
        }
        adapter.loadMoreModule.checkDisableLoadMoreIfNotFullPage()
    }

    /**
     * Counts and the page load run as separate requests. For example, after pages 1 to 3 have
     * loaded, pageNo is 3; it is reset to 0 here and getData raises it to 1.
     */
    override fun onRefresh() {
        getCount()
        pageNo = 0
        getData()
    }

    override fun onResume() {
        super.onResume()
        // Skips reloading until a grade is known, so no request is sent with an empty grade id.
        if (gradeId.isNotBlank()){

            onRefresh()
        }
    }

    private fun getCount(){
        viewModel.getQuestionCount(
            gradeId,
            subjectId, type
        ) { data: QuestionCountEntity ->
            run {
                // Each label shows its kind with the count returned for the current grade, subject
                // and type.
                requireView().findViewById<RadioButton>(R.id.allNum).text = "全部(${data.allNum})"
                requireView().findViewById<RadioButton>(R.id.choiceNum).text = "选择题(${data.choiceNum})"
                requireView().findViewById<RadioButton>(R.id.subjectiveNum).text = "主观题(${data.subjectiveNum})"
                requireView().findViewById<RadioButton>(R.id.offlineNum).text = "线下题(${data.offlineNum})"
            }
        }

    }



    private fun getData() {
        // pageNo is incremented before the request, and page captures the value this request was
        // made for.
        pageNo++
        val page = pageNo
        viewModel.getQuestionPage(
            gradeId,
            pageNo,
            status,
            subjectId,
            type = type
        ) { info: PageEntity<QuestionEntity> ->
            run {
                // If page 2 is still in flight when a refresh sets pageNo to 1, its response has
                // page 2, which is not 1, so it is discarded.
                if (page != this.pageNo) return@run
                stopRefresh()

                // Page 1 replaces the list; later pages are appended.
                if (this.pageNo == 1) {
                    adapter.setNewInstance(info.list)
                } else {
                    adapter.addData(info.list)
                }

                // Once the page just loaded equals totalPage, load-more is ended so no further
                // page is requested.
                if (info.totalPage==pageNo){
                    adapter.loadMoreModule.loadMoreEnd(false)
                }
            }
        }
    }

    private fun stopRefresh() {
        val refreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
        refreshLayout?.apply {
            // The spinner is hidden 800 ms later rather than at once.
            postDelayed({ isRefreshing = false }, 800)
        }
        adapter.loadMoreModule.apply {
            // Re-enables load-more and clears its in-progress state after every accepted response.
            isEnableLoadMore = true
            loadMoreComplete()
        }
    }

    inner class Adapter :
        BaseQuickAdapter<QuestionEntity, BaseViewHolder>(R.layout.item_shared_question_bank_layout),
        LoadMoreModule {
        override fun convert(holder: BaseViewHolder, item: QuestionEntity) {
            // Code 1 means subjective and 2 means offline; any other value is shown as a choice
            // question. This local type hides the fragment's type field.
            val type = when (item.type.value) {
                1 -> "主观题"
                2 -> "线下题"
                else -> {
                    "选择题"
                }
            }
            holder.setText(R.id.type, type)
                .setText(R.id.score, "${item.score}分")
                .setText(R.id.title, item.title)
                .setText(R.id.time, item.createTime)
                .setText(R.id.name, item.createName)
                .getView<LinearLayout>(R.id.isUse).visibility =
                if (item.isUse) View.VISIBLE else View.GONE
            val collect = holder.getView<CheckBox>(R.id.collect)
            collect.isChecked = item.collect
            // item.collect is updated before the server call, so a rebind shows the new state; 1
            // adds the favourite and 0 cancels it, and the server message is toasted whatever the
            // result.
            collect.setOnClickListener {
                item.collect = collect.isChecked
                viewModel.addOrCancelFavorites(
                    item.id,
                    if (collect.isChecked) 1 else 0
                ) { result: BaseResultEntity<Any> ->
                    run {
                        toast(result.message)
                    }
                }
            }

            holder.itemView.setOnClickListener {
                // Opens the details of this question by its id.
                LibQuestionDetailsActivity.start(requireContext(), item.id)
            }

            loadImage(item.createImage, holder.getView<ImageView>(R.id.head))

            // Tapping the avatar opens the creator's chat home page.
            holder.getView<CircleImageView>(R.id.head).setOnClickListener {
                ChatHomePageActivity.start(requireContext(), item.createBy)
            }
        }
    }

}
