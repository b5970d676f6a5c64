/*
 * Shows the user's released videos in a paged list with pull-to-refresh, and lets each item be
 * opened, deleted or re-edited. Setting up the view, refreshing, loading more and the
 * release-success event all lead into getData. getData increments pageNo and asks the view model
 * for that page. A callback is applied only if its page still matches pageNo, so a response that
 * arrives after a newer request is dropped. A confirmed delete refreshes the list only when the
 * server reports success.
 */
package com.valtabex.android.shengtangfeng.ui.my.release

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.valtabex.android.common.Internals
import com.valtabex.android.common.base.BaseFragment
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.common.getShortTime
import com.valtabex.android.common.loadImage
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.getEmptyView
import com.valtabex.android.shengtangfeng.api.VideoEntity
import com.valtabex.android.shengtangfeng.ui.release.ReleaseVideoActivity
import com.valtabex.android.shengtangfeng.ui.video.VideoDetailsActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import kotlinx.android.synthetic.main.fragment_release_video_layout.*
import per.goweii.anylayer.AnyLayer
import splitties.toast.toast

class ReleaseVideoFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {
    private val viewModel: MyReleaseViewModel by viewModels()
    /**
     * Holds the page most recently requested, counting from one; it is 0 only between onRefresh
     * resetting it and getData incrementing it.
     */
    private var pageNo = 0
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_release_video_layout, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        registerEvent()
        initRecyclerView()
        onRefresh()
    }

    override fun onEventMessage(message: EventMessage) {
        // A successful release elsewhere reloads the list from page 1, so the new video shows up.
        if (message.state == EventMessage.EventState.RELEASE_VIDEO_OK) onRefresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterEvent()
    }

    private val adapter: Adapter by lazy { Adapter() }
    private fun initRecyclerView() {
        refreshLayout?.apply { setColorSchemeColors(resources.getColor(R.color.colorPrimary)) }
        refreshLayout.setOnRefreshListener(this)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter
        adapter.setEmptyView(getEmptyView(this, R.mipmap.ic_empty_release, "暂无内容"))
        adapter.loadMoreModule.setOnLoadMoreListener { getData() }
        adapter.loadMoreModule.checkDisableLoadMoreIfNotFullPage()
    }

    override fun onRefresh() {
        // Zeroing first makes getData request page 1, and page 1 replaces the list rather than
        // appending to it.
        pageNo = 0
        getData()
    }

    private fun getData() {
        pageNo++
        val page = pageNo
        viewModel.getMyVideoPage(page) {
            // Drops stale results. For example, load-more asks for page 3, then a refresh resets
            // pageNo to 1 before page 3 returns; 3 != 1, so page 3 is ignored.
            if (page != pageNo) return@getMyVideoPage
            stopRefresh()
            if (pageNo == 1) {
                adapter.setNewInstance(it.list)
            } else {
                adapter.addData(it.list)
            }
            // When the page just loaded is the last one, for example page 4 with totalPage 4,
            // load-more is ended. Because stopRefresh re-enabled load-more just before, this call
            // must come after it.
            if (it.totalPage == pageNo) adapter.loadMoreModule.loadMoreEnd(false)
        }
    }

    private fun stopRefresh() {
        refreshLayout?.apply {
            // The spinner is cleared only after 800 ms, but load-more is re-enabled and completed
            // immediately.
            postDelayed({
                isRefreshing = false
            }, 800)
        }
        adapter.loadMoreModule.isEnableLoadMore = true
        adapter.loadMoreModule.loadMoreComplete()
    }

    inner class Adapter :
        BaseQuickAdapter<VideoEntity, BaseViewHolder>(R.layout.item_release_video_layout),
        LoadMoreModule {
        override fun convert(holder: BaseViewHolder, item: VideoEntity) {
            item.image.loadImage(holder.getView<ImageView>(R.id.image))
            holder.setText(R.id.title, item.title)
                .setText(
                    R.id.step,
                    if (item.status == 1) "${item.readNum}播放  ${item.commentNum}评论  ${item.publishDate.getShortTime()}" else "${item.publishDate.getShortTime()}"
                )
                .setText(
                    R.id.status, when (item.status) {
                        0 -> "审核中"
                        1 -> ""
                        else -> "审核未通过"
                    }
                )
            holder.itemView.setOnClickListener {
                // Approved videos open the public detail screen, which gets the id. Other statuses
                // open ReleaseVideoDetailsActivity, which gets a formatted date and no id.
                if (item.status==1){
                    Internals.internalStartActivity(
                        activity!!, VideoDetailsActivity::class.java, arrayOf(
                            "url" to item.content,
                            "title" to item.title,
                            "image" to item.image,
                            "id" to item.id,
                            "headImage" to item.publisherIcon,
                            "name" to item.publisher,
                        )
                    )
                }else{
                    Internals.internalStartActivity(
                        activity!!, ReleaseVideoDetailsActivity::class.java, arrayOf("headImage" to item.publisherIcon, "image" to item.image, "url" to item.content,
                        "name" to item.publisher, "title" to item.title, "date" to item.publishDate.getShortTime(),)
                    )
                }

            }
            holder.getView<ImageView>(R.id.del).setOnClickListener {
                AnyLayer.dialog(requireActivity())
                    .contentView(R.layout.dialog_simple_layout)
                    .backgroundColorRes(R.color.dialog_bg)
                    .gravity(Gravity.CENTER)
                    .bindData { layer ->
                        layer.getView<TextView>(R.id.hint2).text = "确认删除？删出后原视频将同步删除，请谨慎操作？"
                        layer.getView<TextView>(R.id.ok).setOnClickListener {
                            // The dialog is dismissed right after the request is sent, without
                            // waiting for the callback.
                            viewModel.deleteVideo(item.id) {
                                toast(it.message)
                                // Only code 1000 reloads the list; any other result just shows the
                                // server message.
                                if (it.code == 1000) {
                                    onRefresh()
                                }
                            }
                            layer.dismiss()
                        }
                    }
                    .onClickToDismiss(R.id.cancel)
                    .show()
            }
            // Re-edit reopens the release screen with this item's content, category, image, id and
            // title.
            holder.getView<ImageView>(R.id.reEdit).setOnClickListener {
                Internals.internalStartActivity(
                    activity!!, ReleaseVideoActivity::class.java, arrayOf(
                        "url" to item.content,
                        "typeId" to item.categoryId,
                        "image" to item.image,
                        "id" to item.id,
                        "title" to item.title
                    )
                )
            }

        }

    }
}
