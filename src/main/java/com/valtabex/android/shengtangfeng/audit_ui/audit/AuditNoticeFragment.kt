/*
 * Lists items to review with swipe refresh, a category picker and a search box. The category
 * picker, search, swipe and a LOGIN_SUCCESS event all reset paging through onRefresh. Each row
 * shows a string from the shared Constant.imageList as its icon, plus a nine-image grid of that
 * same list. Event registration is made in onViewCreated and removed in onDestroy.
 */
package com.valtabex.android.shengtangfeng.audit_ui.audit

import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.valtabex.android.common.Constant
import com.valtabex.android.common.base.BaseFragment
import com.valtabex.android.common.closeSoftKeyInput
import com.valtabex.android.common.entity.NameEntity
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.common.loadImage
import com.valtabex.android.common.widget.nine.SimpleNineGridLayout
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.getColorCompat
import com.valtabex.android.shengtangfeng.getEmptyView
import com.valtabex.android.shengtangfeng.showSingleIndexSelector
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import kotlinx.android.synthetic.main.fragment_notice_audit_layout.*

class AuditNoticeFragment : BaseFragment(R.layout.fragment_notice_audit_layout),
    SwipeRefreshLayout.OnRefreshListener {
    private val viewModel by viewModels<AuditViewModel>()

    // onRefresh sets this to 0 and getData adds one before loading, so the first page number is 1.
    private var pageNo = 0
    // Id of the chosen category; 0 until the user picks one.
    internal var categoryId = 0

    // Its order sets the order of the picker options, so a chosen index maps back to the same
    // entry.
    internal var categoryList: List<NameEntity> = arrayListOf()

    // Lazy, so it is built on first use in initRecyclerView, after the view exists.
    private val adapter by lazy {
        Adapter(Constant.imageList)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        registerEvent()
        initRecyclerView()

        typeLayout.setOnClickListener {
            // Options are mapped in categoryList order, so index it in the callback below selects
            // categoryList[it].
            val options = categoryList.map { it.name } as MutableList<String>
            showSingleIndexSelector(this, options) {
                categoryId = categoryList[it].id
                typeText.text = categoryList[it].name
                onRefresh()
            }
        }

        // On the keyboard search action, this hides the keyboard and reloads from the first page;
        // returning false leaves the event unconsumed.
        searchEdit.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                closeSoftKeyInput(this)
                onRefresh()
            }
            return@setOnEditorActionListener false

        }

        initData()
    }

    // Only LOGIN_SUCCESS is handled; all other states are ignored.
    override fun onEventMessage(message: EventMessage) {
        when (message.state) {
            EventMessage.EventState.LOGIN_SUCCESS -> {
                initData()
                onRefresh()
            }
            else -> {
            }
        }
    }

    private fun initData() {
    }


    private fun initRecyclerView() {
        refreshLayout?.setColorSchemeColors(requireContext().getColorCompat(R.color.colorPrimary));
        refreshLayout.setOnRefreshListener(this)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter
        adapter.setEmptyView(getEmptyView(this, R.mipmap.empty_discuss, "暂无待审核错题"))


    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterEvent()
    }

    override fun onRefresh() {
        pageNo = 0
        getData()

    }

    private fun getData() {
        pageNo++
    }

    // The 800 ms delay keeps the spinner visible a little longer, and the safe call skips this
    // once the view is gone. Load more is then turned on again and the current load is marked
    // complete.
    private fun stopRefresh() {
        refreshLayout?.apply {
            postDelayed({
                isRefreshing = false
            }, 800)
        }
        adapter.loadMoreModule.isEnableLoadMore = true
        adapter.loadMoreModule.loadMoreComplete()
    }

    private inner class Adapter(list: MutableList<String>) :
        BaseQuickAdapter<String, BaseViewHolder>(
            R.layout.item_audit_notice_layout,
            list
        ), LoadMoreModule {
        /**
         * Loads item into iconImage, then fills the nine-image grid with the full shared image
         * list.
         */
        override fun convert(holder: BaseViewHolder, item: String) {
            loadImage(item, holder.getView(R.id.iconImage))
            val nineGridLayout = holder.getView<SimpleNineGridLayout>(R.id.nineLayout)
            nineGridLayout.apply {
                setListener { itemPosition, index, url, urlList, imageView ->

                }
                // Gives the grid this row's position, which it passes back as itemPosition in the
                // listener.
                setItemPosition(holder.layoutPosition)
                setUrlList(Constant.imageList)
            }
        }

    }
}
