/*
 * Shows a paged list of questions that are waiting for audit, with swipe-to-refresh and load-more.
 * Picking a category or pressing search on the keyboard calls onRefresh, which resets the page
 * counter. getData then asks AuditViewModel for the next page, passing the search text and null
 * for the other filters. A login-success event reloads the list. Event registration starts in
 * onViewCreated and ends in onDestroy.
 */
package com.valtabex.android.shengtangfeng.audit_ui.audit.question

import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.valtabex.android.common.base.BaseFragment
import com.valtabex.android.common.closeSoftKeyInput
import com.valtabex.android.common.entity.NameEntity
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.ClassQuestionDetailsEntity
import com.valtabex.android.shengtangfeng.api.PageEntity
import com.valtabex.android.shengtangfeng.audit_ui.audit.AuditViewModel
import com.valtabex.android.shengtangfeng.getColorCompat
import com.valtabex.android.shengtangfeng.getEmptyView
import com.valtabex.android.shengtangfeng.showSingleIndexSelector
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class QuestionAuditFragment : BaseFragment(R.layout.fragment_question_audit_layout),
    SwipeRefreshLayout.OnRefreshListener {

    private var pageNo = 0
    private var categoryId = 0
    private var categoryList: MutableList<NameEntity> = mutableListOf()
    /**
     * The view model is scoped to this fragment, and the base AuditViewModel supplies the page
     * request.
     */
    private val viewModel by viewModels<AuditViewModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        registerEvent()
        initRecyclerView()
        requireView().findViewById<LinearLayout>(R.id.typeLayout).setOnClickListener {

            // The names keep the same order as categoryList, so the index the selector returns
            // picks the matching category entry.
            val items = categoryList.map { it.name } as MutableList<String>
            showSingleIndexSelector(items)
            { it ->
                categoryId = categoryList[it].id
                requireView().findViewById<TextView>(R.id.typeText).text =
                    categoryList[it].name
                onRefresh()
            }
        }
        requireView().findViewById<EditText>(R.id.searchEdit).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                //隐藏软键盘
                //关闭软键盘
                closeSoftKeyInput()
                onRefresh()
            }
            // Returning false leaves the editor action unconsumed, so the default handling for the
            // action still runs.
            false
        }

        initData()
    }

    override fun onEventMessage(message: EventMessage) {
        // Events can arrive before the view exists or after it is gone, because unregistering
        // waits for onDestroy. Every view lookup here goes through requireView, which throws when
        // there is no view.
        if (message.state == EventMessage.EventState.LOGIN_SUCCESS && view != null) {
            initData()
            onRefresh()
        }
    }

    private fun initData() {

    }

    private fun initRecyclerView() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
            ?.setColorSchemeColors(*intArrayOf(requireContext().getColorCompat(R.color.colorPrimary)))
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshListener(this)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter.setEmptyView(getEmptyView(R.mipmap.empty_discuss, "暂无待审核题目"))
        // Scrolling to the end calls getData again, which moves pageNo on to the next page.
        adapter.loadMoreModule.setOnLoadMoreListener {
            getData()
        }
        adapter.loadMoreModule.checkDisableLoadMoreIfNotFullPage()
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterEvent()
    }

    override fun onRefresh() {
        // Resetting to 0 lets getData's increment request page 1, which replaces the adapter's
        // list instead of appending to it.
        pageNo = 0
        getData()
    }

    private fun getData() {
        // For example, after a refresh pageNo is 1 and a load-more makes it 2. If the user
        // refreshes before page 2 returns, pageNo is 1 again. When the page 2 response arrives, 2
        // does not equal 1, so it is dropped.
        pageNo++
        val page = pageNo

        viewModel.getQuestionPage(
            requireView().findViewById<EditText>(R.id.searchEdit).text.toString(),
            null,
            null,
            null,
            null
        ) { it: PageEntity<ClassQuestionDetailsEntity> ->
            if (page != pageNo) return@getQuestionPage
            stopRefresh()
            // The requested page is captured before the request; responses for a superseded page are
            // dropped. Page 1 replaces the list and later pages append to it.
            if (page == 1)
                adapter.setNewInstance(it.list)
            else adapter.addData(it.list)
            // Load-more stops only when the page just shown equals the server's total page count.
            if (it.totalPage == page) {
                adapter.loadMoreModule.loadMoreEnd(false)
            }
        }
    }

    /**
     * 停止刷新
     */
    private fun stopRefresh() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.let { it ->
            it.postDelayed({ it.isRefreshing = false }, 800)
        }
        // Load-more is re-enabled and marked complete before the new data is applied, so the next
        // scroll to the end can request another page.
        adapter.loadMoreModule.isEnableLoadMore = true
        adapter.loadMoreModule.loadMoreComplete()
    }

    /**
     * The adapter is created lazily on first use in initRecyclerView, and the same instance is
     * kept for the fragment's lifetime.
     */
    private val adapter: Adapter by lazy { Adapter() }

    private inner class Adapter :
        BaseQuickAdapter<ClassQuestionDetailsEntity, BaseViewHolder>(R.layout.item_audit_question_layout),
        LoadMoreModule {

        override fun convert(holder: BaseViewHolder, item: ClassQuestionDetailsEntity) {
        }

    }
}
