/*
 * Shows a pull-to-refresh list of pending wrong questions, seeded from Constant.imageList when the
 * adapter is first used. The fragment registers for events in onViewCreated and unregisters in
 * onDestroy. A login-success event runs initData and then onRefresh. onRefresh resets the page
 * counter to 0 and getData advances it, so each refresh starts at page 1.
 */
package com.valtabex.android.shengtangfeng.audit_ui.audit.wrong

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.valtabex.android.common.Constant
import com.valtabex.android.common.base.BaseFragment
import com.valtabex.android.common.entity.NameEntity
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.audit_ui.audit.AuditViewModel
import com.valtabex.android.shengtangfeng.getColorCompat
import com.valtabex.android.shengtangfeng.getEmptyView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import kotlinx.android.synthetic.main.fragment_wrong_question_layout.*

class WrongQuestionFragment : BaseFragment(R.layout.fragment_wrong_question_layout),
    SwipeRefreshLayout.OnRefreshListener {
    private var categoryId = 0

    private var pageNo = 0

    private var categoryList: List<NameEntity> = ArrayList<NameEntity>()
    private val viewModel: AuditViewModel by viewModels()
    private val adapter by lazy {
        // The adapter is created lazily on first access in initRecyclerView, so its rows reflect
        // Constant.imageList as it is at that moment.
        Adapter(Constant.imageList)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        registerEvent()
        initRecyclerView()
        initData()
    }

    //刷新登录事件
    override fun onEventMessage(message: EventMessage) {
        // Other event states are ignored; after a login, data setup runs before the page counter
        // is reset.
        if (message.state == EventMessage.EventState.LOGIN_SUCCESS) {
            initData()
            onRefresh()
        }
    }

    /**
     * 初始化内容列表
     */
    private fun initRecyclerView() {
        refreshLayout?.setColorSchemeColors(getColorCompat(requireContext(), R.color.colorPrimary))
        refreshLayout.setOnRefreshListener(this)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter
        adapter.setEmptyView(getEmptyView(this, R.mipmap.empty_discuss, "暂无待审核错题"))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with registerEvent in onViewCreated.
        unregisterEvent()
    }

    /**
     * 刷新数据
     */
    override fun onRefresh() {
        pageNo = 0
        getData()
    }

    /**
     * 获取数据
     */
    private fun getData() {
        pageNo++
    }

    /**
     * 关闭刷新
     */

    private fun stopRefresh() {
        refreshLayout?.let {
            // The spinner is hidden 800 ms later, while load-more is re-enabled and marked
            // complete at once.
            it.postDelayed({
                it.isRefreshing = false
            }, 800)
        }
        adapter.loadMoreModule.isEnableLoadMore = true
        adapter.loadMoreModule.loadMoreComplete()
    }


    /**
     * 初始化数据
     */
    private fun initData() {

    }

    // The given list is copied with toMutableList, so adding or removing rows never changes the
    // shared Constant.imageList.
    private inner class Adapter(list: List<String>) :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_audit_wrong_question_layout, list.toMutableList()),
        LoadMoreModule {
        override fun convert(holder: BaseViewHolder, item: String) {

        }

    }
}
