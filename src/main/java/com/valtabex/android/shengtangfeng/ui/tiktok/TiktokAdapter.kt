/*
 * Binds VideoEntity items to rows of a looping video feed, each showing the publisher, counts and
 * like, share, comment and follow controls. Every video plays through a local HttpProxyCacheServer
 * URL, so the stream is cached as it plays. Counts of 10000 or more are shown divided by 10000 to
 * one decimal place with a "w" suffix. Like, share and comment taps go to the host through lambdas
 * set by the on...Listener methods, while follow calls TiktokViewModel.videoFollow. Like, share
 * and follow first check Constant.IS_LOGIN and open LoginActivity when it is false.
 */
package com.valtabex.android.shengtangfeng.ui.tiktok

import android.app.Activity
import android.widget.TextView
import cn.jzvd.JZDataSource
import com.valtabex.android.common.Constant
import com.valtabex.android.common.Internals
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.common.loadImage
import com.valtabex.android.common.postEvent
import com.valtabex.android.common.utils.Arith
import com.valtabex.android.common.widget.CircleImageView
import com.valtabex.android.shengtangfeng.MyApplication
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.VideoEntity
import com.valtabex.android.shengtangfeng.makeGone
import com.valtabex.android.shengtangfeng.makeVisible
import com.valtabex.android.shengtangfeng.ui.login.LoginActivity
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ctetin.expandabletextviewlibrary.ExpandableTextView
import com.danikula.videocache.HttpProxyCacheServer
import com.github.like.LikeButton
import com.github.like.OnLikeListener
import splitties.toast.toast

class TiktokAdapter(val activity: Activity, private val viewModel: TiktokViewModel) :
    BaseQuickAdapter<VideoEntity, BaseViewHolder>(R.layout.item_tiktok, null),
    LoadMoreModule {
    /**
     * Called with the video id on both like and unlike, so the same call serves both directions.
     */
    private var likeListener: ((Int) -> Unit)? = null
    private var shareListener: ((VideoEntity) -> Unit)? = null
    private var commentListener: ((VideoEntity) -> Unit)? = null
    /**
     * Set only when a row's comment view is tapped. It then refers to that row until another row's
     * comment view is tapped.
     */
    private var commentCount: Int = 0
    private var commentCountText: TextView? = null

    fun onLikedListener(listener: (Int) -> Unit) {
        likeListener = listener
    }

    fun onShareListener(listener: (VideoEntity) -> Unit) {
        shareListener = listener
    }

    fun onCommentListener(listener: (VideoEntity) -> Unit) {
        commentListener = listener
    }

    /**
     * Raises the count of the row whose comment view was last tapped and redraws it. For example,
     * 9999 becomes 10000, which shows as 10000 / 10000 to one decimal place plus "w". Before any
     * tap, the text view is null, so only the counter changes.
     */
    fun updateCommentNum() {
        commentCount += 1
        commentCountText?.text =
            if (commentCount < 10000) commentCount.toString() else Arith.div(
                commentCount.toDouble(),
                10000.toDouble(),
                1
            ).toString() + "w"
    }

    /**
     * Runs on every bind of a recycled holder. State such as like status and follow visibility is
     * therefore reset from the item each time.
     */
    override fun convert(holder: BaseViewHolder, item: VideoEntity) {
        val videoPlayer: JzvdStdTikTok = holder.getView(R.id.videoplayer)
        val avatar: CircleImageView = holder.getView(R.id.iv_avatar)
        val titleView: ExpandableTextView = holder.getView(R.id.title1)
        val likeLayout: LikeLayout = holder.getView(R.id.likeLayout)
        val likeButton: LikeButton = holder.getView(R.id.likeBtn)
        val followButton: FollowAnimationButton = holder.getView(R.id.followBtn)
        val shareNum: TextView = holder.getView(R.id.shareNum)
        val comment: TextView = holder.getView(R.id.tv_comment)
        // The player receives the proxy URL, not item.content, so playback is served and cached
        // through the proxy.
        val proxy: HttpProxyCacheServer = MyApplication.getProxy(holder.itemView.context)
        val proxyUrl: String = proxy.getProxyUrl(item.content)
        val jzDataSource = JZDataSource(proxyUrl, item.title)
        // Looping makes the video restart when it ends instead of stopping.
        jzDataSource.looping = true
        videoPlayer.setUp(jzDataSource, 0)
        Glide.with(videoPlayer.getContext()).load(item.image)
            .into((videoPlayer.posterImageView))


        avatar.setOnClickListener {
            postEvent(EventMessage.EventState.OPEN_DRAWER, "")
        }

        // Stores this row's view and count, so a later updateCommentNum call updates this row and
        // no other.
        comment.setOnClickListener {
            commentCountText = comment
            commentCount = item.commentNum
            commentListener?.invoke(item)
        }

        loadImage(item.publisherIcon, holder.getView<CircleImageView>(R.id.iv_avatar))
        titleView.setContent(item.title)
        // Every count uses the same rule. For example, 12345 shows as 1.2w, and 9999 shows as
        // 9999.
        holder.setText(R.id.name, "@${item.publisher}")
            .setText(
                R.id.thumpUpNum,
                (if (item.thumpUpNum < 10000) item.thumpUpNum.toString() else Arith.div(
                    item.thumpUpNum.toDouble(),
                    10000.toDouble(),
                    1
                ).toString() + "w")
            )
            .setText(
                R.id.shareNum,
                if (item.shareNum < 10000) item.shareNum.toString() else Arith.div(
                    item.shareNum.toDouble(),
                    10000.toDouble(),
                    1
                ).toString() + "w"
            )
            .setText(
                R.id.tv_comment, (if (item.commentNum < 10000) item.commentNum.toString() else Arith.div(
                    item.commentNum.toDouble(),
                    10000.toDouble(),
                    1
                ).toString() + "w")
            )


        // Pausing is done by clicking the player's own start button, which toggles playback.
        likeLayout.setOnPauseListener {
            videoPlayer.startButton.performClick()
        }
        // This gesture can only like, never unlike. The click goes through LikeButton, so the
        // liked callback below does the counting and notifies the host.
        likeLayout.setOnLikeListener {
            if (Constant.IS_LOGIN) {
                if (!likeButton.isLiked) {
                    likeButton.performClick()
                }
            } else {
                toast("请先登录")
                Internals.internalStartActivity(activity, LoginActivity::class.java, emptyArray())

            }
        }
        // Restored from the item before the new listener is set, so a recycled holder does not
        // keep the previous video's like state.
        likeButton.isLiked = item.isLike
        likeButton.setOnLikeListener(object : OnLikeListener {
            override fun liked(button: LikeButton?) {
                if (!Constant.IS_LOGIN) {
                    toast("请先登录")
                    Internals.internalStartActivity(activity, LoginActivity::class.java, emptyArray())
                    // Undoes the visual like that LikeButton already applied, because the user is
                    // not logged in.
                    likeButton.isLiked = false
                    return
                }
                // The item is changed in place, so the new count and like state survive a later
                // rebind.
                var thumpUpNum = item.thumpUpNum + 1
                item.thumpUpNum = thumpUpNum
                item.isLike = true
                holder.setText(R.id.name, "@${item.publisher}")
                    .setText(
                        R.id.thumpUpNum,
                        (if (thumpUpNum < 10000) thumpUpNum.toString() else Arith.div(
                            thumpUpNum.toDouble(),
                            10000.toDouble(),
                            1
                        ).toString() + "w")
                    )
                likeListener?.invoke(item.id)
            }

            // The host callback runs before the local count changes, the reverse of the order used
            // in liked.
            override fun unLiked(likeButton: LikeButton?) {
                //取消点赞
                likeListener?.invoke(item.id)
                // Clamped so the count never goes below zero.
                var thumpUpNum = if (item.thumpUpNum > 0) item.thumpUpNum - 1 else 0
                item.thumpUpNum = thumpUpNum
                item.isLike = false
                holder.setText(R.id.thumpUpNum,
                    (if (thumpUpNum < 10000) thumpUpNum.toString() else Arith.div(
                        thumpUpNum.toDouble(),
                        10000.toDouble(),
                        1
                    ).toString() + "w")
                )
            }
        })



        // Shares require login, and the host callback runs before the count is redrawn.
        shareNum.setOnClickListener {
            if (!Constant.IS_LOGIN) {
                toast("请先登录")
                Internals.internalStartActivity(activity, LoginActivity::class.java, emptyArray())
                return@setOnClickListener
            }
            shareListener?.invoke(item)
            // Below 10000 the shown count is shareNum plus one. At 10000 and above, the existing w
            // figure is redrawn, and item.shareNum is not changed.
            holder.setText(
                R.id.shareNum,
                if (item.shareNum < 10000) (item.shareNum + 1).toString() else Arith.div(
                    item.shareNum.toDouble(),
                    10000.toDouble(),
                    1
                ).toString() + "w"
            )
        }

        // Hidden when the publisher is already followed.
        if(item.isAttention){
            makeGone(followButton)
        }else{
            makeVisible(followButton)
        }

        followButton.setOnClickListener {
            if (!Constant.IS_LOGIN) {
                toast("请先登录")
                Internals.internalStartActivity(activity, LoginActivity::class.java, emptyArray())
            } else {
                // The button hides itself when the animation finishes, while the follow request
                // runs alongside it.
                followButton.startFollowAnimation { makeGone(followButton) }
                viewModel.videoFollow(item.publishId, item.invitationCode) {
                    // The toast shows the message from the videoFollow callback.
                    toast(it.message)
                    // Every loaded video of this publisher is followed now, not only the tapped one.
                    data.forEachIndexed { i, v -> if (v.publishId == item.publishId) { v.isAttention = true; if (v !== item) notifyItemChanged(i) } }
                }
            }
        }
    }
}
