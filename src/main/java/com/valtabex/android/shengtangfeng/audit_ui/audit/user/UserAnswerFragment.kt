/*
 * Shows a pull-to-refresh vertical list in which each row loads one string from Constant.imageList
 * as an image. onViewCreated runs registerEvent, then connects the SwipeRefreshLayout and the
 * RecyclerView to the lazily built adapter, then runs initData. A pull resets pageNo and calls
 * getData. stopRefresh hides the spinner after a delay and reopens the adapter's load-more module.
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
import com.valtabex.android.common.loadImage
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.audit_ui.audit.AuditViewModel
import com.valtabex.android.shengtangfeng.getColorCompat
import com.valtabex.android.shengtangfeng.getEmptyView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class UserAnswerFragment : BaseFragment(R.layout.fragment_user_answer_layout),
    SwipeRefreshLayout.OnRefreshListener {

    /**
     * Page counter: onRefresh sets it to 0 and getData then raises it, so the first page asked for
     * after a pull is 1.
     */
    private var pageNo: Int = 0

    private val viewModel by viewModels<AuditViewModel>()
    /**
     * Built on first access, which happens in initRecyclerView once the view exists; its rows are
     * the strings of Constant.imageList.
     */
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
        // The adapter shows this in place of rows while its list is empty.
        adapter.setEmptyView(getEmptyView(this, R.mipmap.empty_discuss, "用户暂无题目"))
    }

    override fun onRefresh() {
        pageNo = 0
        getData()
    }

    private fun getData() {
        pageNo++
    }

    private fun stopRefresh() {
        // The spinner is cleared 800 ms after this call rather than at once, through a post on the
        // refresh layout itself.
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.apply {
            postDelayed({ isRefreshing = false }, 800)
        }
        adapter.loadMoreModule.isEnableLoadMore = true
        adapter.loadMoreModule.loadMoreComplete()
    }

    private fun initData() {

    }


    private inner class Adapter(list: MutableList<String>) :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_user_answer_layout,list), LoadMoreModule {
        override fun convert(holder: BaseViewHolder, item: String) {
            item.loadImage(holder.getView(R.id.image))
        }
    }


}
