/*
 * Shows another user's videos in a two-column staggered grid, with pull-to-refresh and paging.
 * onViewCreated sets up the list, reads the user id that newInstance put in the arguments, then
 * calls onRefresh. onRefresh resets pageNo and calls getData, and each load-more calls getData
 * again for the next page. getData asks IMViewModel.getUserVideo for that page and, in the
 * callback, replaces or appends the items and ends paging after the last page. The adapter first
 * sizes each cover to half the screen width, then sets its height from the loaded bitmap's aspect
 * ratio.
 */
package com.valtabex.android.shengtangfeng.ui.chat

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.valtabex.android.common.Internals
import com.valtabex.android.common.base.BaseFragment
import com.valtabex.android.common.getScreenWidth
import com.valtabex.android.common.loadImage
import com.valtabex.android.common.zoomImg
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.VideoEntity
import com.valtabex.android.shengtangfeng.getEmptyView
import com.valtabex.android.shengtangfeng.ui.video.VideoDetailsActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ChatPersonalVideoFragment :
    BaseFragment(R.layout.fragment_chat_personal_video), SwipeRefreshLayout.OnRefreshListener {
    /**
     * Holds the last page requested, not the last one received; getData pre-increments it, so the
     * first request after a reset is page 1.
     */
    private var pageNo = 0;
    private val viewModel: IMViewModel by viewModels()
    private var userId: String = ""
    private val adapter by lazy {
        VideoAdapter()
    }

    companion object {
        /**
         * 对方id
         */
        private const val USER_ID = "user_id"

        /**
         * The id is stored under USER_ID, which onViewCreated reads back with an empty-string
         * default.
         */
        fun newInstance(userId: String): ChatPersonalVideoFragment {
            val bundle = Bundle()
            bundle.putString(USER_ID, userId)
            val fragment = ChatPersonalVideoFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // This has to run before onRefresh, because stopRefresh and the adapter callbacks use the
        // views and the load-more module set up here.
        initRecyclerView()
        userId = requireArguments().getString(USER_ID, "")
        onRefresh()
    }

    override fun onRefresh() {
        pageNo = 0
        // Load-more stays off while page 1 loads, so a scroll cannot request page 2 at the same
        // time; stopRefresh turns it back on.
        adapter.loadMoreModule.isEnableLoadMore = false
        getData()
    }

    private fun getData() {
        // For example, after a refresh pageNo is 0, so this request is page 1 and the next
        // load-more asks for page 2.
        val page = ++pageNo
        viewModel.getUserVideo(userId, page) {
            // An answer for an older request (a refresh started meanwhile) is dropped.
            if (page != pageNo) return@getUserVideo
            stopRefresh()
            // Page 1 replaces the whole list, which also clears items from before a refresh; later
            // pages are appended.
            if (page == 1) {
                adapter.setNewInstance(it.list)
            } else {
                adapter.addData(it.list)
            }
            // With totalPage 3, the answer for page 3 ends paging, and this overrides the
            // loadMoreComplete that stopRefresh just called.
            if (page >= it.totalPage) {
                adapter.loadMoreModule.loadMoreEnd(false)
            }
        }
    }

    private fun stopRefresh() {
        val refreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
        // The spinner is hidden 800 ms later rather than at once.
        refreshLayout?.postDelayed({
            refreshLayout.isRefreshing = false
        }, 800)
        adapter.loadMoreModule.isEnableLoadMore = true
        adapter.loadMoreModule.loadMoreComplete()
    }

    private fun initRecyclerView() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshListener(this)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter.setEmptyView(getEmptyView(this, R.mipmap.ic_article_empty, "暂无视频"))
        adapter.loadMoreModule.setOnLoadMoreListener {
            getData()
        }
        adapter.loadMoreModule.checkDisableLoadMoreIfNotFullPage()
    }

    inner class VideoAdapter :
        BaseQuickAdapter<VideoEntity, BaseViewHolder>(R.layout.item_video_staggered_layout),
        LoadMoreModule {
        /**
         * Called for each row bound, including rows recycled from other items.
         */
        override fun convert(holder: BaseViewHolder, item: VideoEntity) {
            val image = holder.getView<ImageView>(R.id.image)
            // The placeholder goes in first so a recycled view does not keep showing the previous
            // item's cover while the new bitmap loads.
            loadImage(R.mipmap.ic_placeholder, image)
            loadImage(
                item.publisherIcon,
                holder.getView(R.id.userImage)
            )
            holder.setText(R.id.title, item.title)
                .setText(
                    R.id.name, item.publisher
                )
                .setText(R.id.zanNum, item.thumpUpNum.toString())
                .setText(R.id.pinNum, item.commentNum.toString())
            holder.itemView.setOnClickListener {
                // Opens the video details screen with the item id and isBanner set to true.
                Internals.internalStartActivity(
                    this@ChatPersonalVideoFragment.activity!!,
                    VideoDetailsActivity::class.java,
                    arrayOf(
                        "id" to item.id,
                        "isBanner" to true
                    )
                )
            }

            val layoutParams =
                image.layoutParams as FrameLayout.LayoutParams
            // The cover starts as a half-screen-width square until the bitmap's real size is
            // known.
            layoutParams.height = getScreenWidth(requireActivity()) / 2
            layoutParams.width = getScreenWidth(requireActivity()) / 2
            image.layoutParams = layoutParams

            // The tag records which image this view expects, and the check in onResourceReady
            // compares against it.
            image.setTag(R.id.image, item.image)
            Glide.with(requireActivity()).asBitmap().load(item.image)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(
                        bitmap: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        // The holder may have been rebound to another item since this load began.
                        if (image.getTag(R.id.image) != item.image) return
                        val w: Int = bitmap.width // 得到图片的宽，高
                        val h: Int = bitmap.height
                        // For example, on a 1080-pixel-wide screen, a 400×600 bitmap gives a
                        // multiple of 1.5, so the height becomes 1.5 × 1080 / 2 = 810.
                        val multiple = h.toFloat() / w
                        layoutParams.height =
                            (multiple * getScreenWidth(requireActivity()) / 2).toInt()
                        image.layoutParams = layoutParams
                        // The bitmap goes to zoomImg with the new target width and height before
                        // it is shown.
                        loadImage(
                            zoomImg(bitmap, layoutParams.width, layoutParams.height),
                            image
                        )
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                    }
                })
        }

    }
}
