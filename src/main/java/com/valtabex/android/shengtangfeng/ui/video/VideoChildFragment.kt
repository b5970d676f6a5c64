/*
 * Shows a pull-to-refresh, paged list of videos for one type, where each row has an inline player,
 * a follow button and a like button. `onViewCreated` sets up the list and then calls `onRefresh`.
 * `getData` advances the shared `pageNo` counter, asks `VideoViewModel.videoPage` for that page,
 * and either replaces or appends rows in the adapter. Refresh and load-more both go through that
 * one counter, so a response for an older page is dropped. Follow and like taps change the row's
 * entity and redraw the list first, then call the view model and toast its message.
 */
package com.valtabex.android.shengtangfeng.ui.video

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd

import com.valtabex.android.common.Constant
import com.valtabex.android.common.Internals
import com.valtabex.android.common.base.BaseFragment
import com.valtabex.android.common.closeSoftKeyInput
import com.valtabex.android.common.formatSeconds
import com.valtabex.android.common.loadImage
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.VideoEntity
import com.valtabex.android.shengtangfeng.ui.login.LoginActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import de.hdodenhof.circleimageview.CircleImageView

import kotlinx.android.synthetic.main.fragment_video_child.*

import per.goweii.anylayer.AnyLayer

import splitties.resources.color
import splitties.toast.toast

class VideoChildFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {
    companion object {
        private const val TYPE = "type"

        /**
         * The type is kept in the arguments because `getData` reads it back with
         * `requireArguments`. A fragment created without these arguments throws on its first load.
         */
        fun newInstance(type: Int) =
            VideoChildFragment().apply {
                arguments = Bundle().apply {
                    putInt(TYPE, type)
                }
            }
    }

    /**
     * Starts at 0 because `getData` increments it before each request, so the first request asks
     * for page 1.
     */
    private var pageNo = 0
    private val adapter by lazy { VideoAdapter() }
    private val viewModel: VideoViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_video_child, container, false)
    }

    /**
     * The list and its listeners are set up before the first load, so the load's callback finds
     * the adapter already attached.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initRecyclerView()
        onRefresh()
    }

    /**
     * Resetting to 0 makes the next request page 1, whose result replaces the whole list rather
     * than being appended.
     */
    override fun onRefresh() {
        pageNo = 0
        getData()
    }

    private fun initRecyclerView() {
        image.setBackgroundResource(R.mipmap.ic_article_empty)
        text.text = "暂无视频"
        refreshLayout?.setColorSchemeColors(resources.getColor(R.color.colorPrimary))
        refreshLayout.setOnRefreshListener(this)
        val layoutManager = LinearLayoutManager(activity)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        // Each load-more event asks for the page after the current `pageNo`.
        adapter.loadMoreModule.setOnLoadMoreListener {
            getData()
        }
        adapter.loadMoreModule.checkDisableLoadMoreIfNotFullPage()
    }

    private fun getData() {
        // The page number is captured so the callback can tell whether it is still current. For
        // example, suppose a load-more raises `pageNo` to 3 and a refresh then sets it to 1. When
        // page 3's reply arrives, 3 != 1, so it is ignored.
        pageNo++
        val page = pageNo
        viewModel.videoPage(pageNo, requireArguments().getInt(TYPE), 0) {
            if (page != pageNo) return@videoPage
            stopRefresh()
            // Page 1 replaces the adapter's data and every later page is appended.
            if (pageNo == 1) {
                adapter.setNewInstance(it.list)
            } else {
                adapter.addData(it.list)
            }
            // Load-more stops once the page just loaded equals the server's total. With
            // `totalPage` 3, the third page ends it.
            if (it.totalPage == pageNo) {
                adapter.loadMoreModule.loadMoreEnd(false)
            }
            // The empty view depends on the merged adapter data, not on the size of this one
            // response.
            emptyView.visibility = if (adapter.data.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    /**
     * Runs at the start of every accepted response. The spinner is cleared 800 ms later, while
     * load-more is re-enabled and marked complete straight away so the next page can be requested.
     */
    private fun stopRefresh() {
        refreshLayout?.let { layout ->
            layout.postDelayed({ layout.isRefreshing = false }, 800)
        }
        adapter.loadMoreModule.isEnableLoadMore = true
        adapter.loadMoreModule.loadMoreComplete()
    }

    /**
     * An inner class, so rows can reach the fragment's `viewModel`, `activity` and `resources`.
     */
    inner class VideoAdapter : BaseQuickAdapter<VideoEntity, BaseViewHolder>(R.layout.item_video_layout),
        LoadMoreModule {
        override fun convert(holder: BaseViewHolder, item: VideoEntity) {
            val userIcon: CircleImageView = holder.getView(R.id.userIcon)
            loadImage(item.publisherIcon, userIcon)
            val videoPlayer = holder.getView<JzvdStd>(R.id.videoPlayer)
            // The entity's `content` is passed to the player as its source and `title` as its
            // caption, in normal (not fullscreen) mode.
            videoPlayer.setUp(item.content, item.title, Jzvd.SCREEN_NORMAL)
            loadImage(item.image, videoPlayer.posterImageView)
            // Passes the player's `seekToInAdvance` along with the video fields, so the detail
            // screen receives this row's seek position.
            holder.itemView.setOnClickListener {
                Internals.internalStartActivity(activity!!, VideoDetailsActivity::class.java, arrayOf(
                    "url" to item.content,
                    "title" to item.title,
                    "image" to item.image,
                    "seek" to videoPlayer.seekToInAdvance,
                    "id" to item.id,
                    "headImage" to item.publisherIcon,
                    "name" to item.publisher
                ))
            }
            holder.setText(R.id.title, item.title)
                .setText(R.id.userName, item.publisher)
                .setText(R.id.commentNum, item.commentNum.toString())
                .setText(R.id.thumpUpNum, item.thumpUpNum.toString())
                .setText(R.id.playTime, formatSeconds(item.duration))
                .setText(R.id.playCount, item.readNum.toString() + "次播放")
            val followLayout = holder.getView<LinearLayout>(R.id.followLayout)
            val followIcon: ImageView = holder.getView(R.id.followIcon)
            val followText: TextView = holder.getView(R.id.followText)
            // A user who is not logged in is sent to `LoginActivity` instead. Otherwise the tap
            // either unfollows or follows, and the follow may be gated by an invitation code.
            followLayout.setOnClickListener {
                if (Constant.IS_LOGIN) {
                    if (item.isAttention) {
                        // Unfollowing is optimistic. The flag is cleared and the whole list
                        // redrawn before `videoFollow` is called with a null code.
                        data[holder.layoutPosition].isAttention = false
                        notifyDataSetChanged()
                        viewModel.videoFollow(item.publishId, null) {
                            toast(it.message)
                        }
                    } else {
                        // When the publisher has an invitation code, a dialog must collect it
                        // before the follow happens.
                        if (item.invitationCode != null) {
                            AnyLayer.dialog(requireActivity())
                                .contentView(R.layout.dialog_invitation_code_layout)
                                .backgroundColorRes(R.color.dialog_bg)
                                .gravity(Gravity.CENTER)
                                .bindData { layer ->
                                    val invitationCode = layer.getView<EditText>(R.id.edit)
                                    layer.getView<TextView>(R.id.cancel).setOnClickListener {
                                        closeSoftKeyInput(this@VideoChildFragment)
                                        layer.dismiss()
                                    }
                                    layer.getView<TextView>(R.id.follow).setOnClickListener {
                                        // The follow goes ahead only if the typed text exactly
                                        // equals the item's code. Blank input or any mismatch just
                                        // shows a toast and leaves the dialog open.
                                        if (invitationCode.text.isBlank() || invitationCode.text.toString() != item.invitationCode) {
                                            toast("请输入正确邀请码")
                                        } else {
                                            data[holder.layoutPosition].isAttention = true
                                            notifyDataSetChanged()
                                            // The typed code is sent with the follow request,
                                            // after the flag has already been set locally.
                                            viewModel.videoFollow(item.publishId, invitationCode.text.toString()
                                            ) {
                                                toast(it.message)
                                            }
                                            layer.dismiss()
                                            closeSoftKeyInput(this@VideoChildFragment)
                                        }
                                    }
                                }
                                .show()

                        } else {
                            // With no code required, the follow is applied locally and sent with a
                            // null code.
                            data[holder.layoutPosition].isAttention = true
                            notifyDataSetChanged()
                            viewModel.videoFollow(item.publishId, null) {
                                toast(it.message)
                            }
                        }
                    }
                } else {
                    toast("请先登录")
                    Internals.internalStartActivity(activity!!, LoginActivity::class.java, arrayOf())
                }

            }
            // Colours and icon follow `isAttention`. Because each follow tap calls
            // `notifyDataSetChanged`, rebinding redraws this state from the updated entity.
            if (item.isAttention) {
                followLayout.setBackgroundColor(resources.getColor(R.color.followed))
                followText.setTextColor(followText.context.color(R.color.color999))
                followIcon.setBackgroundResource(R.mipmap.ic_followed)
            } else {
                followLayout.setBackgroundColor(resources.getColor(R.color.not_follow))
                followText.setTextColor(followText.context.color(R.color.white))
                followIcon.setBackgroundResource(R.mipmap.ic_follow)
            }
            val likeLayout = holder.getView<LinearLayout>(R.id.likeLayout)
            val likeIcon = holder.getView<ImageView>(R.id.likeIcon)
            // `commentNum` here holds the `thumpUpNum` text view. Its colour shows the like state.
            val commentNum = holder.getView<TextView>(R.id.thumpUpNum)
            if (item.isLike) {
                likeIcon.setBackgroundResource(R.mipmap.ic_acticle_liked)
                commentNum.setTextColor(commentNum.context.color(R.color.red))
            } else {
                likeIcon.setBackgroundResource(R.mipmap.ic_acticle_like)
                commentNum.setTextColor(commentNum.context.color(R.color.color_ff99))
            }
            // The like count moves by one before the server call. For example, 10 not-liked
            // becomes 11 liked, and 11 liked becomes 10 not-liked. The same `likeVideo` call is
            // sent in both directions.
            likeLayout.setOnClickListener {
                if (Constant.IS_LOGIN) {
                    if (item.isLike) {
                        // The entity at the holder's current position is changed, and `item` still
                        // supplies the old `isLike` used to pick the direction.
                        data[holder.layoutPosition].thumpUpNum = data[holder.layoutPosition].thumpUpNum - 1
                    } else {
                        data[holder.layoutPosition].thumpUpNum = data[holder.layoutPosition].thumpUpNum + 1
                    }
                    data[holder.layoutPosition].isLike = !item.isLike
                    notifyDataSetChanged()
                    viewModel.likeVideo(item.id) {
                        toast(it.message)
                    }
                } else {
                    toast("请先登录")
                    Internals.internalStartActivity(activity!!, LoginActivity::class.java, arrayOf())
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Lets the player library carry playback on when the fragment resumes.
        Jzvd.goOnPlayOnResume()
    }

    override fun onPause() {
        super.onPause()
        // The matching pause hook for the player library, so playback does not continue while the
        // fragment is paused.
        Jzvd.goOnPlayOnPause()
    }
}
