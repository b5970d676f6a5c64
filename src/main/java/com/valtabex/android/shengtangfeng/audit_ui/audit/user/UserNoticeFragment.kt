/*
 * Shows a pull-to-refresh vertical list in which every row holds a nine-image grid filled from
 * Constant.imageList. onViewCreated runs registerEvent, then attaches a lazily built adapter and
 * an empty-state view to the RecyclerView and hooks the SwipeRefreshLayout to onRefresh, then
 * calls initData. A pull resets pageNo and calls getData. stopRefresh hides the spinner after a
 * delay and lets the adapter's load-more module fire again.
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
import com.valtabex.android.common.widget.nine.SimpleNineGridLayout
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.audit_ui.audit.AuditViewModel
import com.valtabex.android.shengtangfeng.getColorCompat
import com.valtabex.android.shengtangfeng.getEmptyView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class UserNoticeFragment : BaseFragment(R.layout.fragment_user_notice_layout),
    SwipeRefreshLayout.OnRefreshListener {

    /**
     * Page counter: onRefresh resets it to 0 and getData raises it, so a pull asks for page 1.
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

    override fun onRefresh() {
        pageNo = 0
        getData()
    }

    private fun getData() {
        pageNo++
    }

    private fun stopRefresh() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.apply {
            // The spinner is cleared 800 ms after the call, through a post on the refresh layout.
            postDelayed({ isRefreshing = false }, 800)
        }
        adapter.loadMoreModule.isEnableLoadMore = true
        // Turns load-more back on and marks the current load-more round as finished, so another
        // round can start.
        adapter.loadMoreModule.loadMoreComplete()
    }

    private fun initData() {

    }


    private inner class Adapter(list: MutableList<String>) :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_audit_user_notice_layout,list), LoadMoreModule {
        override fun convert(holder: BaseViewHolder, item: String) {
            // Each row's grid gets the whole Constant.imageList, not the row's own item string, so
            // every row shows the same images. itemPosition tells the grid which adapter row it
            // sits in.
            val gridLayout = holder.getView<SimpleNineGridLayout>(R.id.nineGridLayout)
            // Image clicks are ignored for now
            gridLayout.setListener { _, _, _, _, _ -> }
            gridLayout.itemPosition = holder.layoutPosition
            gridLayout.urlList = Constant.imageList
        }
    }


}
