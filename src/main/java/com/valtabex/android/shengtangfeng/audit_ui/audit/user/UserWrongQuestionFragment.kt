/*
 * Shows one user's wrong-question records as a paged list with pull-to-refresh, a search box and
 * load-more. Pull-to-refresh, the IME search action and the first display all go through
 * onRefresh, which resets the page counter. getData then asks the view model for the next page,
 * passing the search text and the user id from the arguments. The callback replaces the list on
 * page 1, appends on later pages and stops paging at the last one. stopRefresh clears the spinner
 * and re-arms load-more after every accepted response.
 */
package com.valtabex.android.shengtangfeng.audit_ui.audit.user

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.valtabex.android.common.base.BaseFragment
import com.valtabex.android.common.closeSoftKeyInput
import com.valtabex.android.common.getShortTime
import com.valtabex.android.common.loadImage
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.ImageWrongQuestionEntity
import com.valtabex.android.shengtangfeng.getColorCompat
import com.valtabex.android.shengtangfeng.getEmptyView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import kotlinx.android.synthetic.main.fragment_user_wrong_question_layout.*

/**
 *@Description 用户错题资料
 */
class UserWrongQuestionFragment :
    BaseFragment(R.layout.fragment_user_wrong_question_layout),
    SwipeRefreshLayout.OnRefreshListener {

    //当前页码
    private var pageNo = 0
    private val viewModel: AuditUserViewModel by viewModels()
    private val adapter by lazy {
        Adapter()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Only the search key reloads from page 1 with the current text; other editor actions do
        // nothing here.
        searchEdit5.setOnEditorActionListener { v: TextView?, actionId1: Int, event: KeyEvent? ->
            if (actionId1 == EditorInfo.IME_ACTION_SEARCH) {
                closeSoftKeyInput()
                onRefresh()
            }
            // Returning false leaves the action unconsumed, so default editor handling still runs.
            false
        }
        registerEvent()
        initRecyclerView()
        onRefresh()
    }

    /**
     * 初始化内容列表
     */
    private fun initRecyclerView() {
        refreshLayout?.setColorSchemeColors(getColorCompat(requireContext(), R.color.colorPrimary))
        refreshLayout.setOnRefreshListener(this)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter
        adapter.setEmptyView(getEmptyView(this, R.mipmap.empty_discuss, "用户暂无错题"))
        // Load-more goes through the same getData as refresh, so it requests pageNo + 1 with the
        // current search text.
        adapter.loadMoreModule.setOnLoadMoreListener {
            getData()
        }
        adapter.loadMoreModule.checkDisableLoadMoreIfNotFullPage()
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
        // The counter advances before the request and the call captures it. After a refresh pageNo
        // goes from 0 to 1, and a following load-more asks for page 2.
        pageNo++
        val page = pageNo
        viewModel.selfQuestion(
            searchEdit5.text.toString(),
            page,
            requireArguments().getInt("id")
        ) {
            // A response for a page that a refresh or a later load-more has superseded is dropped.
            if (page != pageNo) return@selfQuestion
            stopRefresh()
            if (page == 1) {
                adapter.setNewInstance(it.list)
            } else {
                adapter.addData(it.list)
            }
            // Paging ends only on an exact match: with totalPage 3, load-more stops once the third
            // page arrives.
            if (it.totalPage == page) {
                adapter.loadMoreModule.loadMoreEnd(false)
            }
        }
    }

    /**
     * 关闭刷新
     */

    private fun stopRefresh() {
        refreshLayout?.let {
            // The spinner is hidden 800 ms later rather than at once, while the load-more state
            // below is reset immediately.
            it.postDelayed({
                it.isRefreshing = false
            }, 800)
        }
        // This is re-enabled on every accepted response, so the load-more footer works again after
        // a refresh.
        adapter.loadMoreModule.isEnableLoadMore = true
        adapter.loadMoreModule.loadMoreComplete()
    }


    companion object {
        /**
         * 创建碎片
         * @param userId  用户的id
         */
        fun newInstance(userId: Int) =
            UserWrongQuestionFragment().apply {
                // This bundle is the only way "id" gets set (it is kept when the system recreates
                // the fragment). requireArguments() in getData relies on it.
                arguments = Bundle().apply {
                    putInt("id", userId)
                }
            }
    }

    /**
     *@Description 错题资料适配器
     */
    private inner class Adapter :
        BaseQuickAdapter<ImageWrongQuestionEntity, BaseViewHolder>(R.layout.item_audit_wrong_question_layout),
        LoadMoreModule {
        override fun convert(holder: BaseViewHolder, item: ImageWrongQuestionEntity) {
            item.img.loadImage(holder.getView<ImageView>(R.id.image))
            holder.setText(R.id.time, item.createTime.getShortTime())

        }

    }

}
