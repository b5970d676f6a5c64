/*
 * The fragment shows a paged list of videos waiting for audit, filtered by a category and a search
 * term, and lets the reviewer approve, reject with a reason, or delete each video. On view
 * creation it calls registerEvent, sets up the list, then loads the categories, whose first entry
 * becomes the default filter and triggers page 1. onRefresh resets pageNo and getData
 * pre-increments it, so a refresh asks for page 1 and each load-more asks for the next page; a
 * response for an older page number is dropped. Approve, reject and delete each refresh the list
 * when the response code is 1000.
 */
package com.valtabex.android.shengtangfeng.audit_ui.audit

import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd

import com.allen.library.shape.ShapeTextView
import com.valtabex.android.common.closeSoftKeyInput
import com.valtabex.android.common.formatSeconds
import com.valtabex.android.common.loadImage
import com.valtabex.android.common.Internals
import com.valtabex.android.common.base.BaseFragment
import com.valtabex.android.common.entity.NameEntity
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.showSingleIndexSelector
import com.valtabex.android.shengtangfeng.api.VideoEntity
import com.valtabex.android.shengtangfeng.audit_ui.audit.user.AuditUserActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import de.hdodenhof.circleimageview.CircleImageView

import splitties.toast.toast

import per.goweii.anylayer.AnyLayer
import per.goweii.anylayer.Layer

class AuditVideoFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * Category filter sent with every getAuditVideo request; initData sets it to the first
     * category and the type selector changes it.
     */
    internal var categoryId = 0
    /**
     * Number of the last page requested; zero means nothing requested since the last refresh.
     */
    private var pageNo = 0
    /**
     * Stays empty until the initData callback fills it; the type selector indexes into it.
     */
    var categoryList: List<NameEntity> = mutableListOf()
    val viewModel by viewModels<AuditViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_audit_video_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Paired with unregisterEvent in onDestroy, not onDestroyView, so the subscription lasts
        // for the fragment's whole life.
        registerEvent()
        // The list, its adapter and the refresh listener are wired before initData, whose callback
        // loads data into them.
        initRecyclerView()
        requireView().findViewById<LinearLayout>(R.id.typeLayout).setOnClickListener {
            // Names are passed in categoryList order, so the chosen index maps back to the
            // matching entity's id; picking a category updates the label and reloads from page 1.
            showSingleIndexSelector(this,
                categoryList.map {
                    it.name
                } as MutableList<String>
            ) { index ->
                categoryId = categoryList[index].id
                requireView().findViewById<TextView>(R.id.typeText)
                    .setText(categoryList[index].name)
                onRefresh()
            }

        }
        requireView().findViewById<EditText>(R.id.searchEdit)
            .setOnEditorActionListener { _: TextView?, actionId: Int, _: KeyEvent? ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    closeSoftKeyInput(this)
                    onRefresh()
                }
                // Returning false reports the editor action as not consumed, even after a search
                // has started.
                false
            }
        initData()
    }

    override fun onEventMessage(message: EventMessage) {
        when (message.state) {
            // Reloads the categories, which resets the filter to the first category, whereas
            // AUDIT_VIDEO_REFRESH keeps the current category and search text.
            EventMessage.EventState.LOGIN_SUCCESS -> {
                //登录成功刷新页面
                initData()
            }
            EventMessage.EventState.AUDIT_VIDEO_REFRESH -> {
                onRefresh()
            }
            else -> {

            }
        }
    }

    private fun initData() {
        // The callback takes the first category as both filter and label, then loads page 1,
        // replacing any category the user had chosen.
        viewModel.getAuditVideoCategory(0) {
            categoryList = it
            categoryId = it[0].id
            requireView().findViewById<TextView>(R.id.typeText).setText(it[0].name)
            onRefresh()
        }
    }


    /**
     * Lazy, so one instance is created on first use in initRecyclerView and reused for every later
     * page.
     */
    private val adapter: Adapter by lazy { Adapter() }

    private fun initRecyclerView() {
        // Image and text for the empty view, which getData shows when the adapter has no items.
        requireView().findViewById<ImageView>(R.id.image)
            .setBackgroundResource(R.mipmap.ic_article_empty)
        requireView().findViewById<TextView>(R.id.text).text = "暂无待审核视频"
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.let {
            it.setColorSchemeColors(resources.getColor(R.color.colorPrimary))
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshListener(this)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // Load-more does not reset pageNo, so getData requests pageNo + 1 and appends the result.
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
        // Example: after two load-mores pageNo is 3; this sets it to 0, getData makes it 1, and
        // the response replaces the list instead of appending.
        pageNo = 0
        getData()
    }

    private fun getData() {
        // requestedPage captures the page this call asked for, so the callback can tell whether a
        // newer refresh or load-more has started since.
        pageNo++
        val requestedPage = pageNo
        viewModel.getAuditVideo(
            categoryId,
            requireView().findViewById<EditText>(R.id.searchEdit).text.toString(),
            pageNo,
            0
        ) {
            // A response for a page other than the latest request is dropped.
            if (requestedPage != pageNo) return@getAuditVideo
            stopRefresh()
            // Page 1 replaces the adapter data; any later page is appended after it.
            if (requestedPage == 1) {
                adapter.setNewInstance(it.list)
            } else {
                adapter.addData(it.list)
            }
            // Example: with totalPage 3, the response for page 3 calls loadMoreEnd(false), so no
            // further page is requested until the next refresh.
            if (it.totalPage == requestedPage) {
                adapter.loadMoreModule.loadMoreEnd(false)
            }
            // Visibility is recomputed after every page from the adapter's full data, not just the
            // page that arrived.
            requireView().findViewById<View>(R.id.emptyView).visibility =
                if (adapter.data.isNotEmpty()) View.GONE else View.VISIBLE
        }
    }

    private fun stopRefresh() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.let {
            // The spinner is cleared 800 ms after the response, so it stays visible briefly even
            // when the request returns quickly.
            it.postDelayed({ it.isRefreshing = false }, 800)
        }
        // Re-enables load-more on every response, which undoes an earlier loadMoreEnd once a
        // refresh has loaded page 1 again.
        adapter.loadMoreModule.isEnableLoadMore = true
        adapter.loadMoreModule.loadMoreComplete()
    }

    override fun onResume() {
        super.onResume()
        // Jzvd playback is resumed and paused through its static calls alongside the fragment's
        // own lifecycle.
        Jzvd.goOnPlayOnResume()
    }

    override fun onPause() {
        super.onPause()
        Jzvd.goOnPlayOnPause()
    }

    /**
     * Inner class, so its click handlers can reach viewModel, onRefresh and requireActivity;
     * LoadMoreModule supplies the loadMoreModule used for paging.
     */
    inner class Adapter : BaseQuickAdapter<VideoEntity, BaseViewHolder>(R.layout.item_audit_video_layout),
        LoadMoreModule {
        /**
         * Each bind sets new listeners on the recycled row's views, each capturing the item now
         * shown, so a recycled row never acts on its previous item.
         */
        override fun convert(holder: BaseViewHolder, item: VideoEntity) {

            // Approve sends status 1 with a null reason; the response message is toasted whatever
            // its code, and the list reloads only on code 1000.
            holder.getView<ShapeTextView>(R.id.confirmTv).setOnClickListener { _: View? ->
                AnyLayer.dialog(requireActivity())
                    .contentView(R.layout.dialog_no_title_layout)
                    .backgroundColorRes(R.color.dialog_bg)
                    .gravity(Gravity.CENTER)
                    .bindData(object : Layer.DataBinder {
                        override fun bindData(layer: Layer) {
                            layer.getView<TextView>(R.id.title).text = "确定要通过吗？"
                            layer.getView<TextView>(R.id.ok).setOnClickListener { view: View? ->
                                viewModel.confirmAuditVideo(item.id, null, 1) {
                                    toast(it.message)
                                    if (it.code == 1000) {
                                        onRefresh()
                                    }
                                }
                                // The dialog closes as soon as the request is sent, without
                                // waiting for the response.
                                layer.dismiss()
                            }
                        }
                    })
                    .onClickToDismiss(R.id.cancel)
                    .show()
            }
            // Reject sends status 2 with the typed reason, which is passed exactly as entered and
            // may be empty.
            holder.getView<ShapeTextView>(R.id.refuseTv).setOnClickListener { _: View? ->
                AnyLayer.dialog(requireActivity())
                    .contentView(R.layout.dialog_simple_edit_layout)
                    .backgroundColorRes(R.color.dialog_bg)
                    .gravity(Gravity.CENTER)
                    .bindData(object : Layer.DataBinder {
                        override fun bindData(layer: Layer) {
                            layer.getView<TextView>(R.id.title).text = "拒绝原因"
                            val editText = layer.getView<EditText>(R.id.edit)
                            editText.hint = "请输入拒绝原因"
                            layer.getView<TextView>(R.id.ok).setOnClickListener { view: View? ->
                                val reason = editText.text.toString()
                                viewModel.confirmAuditVideo(item.id, reason, 2) {
                                    toast(it.message)
                                    if (it.code == 1000) {
                                        onRefresh()
                                    }
                                }
                                layer.dismiss()
                            }
                        }
                    })
                    .onClickToDismiss(R.id.cancel)
                    .show()
            }
            // Delete uses the same confirm dialog layout as approve and refreshes on code 1000.
            holder.getView<ShapeTextView>(R.id.deleteTv).setOnClickListener { _: View? ->
                AnyLayer.dialog(requireActivity())
                    .contentView(R.layout.dialog_no_title_layout)
                    .backgroundColorRes(R.color.dialog_bg)
                    .gravity(Gravity.CENTER)
                    .bindData(object : Layer.DataBinder {
                        override fun bindData(layer: Layer) {
                            layer.getView<TextView>(R.id.title).text = "确定要删除此条视频吗？"
                            layer.getView<TextView>(R.id.ok).setOnClickListener { view: View? ->
                                viewModel.deletedAuditVideo(item.id) {
                                    toast(it.message)
                                    if (it.code == 1000) {
                                        onRefresh()
                                    }
                                }
                                layer.dismiss()
                            }
                        }
                    })
                    .onClickToDismiss(R.id.cancel)
                    .show()
            }
            val iconImageView: CircleImageView = holder.getView(R.id.icon)
            loadImage(item.publisherIcon, iconImageView)
            val videoView = holder.getView<JzvdStd>(R.id.videoView)
            // The player is set up with item.content as its source and item.title as its title;
            // the poster image is loaded separately below.
            videoView.setUp(item.content, item.title, Jzvd.SCREEN_NORMAL)
            loadImage(item.image, videoView.posterImageView)
            holder.setText(R.id.userName, item.publisher)
                .setText(
                    R.id.playTime,
                    formatSeconds(item.duration)
                )
            // Taps on the row itself do nothing; only the avatar and the three action buttons
            // react.
            holder.itemView.setOnClickListener {}
            // Opens AuditUserActivity with the publisher's id, avatar and name passed under the
            // keys "id", "head" and "name".
            iconImageView.setOnClickListener {
                Internals.internalStartActivity(
                    activity!!,
                    AuditUserActivity::class.java,
                    arrayOf(
                        "id" to item.publishId,
                        "head" to item.publisherIcon,
                        "name" to item.publisher
                    )
                )
            }
        }
    }

}
