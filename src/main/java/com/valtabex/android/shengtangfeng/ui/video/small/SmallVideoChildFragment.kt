/*
 * Shows a paged, two-column staggered grid of videos from VideoViewModel, with pull-to-refresh and
 * load-more. Type and category come from the arguments; onRefresh resets the page counter and
 * getData requests the next page. Its callback replaces the list on page 1, appends later pages
 * and ends load-more on the last page. The inner adapter shows each cover as a half-screen-width
 * square, then resizes it to the bitmap's aspect ratio once Glide delivers it.
 */
package com.valtabex.android.shengtangfeng.ui.video.small

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.jzvd.Jzvd
import com.valtabex.android.common.base.BaseFragment
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.common.getScreenWidth
import com.valtabex.android.common.loadImage
import com.valtabex.android.common.widget.CircleImageView
import com.valtabex.android.common.zoomImg
import com.valtabex.android.shengtangfeng.App
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.VideoEntity
import com.valtabex.android.shengtangfeng.ui.video.VideoViewModel
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import kotlinx.android.synthetic.main.fragment_small_video_child.*

class SmallVideoChildFragment : BaseFragment(R.layout.fragment_small_video_child),
    SwipeRefreshLayout.OnRefreshListener {

    private val viewModel: VideoViewModel by viewModels()
    private val adapter: VideoAdapter by lazy { VideoAdapter() }
    // Counts pages already requested. At 0, the next getData asks for page 1.
    private var pageNo = 0
    private var categoryId = 0
    private var type = 0


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Both values default to 0 when the key is absent; newInstance is what sets them.
        type = requireArguments().getInt(TYPE, 0)
        categoryId = requireArguments().getInt(CATEGORY_ID, 0)
        registerEvent()
        initRecyclerView()
        onRefresh()
    }

    override fun onEventMessage(message: EventMessage) {
        when (message.state) {
            EventMessage.EventState.LOCATION_SUCCESS -> {
                // Only type 3 reloads here, because types above 2 send the current location with
                // their request.
                if (type == 3) {
                    onRefresh()
                }
            }
            else -> {
            }
        }
    }

    // Resetting to 0 makes getData fetch page 1, whose response replaces the list instead of
    // appending.
    override fun onRefresh() {
        pageNo = 0
        getData()
    }

    private fun initRecyclerView() {
        refreshLayout?.setColorSchemeColors(
            resources.getColor(R.color.colorPrimary)
        )
        refreshLayout.setOnRefreshListener(this)
        recyclerView.layoutManager =
            StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        recyclerView.adapter = adapter
        adapter.loadMoreModule.setOnLoadMoreListener {
            getData()
        }
        //判断是否满一屏
        adapter.loadMoreModule.checkDisableLoadMoreIfNotFullPage()

    }

    private fun getData() {
        // Incremented before the request, so pageNo always names the page in flight.
        pageNo++
        // Types above 2 are requested as type 2 together with the current location
        val typeString = if (type > 2) 2 else type
        // With no App.location, the safe call gives null and toString sends the text "null" for
        // both coordinates.
        val longitude = if (type > 2) App.location?.longitude.toString() else ""
        val latitude = if (type > 2) App.location?.latitude.toString() else ""
        // Captures this request's page so the callback can drop a stale response. Example: if a
        // refresh sets pageNo to 1 while page 3 is pending, the page-3 reply sees 3 != 1 and is
        // ignored.
        val page = pageNo
        viewModel.videoPage(pageNo, categoryId, typeString, latitude, longitude) {
            if (page != pageNo) return@videoPage
            stopRefresh()
            if (pageNo == 1) {
                adapter.setNewInstance(it.list)
            } else {
                adapter.addData(it.list)
            }
            // Load-more stops only when totalPage exactly equals the page just loaded.
            if (it.totalPage == pageNo) {
                adapter.loadMoreModule.loadMoreEnd(false)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Every resume reloads from page 1, so returning to the screen discards pages loaded
        // earlier.
        onRefresh()
        Jzvd.goOnPlayOnResume()
    }

    override fun onPause() {
        super.onPause()
        Jzvd.goOnPlayOnPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterEvent()
    }

    private fun stopRefresh() {
        refreshLayout?.let {
            // The spinner hides 800 ms later, while load-more is re-enabled and completed at once.
            it.postDelayed({ it.isRefreshing = false }, 800)
        }
        adapter.loadMoreModule.isEnableLoadMore = true
        adapter.loadMoreModule.loadMoreComplete()
    }


    inner class VideoAdapter :
        BaseQuickAdapter<VideoEntity, BaseViewHolder>(R.layout.item_video_staggered2_layout),
        LoadMoreModule {
        override fun convert(holder: BaseViewHolder, item: VideoEntity) {
            val imageView: ImageView = holder.getView(R.id.image)
            R.mipmap.ic_placeholder.loadImage(imageView)
            // The cast requires the item image to sit inside a LinearLayout, or it throws.
            val layoutParams: LinearLayout.LayoutParams =
                imageView.layoutParams as LinearLayout.LayoutParams
            // Before the bitmap is known, the cell is a square half the screen wide.
            layoutParams.height = requireActivity().getScreenWidth() / 2
            layoutParams.width = requireActivity().getScreenWidth() / 2
            imageView.layoutParams = layoutParams
            // Records which item's image this view currently expects.
            imageView.setTag(R.id.image, item.image)
            Glide.with(requireActivity())
                .asBitmap()
                .load(item.image)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        // The holder may have been rebound to another item meanwhile.
                        if (imageView.getTag(R.id.image) != item.image) return
                        // Example: a 600×900 bitmap gives scale 1.5; on a 1080 px wide screen,
                        // height becomes 1.5 × 1080 / 2 = 810.
                        val scale: Float =
                            (resource.height * 1.0f.toFloat()) / resource.width.toFloat()
                        val imgHeight: Float =
                            scale * requireActivity().getScreenWidth() / 2
                        layoutParams.height = imgHeight.toInt()
                        imageView.layoutParams = layoutParams
                        // The bitmap is scaled to the final cell size before display.
                        val zoomImg =
                            resource.zoomImg(
                                (layoutParams.width),
                                (layoutParams.height)
                            )
                        zoomImg.loadImage(imageView)

                    }

                    // On failure, the square placeholder stays.
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                    }
                })

            item.publisherIcon.loadImage(holder.getView<CircleImageView>(R.id.userHeader))
            holder.setText(R.id.title, item.title)
                .setText(R.id.name, item.publisher)
        }

    }

    companion object {
        private const val CATEGORY_ID = "categoryId"
        private const val TYPE = "type"

        /**
         * Use this instead of the constructor, so onViewCreated finds both arguments in the
         * bundle.
         */
        fun newInstance(type: Int, categoryId: Int): SmallVideoChildFragment {
            val bundle = Bundle()
            bundle.putInt(TYPE, type)
            bundle.putInt(CATEGORY_ID, categoryId)
            val fragment = SmallVideoChildFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

}
