/*
 * Shows a pull-to-refresh vertical list with one item_audit_question_layout row for each string in
 * Constant.imageList. onViewCreated runs registerEvent, then sets up the SwipeRefreshLayout and
 * the RecyclerView with a lazily built adapter and an empty-state view, then calls initData. A
 * pull resets pageNo and calls getData. stopRefresh hides the spinner after 800 ms and reopens
 * load-more.
 */
package com.valtabex.android.shengtangfeng.audit_ui.audit.user

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.valtabex.android.common.Constant
import com.valtabex.android.common.base.BaseFragment
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.audit_ui.audit.AuditViewModel
import com.valtabex.android.shengtangfeng.getColorCompat
import com.valtabex.android.shengtangfeng.getEmptyView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class UserQuestionFragment : BaseFragment(R.layout.fragment_user_question_layout),
    SwipeRefreshLayout.OnRefreshListener {

    /**
     * Page counter: reset to 0 by onRefresh and raised by getData, so the first page after a pull
     * is 1.
     */
    private var pageNo: Int = 0

    private val viewModel by viewModels<AuditViewModel>()
    private val adapter by lazy { Adapter(Constant.imageList) }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        registerEvent()
        initRecyclerView()
        initData()
    }

    private fun initRecyclerView() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.setColorSchemeColors(
            requireContext().getColorCompat(R.color.colorPrimary)
        )
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(this)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter.setEmptyView(getEmptyView(this, R.mipmap.empty_discuss, "用户暂无题目"))
    }

    /**
     * This is where pull-to-refresh starts. Because the counter starts again from 0, getData's
     * increment lands on page 1.
     */
    override fun onRefresh() {
        pageNo = 0
        getData()
    }

    private fun getData() {
        pageNo++
    }

    private fun stopRefresh() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.apply {
            postDelayed({ isRefreshing = false }, 800)
        }
        // Turns load-more back on and marks the current load-more as finished, so the next one can
        // start.
        adapter.loadMoreModule.isEnableLoadMore = true
        adapter.loadMoreModule.loadMoreComplete()
    }

    private fun initData() {

    }


    private inner class Adapter(list: MutableList<String>) :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_audit_question_layout,list), LoadMoreModule {
        override fun convert(holder: BaseViewHolder, item: String) {

        }
    }


}
