/*
 * Shows a paged, pull-to-refresh list of videos fetched through
 * CollectionViewModel.pageFavoritesVideo, where each row is an inline JzvdStd player with follow
 * and like controls. onCreate sets up the views and list, then calls onRefresh for the first load.
 * Swipe-to-refresh and the adapter's load-more both go through getData, which shares pageNo with
 * onRefresh and discards stale page results. Follow and like clicks first check Constant.IS_LOGIN,
 * change the row's VideoEntity, redraw the list and then send the request through the view model.
 * Inline playback is resumed and paused together with the activity.
 */
package com.valtabex.android.shengtangfeng.ui.my.collect

import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd

import com.valtabex.android.common.Constant
import com.valtabex.android.common.Internals
import com.valtabex.android.common.closeSoftKeyInput
import com.valtabex.android.common.fix8Crash
import com.valtabex.android.common.isTranslucentOrFloating
import com.valtabex.android.common.loadImage
import com.valtabex.android.common.utils.SystemBarHelper
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.getEmptyView
import com.valtabex.android.shengtangfeng.api.VideoEntity
import com.valtabex.android.shengtangfeng.ui.login.LoginActivity
import com.valtabex.android.shengtangfeng.ui.video.VideoDetailsActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import de.hdodenhof.circleimageview.CircleImageView

import kotlinx.android.synthetic.main.activity_my_collection_video.*

import per.goweii.anylayer.AnyLayer

import splitties.resources.color
import splitties.toast.createToast

class MyCollectionVideoActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * On Android O and later, orientation requests made while this activity is translucent or
     * floating are dropped here and never reach the platform; in every other case the call goes
     * through unchanged.
     */
    override fun setRequestedOrientation(requestedOrientation: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && isTranslucentOrFloating(this@MyCollectionVideoActivity)
        ) {
            return
        }
        super.setRequestedOrientation(requestedOrientation)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate and setContentView so that the inflated views use
        // AppTheme.
        setTheme(R.style.AppTheme)
        fix8Crash(this@MyCollectionVideoActivity)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_collection_video)
        back_layout.setOnClickListener { onBackPressed() }
        SystemBarHelper.immersiveStatusBar(this, 0f)
        SystemBarHelper.setHeightAndPadding(this, toolbar)
        initRecyclerView()
        // The first load runs through the same path as a pull-to-refresh, so pageNo goes from 0 to
        // 1 and page 1 replaces the list.
        onRefresh()
    }

    /**
     * 下拉刷新/第一次加载时数据置空
     */
    override fun onRefresh() {
        // pageNo is reset to 0 rather than 1 because getData increments it before making the
        // request.
        pageNo = 0
        getData()
    }

    //页数
    private var pageNo: Int = 0
    private fun getData() {
        // Each call moves to the next page and keeps its own copy in page. For example, after a
        // refresh pageNo is 1, and the next load-more requests page 2.
        pageNo++
        val page = pageNo
        //获取收藏的视频
        viewModel.pageFavoritesVideo(
                page
        ) {
            // This drops a result that a newer request has overtaken. If a refresh resets pageNo
            // to 1 while page 3 is still loading, the late page-3 result is ignored instead of
            // being appended to the new list.
            if (page != pageNo) return@pageFavoritesVideo
            stopRefresh()
            // Page 1 replaces the whole list, as on the first load or a refresh. Any later page is
            // appended.
            if (pageNo == 1) {
                adapter.setNewInstance(it.list)
            } else {
                adapter.addData(it.list)
            }
            // Only an exact match of totalPage with the current page ends paging. loadMoreEnd runs
            // after stopRefresh, so it overrides the complete state set there.
            if (it.totalPage == pageNo) {
                adapter.loadMoreModule.loadMoreEnd(false)
            }
        }
    }

    private fun stopRefresh() {
        refreshLayout?.let {
            // The spinner is cleared 800 ms after the data arrives, not right away.
            it.postDelayed({
                it.isRefreshing = false
            }, 800)
        }
        // Load-more is re-enabled and marked complete so that the next scroll to the bottom can
        // call getData again.
        adapter.loadMoreModule.isEnableLoadMore = true
        adapter.loadMoreModule.loadMoreComplete()
    }

    private fun initRecyclerView() {
        refreshLayout?.setColorSchemeColors(
            resources.getColor(R.color.colorPrimary)
        )
        // The activity itself is the refresh listener, so a swipe calls onRefresh.
        refreshLayout.setOnRefreshListener(this)
        val manager = LinearLayoutManager(this@MyCollectionVideoActivity)
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        adapter.setEmptyView(getEmptyView(
            this@MyCollectionVideoActivity,
            R.mipmap.ic_empty_collection,
            "暂无收藏"
        ))
        // Each load-more request goes through getData, which moves on to the next page.
        adapter.loadMoreModule.setOnLoadMoreListener { getData() }
        // Asks the load-more module to turn itself off when the rows do not fill the list.
        adapter.loadMoreModule.checkDisableLoadMoreIfNotFullPage()
    }


    /**
     * Created lazily; initRecyclerView is the first code to read it.
     */
    private val adapter: VideoAdapter by lazy { VideoAdapter() }
    /**
     * Scoped to this activity, so the loading and click handlers share one instance.
     */
    private val viewModel: CollectionViewModel by viewModels()

    /**
     * Declared as an inner class so that its row handlers can use the activity's viewModel and
     * resources and start other activities.
     */
    inner class VideoAdapter :
        BaseQuickAdapter<VideoEntity, BaseViewHolder>(R.layout.item_video_layout),
            LoadMoreModule {
        // Called on every bind of a recycled row, so every view state below, including colours and
        // icons, is set again from the item each time.
        override fun convert(holder: BaseViewHolder, item: VideoEntity) {
            val circle: CircleImageView = holder.getView(R.id.userHead)
            loadImage(item.publisherIcon, circle)
            val videoPlayer: JzvdStd = holder.getView(R.id.videoPlayer)
            // item.content is given to the player as its source and item.title as its title, in
            // normal (not full-screen) mode.
            videoPlayer.setUp(
                    item.content, item.title
                    , Jzvd.SCREEN_NORMAL
            )
            loadImage(item.image, videoPlayer.posterImageView)
            // Tapping the row opens VideoDetailsActivity. Along with the item's fields, it passes
            // the player's current seekToInAdvance value.
            holder.itemView.setOnClickListener {
                Internals.internalStartActivity(
                    this@MyCollectionVideoActivity,
                    VideoDetailsActivity::class.java,
                    arrayOf(
                        "url" to item.content
                        , "title" to item.title
                        , "image" to item.image
                        , "seek" to videoPlayer.seekToInAdvance
                        , "id" to item.id
                        , "headImage" to item.publisherIcon
                        , "name" to item.publisher
                    )
                )
            }
            // The counts are turned into strings so that they are not read as string resource ids
            // by the Int overload of setText.
            holder.setText(R.id.content, item.title)
                .setText(R.id.userName, item.publisher)
                .setText(R.id.commentNum, item.commentNum.toString())
                .setText(R.id.likeNum, item.thumpUpNum.toString())
            //关注按钮
            val tvAttention: LinearLayout = holder.getView(R.id.llAttention)
            val ivAttention: ImageView = holder.getView(R.id.ivAddAttention)
            val tvAttentionText: TextView = holder.getView(R.id.tvAttention)
            tvAttention.setOnClickListener {
                // When the user is not logged in, the else branch shows a toast and opens
                // LoginActivity, and nothing else changes.
                if (Constant.IS_LOGIN) {
                    var isFirst = item.isAttention
                    if (isFirst) {
                        (data[holder.layoutPosition] as VideoEntity).isAttention = false
                        // Redraws all rows, so this row's follow colours pick up the changed
                        // isAttention value.
                        notifyDataSetChanged()
                        viewModel.videoFollow(
                                item.publishId
                                , invitationCode = null
                        ) {
                            createToast(it.message, Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        // A non-null invitationCode means the user must enter that code in a
                        // dialog before the follow goes ahead. Without one, the follow is applied
                        // straight away.
                        if (item.invitationCode != null) {
                            AnyLayer.dialog(this@MyCollectionVideoActivity)
                                .contentView(R.layout.dialog_invitation_code_layout)
                                .backgroundColorRes(R.color.dialog_bg)
                                .gravity(Gravity.CENTER)
                                .bindData { layer ->
                                    val code: EditText = layer.getView(R.id.edit)
                                    layer.getView<TextView>(R.id.cancel).setOnClickListener {
                                        this@MyCollectionVideoActivity.closeSoftKeyInput()
                                        layer.dismiss()

                                    }
                                    layer.getView<TextView>(R.id.follow).setOnClickListener {
                                        // The entered text must be non-blank and exactly equal to
                                        // item.invitationCode. Otherwise a toast is shown and the
                                        // dialog stays open.
                                        if (code.text.isNotBlank() && code.text.toString() == item.invitationCode) {
                                            (data[holder.layoutPosition] as VideoEntity).isAttention = true
                                            notifyDataSetChanged()
                                            viewModel.videoFollow(item.publishId, code.text.toString()) {
                                                createToast(it.message, Toast.LENGTH_SHORT).show()
                                            }
                                            // The dialog is dismissed first and the soft keyboard
                                            // closed after that, in the same order as the cancel
                                            // button.
                                            layer.dismiss()
                                            this@MyCollectionVideoActivity.closeSoftKeyInput()
                                        } else {
                                            createToast("请输入正确邀请码", Toast.LENGTH_SHORT).show()
                                        }
                                    }

                                }.show()

                        } else {
                            (data[holder.layoutPosition] as VideoEntity).isAttention = true
                            // The row is marked as followed before the request is sent. The
                            // callback only shows the server message as a toast.
                            notifyDataSetChanged()
                            viewModel.videoFollow(
                                    item.publishId
                                    , invitationCode = null
                            ) {
                                createToast(it.message, Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                } else {
                    createToast("请先登录", Toast.LENGTH_SHORT).show()
                    Internals.internalStartActivity(
                        this@MyCollectionVideoActivity
                        , LoginActivity::class.java
                        , emptyArray()
                    )
                }
            }
            // These colours and icons follow isAttention, which the click handler above changes
            // just before each redraw.
            if (item.isAttention) {
                tvAttention.setBackgroundColor(resources.getColor(R.color.followed))
                tvAttentionText.setTextColor(tvAttentionText.context.color(R.color.color999))
                ivAttention.setBackgroundResource(R.mipmap.ic_followed)
            } else {
                tvAttention.setBackgroundColor(resources.getColor(R.color.not_follow))
                tvAttentionText.setTextColor(tvAttentionText.context.color(R.color.white))
                ivAttention.setBackgroundResource(R.mipmap.ic_follow)
            }
            val cbLike: LinearLayout = holder.getView(R.id.likeLayout)
            val ivLike: ImageView = holder.getView(R.id.ivLike)
            val tvLikeText: TextView = holder.getView(R.id.likeNum)
            // The like icon and the count colour follow isLike.
            if (!item.isLike) {
                ivLike.setBackgroundResource(R.mipmap.ic_acticle_like)
                tvLikeText.setTextColor(tvLikeText.context.color(R.color.color_ff99))
            } else {
                ivLike.setBackgroundResource(R.mipmap.ic_acticle_liked)
                tvLikeText.setTextColor(tvLikeText.context.color(R.color.red))
            }
            cbLike.setOnClickListener {
                if (Constant.IS_LOGIN) {
                    // The count is adjusted from the old isLike value before the flag is flipped.
                    // For example, with thumpUpNum 10 and isLike false, the row becomes 11 and
                    // liked, and a second tap brings it back to 10.
                    if (item.isLike) {
                        (data[holder.layoutPosition] as VideoEntity).thumpUpNum =
                                (data[holder.layoutPosition] as VideoEntity).thumpUpNum - 1
                    } else {
                        (data[holder.layoutPosition] as VideoEntity).thumpUpNum =
                                (data[holder.layoutPosition] as VideoEntity).thumpUpNum + 1
                    }
                    (data[holder.layoutPosition] as VideoEntity).isLike = !item.isLike
                    notifyDataSetChanged()
                    // The request is sent after the local change. Its result is only shown as a
                    // toast and does not change the row.
                    viewModel.likeVideo(item.id
                    ) {
                        createToast(it.message, Toast.LENGTH_SHORT).show()
                    }
                } else {
                    createToast("请先登录", Toast.LENGTH_SHORT).show()
                    Internals.internalStartActivity(
                        this@MyCollectionVideoActivity
                        , LoginActivity::class.java
                        , emptyArray()
                    )

                }
            }
        }
    }
    override fun onResume() {
        super.onResume()
        // Lets the Jzvd player continue playback when the activity comes back to the foreground.
        Jzvd.goOnPlayOnResume()
    }
    override fun onPause() {
        super.onPause()
        // Pauses Jzvd playback while the activity is not in the foreground.
        Jzvd.goOnPlayOnPause()

    }
}
