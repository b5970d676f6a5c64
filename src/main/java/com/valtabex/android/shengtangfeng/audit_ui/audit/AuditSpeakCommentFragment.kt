/*
 * Shows a searchable, paged list of comments waiting for review, where each row offers delete, a
 * user page and a detail page. onViewCreated sets up swipe refresh, load-more and the search box,
 * then calls onRefresh. onRefresh resets pageNo to 0, and getData increments it before asking
 * AuditViewModel.pageVideoGrade for that page. Only the reply for the latest page requested is
 * used: page 1 replaces the list, later pages are appended, and load-more ends once totalPage is
 * reached. A login event and a successful delete both reload from page 1.
 */
package com.valtabex.android.shengtangfeng.audit_ui.audit

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.allen.library.shape.ShapeTextView
import com.valtabex.android.common.Internals
import com.valtabex.android.common.base.BaseFragment
import com.valtabex.android.common.closeSoftKeyInput
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.common.loadImage
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.VideoGradeEntity
import com.valtabex.android.shengtangfeng.audit_ui.audit.speak.AuditSpeakCommentDetailActivity
import com.valtabex.android.shengtangfeng.audit_ui.audit.user.AuditUserActivity
import com.valtabex.android.shengtangfeng.getColorCompat
import com.valtabex.android.shengtangfeng.getEmptyView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import kotlinx.android.synthetic.main.fragment_speak_comment_layout.*
import per.goweii.anylayer.AnyLayer
import splitties.toast.toast

class AuditSpeakCommentFragment : BaseFragment(R.layout.fragment_speak_comment_layout),
    SwipeRefreshLayout.OnRefreshListener {

    val viewModel by viewModels<AuditViewModel>()
    private val adapter by lazy { Adapter() }
    /**
     * Holds the last page requested, where 0 means none yet. getData increments it before each
     * request, so the first request is for page 1.
     */
    private var pageNo = 0

    private fun initRecyclerView() {
        refreshLayout?.setColorSchemeColors(requireContext().getColorCompat(R.color.colorPrimary))
        refreshLayout.setOnRefreshListener(this)

        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter

        adapter.setEmptyView(getEmptyView(R.mipmap.empty_discuss,"暂无待审核评论"))

        // Each load-more request asks for pageNo + 1, with the same search text.
        adapter.loadMoreModule.setOnLoadMoreListener {
            getData()

        }
        adapter.loadMoreModule.checkDisableLoadMoreIfNotFullPage()

    }


    inner class Adapter :
        BaseQuickAdapter<VideoGradeEntity, BaseViewHolder>(R.layout.item_audit_speak_comment_layout),
        LoadMoreModule {
        override fun convert(holder: BaseViewHolder, item: VideoGradeEntity) {
            loadImage(item.tails.user.headImage, holder.getView<ImageView>(R.id.image))
            holder.setText(R.id.name, item.tails.user.name)
                .setText(R.id.content, item.remark)
                .setText(R.id.publishTime, item.createTime)

            val stv1 = holder.getView<ShapeTextView>(R.id.stv1)
            val stv2 = holder.getView<ShapeTextView>(R.id.stv2)
            // Both tags are hidden on every bind, so a recycled row never keeps them.
            stv1.visibility = View.GONE
            stv2.visibility = View.GONE


            val stv3 = holder.getView<ShapeTextView>(R.id.stv3)
            // Asks for confirmation in a dialog before deleting. The dialog closes as soon as the
            // request is sent, and the list reloads from page 1 only when the reply code is 1000.
            stv3.setOnClickListener {

                AnyLayer.dialog(requireActivity())
                    .contentView(R.layout.dialog_simple_layout)
                    .backgroundColorRes(R.color.dialog_bg).gravity(Gravity.CENTER)
                    .bindData {
                        it.getView<TextView>(R.id.hint2).text = "确定要删除吗?"
                        it.getView<TextView>(R.id.ok).setOnClickListener { _ ->
                            viewModel.delVideoGrade(item.id) { result ->
                                this@AuditSpeakCommentFragment.toast(result.message)
                                if (result.code == 1000)
                                    onRefresh()
                            }
                            it.dismiss()
                        }
                    }
                    .onClickToDismiss(com.cretin.www.cretinautoupdatelibrary.R.id.cancel)
                    .show()
            }

            // Tapping the avatar opens the user page, passing the id, head image and name as
            // extras.
            holder.getView<ImageView>(R.id.image).setOnClickListener {
                Internals.internalStartActivity(
                    activity!!, AuditUserActivity::class.java,
                    arrayOf(
                        "id" to item.userId,
                        "head" to item.tails.user.headImage,
                        "name" to item.tails.user.name
                    )
                )
            }
            // Tapping the row opens the detail page keyed by the comment's videoId, not by its own
            // id.
            holder.itemView.setOnClickListener {
                Internals.internalStartActivity(
                    activity!!, AuditSpeakCommentDetailActivity::class.java,
                    arrayOf("id" to item.videoId)
                )
            }


        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        registerEvent()

        initRecyclerView()

        // Acts only on the keyboard's search action. Returning false leaves the event unconsumed,
        // so default handling still runs. getData reads the query from searchEdit.
        searchEdit.setOnEditorActionListener { _, i, _ ->
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                closeSoftKeyInput()
                onRefresh()
            }
            false
        }

        initData()

        onRefresh()

    }

    private fun initData() {

    }

    override fun onEventMessage(message: EventMessage) {
        when (message.state) {
            // After a login, the list is rebuilt from page 1.
            EventMessage.EventState.LOGIN_SUCCESS -> {
                initData()
                onRefresh()
            }
            else -> Unit
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterEvent()
    }


    override fun onRefresh() {
        pageNo = 0
        getData()
    }

    /**
     * Each call moves one page forward. Callers that want a fresh list go through onRefresh, which
     * resets pageNo first.
     */
    private fun getData() {
        pageNo++
        val page = pageNo

        viewModel.pageVideoGrade(
            searchEdit.text.toString(), pageNo, null, null
        ) {
            // Drops replies that are out of date. For example, if page 3 is loading when a
            // pull-to-refresh sets pageNo back to 1, the page-3 reply sees 3 != 1 and returns
            // here.
            if (page != pageNo) return@pageVideoGrade
            stopRefresh()

            stopRefresh()
            if (pageNo == 1)
                adapter.setNewInstance(it.list)
            else
                adapter.addData(it.list)
            // Matches only on equality. With totalPage 2, load-more ends right after page 2 is
            // applied.
            if (it.totalPage == pageNo)
                adapter.loadMoreModule.loadMoreEnd()
        }
    }

    private fun stopRefresh() {
        refreshLayout?.let {
            // Hides the refresh spinner 800 ms later. Load-more is switched back on and its
            // current load marked complete, so the next scroll to the bottom can fetch again.
            it.postDelayed({
                it.isRefreshing = false
            }, 800)
        }
        adapter.loadMoreModule.isEnableLoadMore = true
        adapter.loadMoreModule.loadMoreComplete()
    }

}
