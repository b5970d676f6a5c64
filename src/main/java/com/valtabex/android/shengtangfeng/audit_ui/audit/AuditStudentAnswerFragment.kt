/*
 * Shows a swipe-to-refresh list of image strings, each loaded into two image views, with a
 * category picker and a search box above it. Picking a category, pressing the keyboard search
 * action, pulling down and a login-success event all lead to onRefresh, which restarts paging.
 * Event subscription starts in onViewCreated and ends in onDestroy.
 */
package com.valtabex.android.shengtangfeng.audit_ui.audit

import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.valtabex.android.common.Constant
import com.valtabex.android.common.base.BaseFragment
import com.valtabex.android.common.closeSoftKeyInput
import com.valtabex.android.common.entity.NameEntity
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.common.loadImage
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.getColorCompat
import com.valtabex.android.shengtangfeng.getEmptyView
import com.valtabex.android.shengtangfeng.showSingleIndexSelector
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class AuditStudentAnswerFragment : BaseFragment(R.layout.fragment_student_answer_audit_layout),
    SwipeRefreshLayout.OnRefreshListener {

    /**
     * onRefresh sets this to 0 and getData increments it, so it holds 1 after each refresh.
     */
    private var pageNo = 0
    /**
     * Holds the id of the picked category and stays 0 until a pick is made.
     */
    var categoryId = 0
    var categoryList: List<NameEntity> = ArrayList()
    private val viewModel: AuditViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        registerEvent()
        initRecyclerView()
        requireView().findViewById<LinearLayout>(com.valtabex.android.shengtangfeng.R.id.typeLayout)
            .setOnClickListener {
                // Names are passed in list order, so the returned index reads the id and label
                // from the same entry.
                showSingleIndexSelector(categoryList.map { nameEntity -> nameEntity.name }
                    .toMutableList()) { index ->
                    categoryId = categoryList[index].id
                    requireView().findViewById<TextView>(com.valtabex.android.shengtangfeng.R.id.typeText).text =
                        categoryList[index].name
                    onRefresh()
                }
            }
        requireView().findViewById<EditText>(com.valtabex.android.shengtangfeng.R.id.searchEdit)
            .setOnEditorActionListener { v, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {// 修改回车键功能
                    // 先隐藏键盘
                    closeSoftKeyInput()
                    onRefresh()
                }
                // Returning false leaves the action unconsumed, so the default editor handling
                // still runs after the refresh.
                false
            }
        initData()
    }

    /**
     * After login, the initial data and the first page are both loaded again.
     */
    override fun onEventMessage(message: EventMessage) {
        if (message.state === EventMessage.EventState.LOGIN_SUCCESS) {
            initData()
            onRefresh()
        }
    }

    /**
     * Built on first use in initRecyclerView, once the view exists, starting from
     * Constant.imageList.
     */
    private val adapter: Adapter by lazy {
        Adapter(Constant.imageList)
    }

    private fun initRecyclerView() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.setColorSchemeColors(
            requireContext().getColorCompat(
                R.color.colorPrimary
            )
        )
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshListener(this)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // The adapter shows this view in place of rows while its list is empty.
        adapter.setEmptyView(
            getEmptyView(
                R.mipmap.empty_discuss,
                "暂无待审核错题"
            )
        )
    }

    private inner class Adapter(list: MutableList<String>) :
        BaseQuickAdapter<String, BaseViewHolder>(
            R.layout.item_audit_student_answer_layout,
            list
        ), LoadMoreModule {
        /**
         * The same string is loaded into both the stem image and the second image.
         */
        override fun convert(holder: BaseViewHolder, item: String) {
            item.loadImage(holder.getView<ImageView>(R.id.stemImg))
            item.loadImage(holder.getView<ImageView>(R.id.image))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterEvent()
    }

    /**
     * The pull gesture, the picker and the search action all come here, so each of them restarts
     * from the first page.
     */
    override fun onRefresh() {
        pageNo = 0
        getData()
    }

    private fun getData() {
        pageNo++
    }

    /**
     * The spinner is hidden 800 ms later by a posted action, while load-more is re-enabled and
     * marked complete at once.
     */
    private fun stopRefresh() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.let {
            it.postDelayed(
                { it.isRefreshing = false },
                800
            )
        }
        adapter.loadMoreModule.isEnableLoadMore = true
        adapter.loadMoreModule.loadMoreComplete()
    }

    private fun initData() {

    }


}
