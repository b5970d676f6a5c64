/*
 * Shows one video with its publisher, like, favorite, follow, share and comment controls, and a
 * pull-to-refresh comment list. Data comes from intent extras and from
 * VideoViewModel.getVideoDetails. The getVideoDetails callback in initData stores the result in
 * entity and redraws the badge, date, follow, favorite and like states and the comment list. Click
 * handlers change entity's flags and icons first, then call the view model and only toast its
 * reply. initData runs again on pull-to-refresh, after a comment is posted or deleted, and when a
 * login event arrives, while Jzvd calls follow resume, pause and back handling.
 */
package com.valtabex.android.shengtangfeng.ui.video

import android.animation.Animator
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import cn.jzvd.Jzvd

import com.valtabex.android.common.Constant
import com.valtabex.android.common.Internals
import com.valtabex.android.common.closeSoftKeyInput
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.common.fix8Crash
import com.valtabex.android.common.getShortTime
import com.valtabex.android.common.initSystemBar
import com.valtabex.android.common.isTranslucentOrFloating
import com.valtabex.android.common.loadImage
import com.valtabex.android.common.registerEvent
import com.valtabex.android.common.shareWxMessage
import com.valtabex.android.common.unregisterEvent
import com.valtabex.android.common.utils.SystemBarHelper
import com.valtabex.android.common.widget.edit.EditTextDialog
import com.valtabex.android.common.wxInit
import com.valtabex.android.shengtangfeng.CommentAdapter
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.VideoEntity
import com.valtabex.android.shengtangfeng.getEmptyView
import com.valtabex.android.shengtangfeng.ui.chat.ChatHomePageActivity
import com.valtabex.android.shengtangfeng.ui.login.LoginActivity
import com.google.android.material.appbar.AppBarLayout
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError

import kotlinx.android.synthetic.main.activity_video_details.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import per.goweii.anylayer.AnimatorHelper
import per.goweii.anylayer.AnyLayer
import per.goweii.anylayer.Layer

import q.rorbin.badgeview.Badge
import q.rorbin.badgeview.QBadgeView

import splitties.resources.color
import splitties.toast.toast

class VideoDetailsActivity : AppCompatActivity() {
    /**
     * Created lazily on first access in initRecyclerView; initData later fills it through
     * setNewInstance.
     */
    private val adapter: CommentAdapter by lazy { CommentAdapter() }

    /**
     * Set only in the getVideoDetails callback. Every click handler reads it, so a tap before the
     * first load finishes is ignored.
     */
    lateinit var entity: VideoEntity

    /**
     * Scoped to this activity by viewModels(), so it outlives configuration changes and is shared
     * by every handler here.
     */
    internal val viewModel: VideoViewModel by viewModels()

    /**
     * Assigned in onCreate before initData runs, so the details callback can set its count without
     * a check.
     */
    private lateinit var commentBadge: Badge

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate and setContentView so the inflated views pick
        // it up.
        setTheme(R.style.AppTheme)
        fix8Crash(this)
        super.onCreate(savedInstanceState)
        // Subscribes this activity for onEventMessage; paired with unregisterEvent in onDestroy.
        registerEvent(this)
        setContentView(R.layout.activity_video_details)
        SystemBarHelper.immersiveStatusBar(this, 0f)
        SystemBarHelper.setHeightAndPadding(this, toolbar)
        back_layout.setOnClickListener { onBackPressed() }
        // verticalOffset is 0 when the app bar is fully expanded and grows negative as it
        // collapses, so pull-to-refresh is enabled only at 0. Example: at -200 the title stays
        // hidden and initSystemBar(true) runs; at -400 the title shows and initSystemBar(false)
        // runs.
        appBar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            refreshLayout.isEnabled = verticalOffset >= 0
            if (verticalOffset < -340) {
                action_bar_title.visibility = View.VISIBLE
                initSystemBar(false)
            } else {
                action_bar_title.visibility = View.GONE
                initSystemBar(true)
            }
        })
        // The badge is attached to the comment button and starts at zero until the details load
        // sets commentNum.
        val badge: Badge = QBadgeView(applicationContext)
        commentBadge = badge.bindTarget(comment)
            .setBadgeBackgroundColor(resources.getColor(R.color.red))
            .setBadgeTextColor(resources.getColor(R.color.white))
            .setGravityOffset(2F, 2F, true)
            .setBadgeNumber(0)
        // For a non-banner launch the caller passes url, image, title, headImage, name and seek as
        // extras, so playback starts before the details request returns; banner launches do this
        // in initData instead.
        if (!intent.getBooleanExtra("isBanner", false)) {
            val imageUrl: String? = intent.getStringExtra("image")
            videoPlayer.posterImageView.apply {
                loadImage(imageUrl, this)
            }
            videoPlayer.setUp(
                intent.getStringExtra("url"),
                "",
                0
            )
            videoPlayer.startVideo()
            // Set after startVideo; playback jumps to the seek extra, or 0 when it is absent.
            videoPlayer.seekToInAdvance = intent.getLongExtra("seek", 0)
            videoTitle.text = intent.getStringExtra("title")
            val headImg: String? = intent.getStringExtra("headImage")
            headImage.apply {
                loadImage(headImg, this)
            }
            name.text = intent.getStringExtra("name")
        }
        /**
         * 滑动到评论
         */
        comment.setOnClickListener {
            // Collapsing the app bar with animation is how the comment list is reached; the list
            // itself is not scrolled.
            appBar.setExpanded(false, true)
        }

        /**
         * 进入主页
         */
        headImage.setOnClickListener { if (::entity.isInitialized) ChatHomePageActivity.start(this, entity.publishId.toString()) }

        /**
         * 收藏
         */
        collection.setOnClickListener {
            if (!::entity.isInitialized) return@setOnClickListener
            if (Constant.IS_LOGIN) {
                // The icon is drawn for the new state before the flag is flipped, so a favorite
                // already set shows the unfilled icon. The request uses the id extra, the same id
                // passed to getVideoDetails, and its reply is only toasted, so entity keeps the
                // flipped value whatever the server answers.
                if (entity.isFavorites) {
                    collectionIcon.setBackgroundResource(R.mipmap.ic_acticle_collect)
                } else {
                    collectionIcon.setBackgroundResource(R.mipmap.ic_collected)
                }
                entity.isFavorites = !entity.isFavorites
                viewModel.collectVideo(intent.getIntExtra("id", 0)) {
                    toast(it.message)
                }
            } else {
                // Without login the tap shows a prompt and opens LoginActivity; a later
                // LOGIN_SUCCESS event reloads the details through onEventMessage.
                toast("请先登录")
                Internals.internalStartActivity(this, LoginActivity::class.java, emptyArray())
            }
        }

        /**
         * 点赞
         */
        like.setOnClickListener {
            if (!::entity.isInitialized) return@setOnClickListener
            if (Constant.IS_LOGIN) {
                // Same flow as the favorite toggle: draw the icon for the new state, flip isLike,
                // then call likeVideo with the id extra.
                if (entity.isLike) {
                    likeIcon.setBackgroundResource(R.mipmap.ic_acticle_like)
                } else {
                    likeIcon.setBackgroundResource(R.mipmap.ic_acticle_liked)
                }
                entity.isLike = !entity.isLike
                viewModel.likeVideo(intent.getIntExtra("id", 0)) {
                    toast(it.message)
                }
            } else {
                toast("请先登录")
                Internals.internalStartActivity(this, LoginActivity::class.java, emptyArray())
            }
        }

        /**
         * 发送评论
         */
        editLayout.setOnClickListener {
            if (!::entity.isInitialized) return@setOnClickListener
            if (Constant.IS_LOGIN) {
                // The dialog calls back with the entered text; after videoComment answers,
                // initData refetches so the new comment and count appear. This post uses entity.id
                // rather than the id extra.
                EditTextDialog(this) {
                    viewModel.videoComment(
                        entity.id,
                        it
                    ) {
                        toast(it.message)
                        initData()
                    }
                }.showDialog()
            } else {
                toast("请先登录")
                Internals.internalStartActivity(this, LoginActivity::class.java, emptyArray())
            }

        }

        // Created once per onCreate and captured by both share handlers below.
        val iwxapi = wxInit(this)

        /**
         * 分享
         */
        shareLayout.setOnClickListener {
            if (!::entity.isInitialized) return@setOnClickListener
            if (Constant.IS_LOGIN) {
                // The share title joins publisher and video title with a colon, e.g. publisher A
                // and title B give A:B, and the link carries entity.id.
                val title = "${entity.publisher}:${entity.title}"
                val imgUrl = entity.image
                val webpageUrl =
                    "https://api.videoshare.example/class/details.html?phoneType=1&id=${entity.id}&type=2"
                val description = "看更多视频，上盛唐风头条"
                val appName = "盛唐风头条"
                // One listener object reports the result for both QQ share targets.
                val qqShareListener = object : IUiListener {
                    override fun onComplete(p0: Any?) {
                        toast("QQ分享成功")
                    }

                    override fun onCancel() {
                        toast("QQ分享取消")
                    }

                    override fun onError(p0: UiError?) {
                        toast("QQ分享失败")
                    }
                }
                // The dialog slides in from and out to the bottom; each target handler shares and
                // then dismisses, and cancel only dismisses.
                AnyLayer.dialog(this)
                    .contentView(com.valtabex.android.common.R.layout.dialog_share_layout)
                    .backgroundColorRes(com.valtabex.android.common.R.color.dialog_bg)
                    .gravity(Gravity.BOTTOM)
                    .contentAnimator(object : Layer.AnimatorCreator {
                        override fun createInAnimator(target: View): Animator =
                            AnimatorHelper.createBottomInAnim(target)

                        override fun createOutAnimator(target: View): Animator =
                            AnimatorHelper.createBottomOutAnim(target)
                    })
                    .onClick(Layer.OnClickListener { layer, _ ->
                        shareWxMessage(this, iwxapi, title, description, imgUrl, webpageUrl, 0)
                        layer.dismiss()
                    }, com.valtabex.android.common.R.id.wxShare)
                    .onClick(Layer.OnClickListener { layer, _ ->
                        shareWxMessage(this, iwxapi, title, description, imgUrl, webpageUrl, 1)
                        layer.dismiss()
                    }, com.valtabex.android.common.R.id.wxCircleShare)
                    .onClick(Layer.OnClickListener { layer, _ ->
                        val params = Bundle()
                        params.putString("title", title)
                        params.putString("targetUrl", webpageUrl)
                        params.putString("summary", description)
                        params.putString("imageUrl", imgUrl)
                        params.putString("appName", appName)
                        // A Tencent instance is created on each tap with the app id from Constant.
                        Tencent.createInstance(Constant.QQ_APP_ID, this)
                            .shareToQQ(this, params, qqShareListener)
                        layer.dismiss()
                    }, com.valtabex.android.common.R.id.qqShare)
                    .onClick(Layer.OnClickListener { layer, _ ->
                        val params = Bundle()
                        params.putString("title", title)
                        params.putString("targetUrl", webpageUrl)
                        params.putString("summary", description)
                        params.putString("imageUrl", imgUrl)
                        params.putString("appName", appName)
                        // The only difference from the QQ handler above is the cflag value of 1.
                        params.putInt("cflag", 1)
                        Tencent.createInstance(Constant.QQ_APP_ID, this)
                            .shareToQQ(this, params, qqShareListener)
                        layer.dismiss()
                    }, com.valtabex.android.common.R.id.qzoneShare)
                    .onClickToDismiss(com.valtabex.android.common.R.id.cancel)
                    .show()
            } else {
                toast("请先登录")
                Internals.internalStartActivity(this, LoginActivity::class.java, emptyArray())
            }
        }

        /**
         * 关注
         */
        followLayout.setOnClickListener {
            if (!::entity.isInitialized) return@setOnClickListener
            if (Constant.IS_LOGIN) {
                // Following a publisher that has an invitationCode requires the user to type it;
                // with no code the follow is sent at once.
                if (!entity.isAttention) {
                    if (entity.invitationCode != null) {
                        AnyLayer.dialog(this)
                            .contentView(R.layout.dialog_invitation_code_layout)
                            .backgroundColorRes(R.color.dialog_bg)
                            .gravity(Gravity.CENTER)
                            .bindData { layer ->
                                val v = layer.getView<EditText>(R.id.edit)
                                val cancel = layer.getView<TextView>(R.id.cancel)
                                val follow = layer.getView<TextView>(R.id.follow)
                                cancel.setOnClickListener {
                                    closeSoftKeyInput(this)
                                    layer.dismiss()
                                }
                                follow.setOnClickListener {
                                    // The typed text must be non-blank and exactly equal to
                                    // entity.invitationCode; a mismatch keeps the dialog open with
                                    // a toast. On a match the follow state is set and redrawn
                                    // before the request goes out.
                                    if (!v.text.isNullOrBlank() && v.text.toString() == entity.invitationCode) {
                                        entity.isAttention = true
                                        refreshFollow()
                                        viewModel.videoFollow(entity.publishId, v.text.toString()) {
                                            toast(it.message)
                                        }
                                        layer.dismiss()
                                        closeSoftKeyInput(this)
                                    } else {
                                        toast("请输入正确邀请码")
                                    }
                                }
                            }
                            .show()
                    } else {
                        entity.isAttention = true
                        refreshFollow()
                        viewModel.videoFollow(entity.publishId, null) {
                            toast(it.message)
                        }
                    }
                } else {
                    // Unfollowing uses the same videoFollow call with a null code, and the state
                    // is flipped and redrawn before the reply arrives.
                    entity.isAttention = false
                    refreshFollow()
                    viewModel.videoFollow(entity.publishId, null) {
                        toast(it.message)
                    }
                }
            } else {
                toast("请先登录")
                Internals.internalStartActivity(this, LoginActivity::class.java, emptyArray())
            }
        }
        initRecyclerView()
        initData()
    }

    /**
     * The window check only applies on API 26 and above; on older versions every request reaches
     * the framework.
     */
    override fun setRequestedOrientation(requestedOrientation: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (isTranslucentOrFloating(this)) {
                //透明或悬浮窗口不设置方向
                return
            }
        }
        super.setRequestedOrientation(requestedOrientation)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after super.onDestroy and ends the subscription made in onCreate.
        unregisterEvent(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMessage(message: EventMessage) {
        when (message.state) {
            EventMessage.EventState.LOGIN_SUCCESS -> {
                initData()
            }
            else -> {}
        }
    }

    /**
     * Reached from onCreate, pull-to-refresh, login events, posted comments and successful
     * deletes; its callback is the only place entity is assigned.
     */
    fun initData() {
        viewModel.getVideoDetails(intent.getIntExtra("id", 0)) {
            entity = it
            // For a banner launch the player, title, avatar and name are filled from the fetched
            // entity rather than from extras; content is used as the video url and playback starts
            // at 0.
            if (intent.getBooleanExtra("isBanner", false)) {
                videoPlayer.posterImageView.apply {
                    loadImage(it.image, this)
                }
                videoPlayer.setUp(
                    it.content,
                    "",
                    0
                )
                videoPlayer.startVideo()
                videoPlayer.seekToInAdvance = 0L
                videoTitle.text = it.title
                headImage.apply {
                    loadImage(it.publisherIcon, this)
                }
                name.text = it.publisher
            }
            // The avatar is loaded from publisherIcon on every call, replacing any image set from
            // the headImage extra.
            headImage.apply {
                loadImage(it.publisherIcon, this)
            }
            commentBadge.setBadgeNumber(it.commentNum)
            date.text = getShortTime(it.publishDate)
            // refreshFollow reads entity, so it can only run after entity was assigned above.
            refreshFollow()
            // Both the true and the false state are drawn here from the fetched flags.
            if (it.isFavorites) {
                collectionIcon.setBackgroundResource(R.mipmap.ic_collected)
            } else {
                collectionIcon.setBackgroundResource(R.mipmap.ic_acticle_collect)
            }
            if (it.isLike) {
                likeIcon.setBackgroundResource(R.mipmap.ic_acticle_liked)
            } else {
                likeIcon.setBackgroundResource(R.mipmap.ic_acticle_like)
            }
            // Replaces the whole list; an empty list makes the adapter show the empty view set in
            // initRecyclerView.
            adapter.setNewInstance(it.comment as MutableList)
            // The spinner is cleared 800 ms later, whether or not a refresh was in progress.
            refreshLayout?.let { swipeRefreshLayout ->
                swipeRefreshLayout.postDelayed(
                    { swipeRefreshLayout.isRefreshing = false },
                    800
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Resumes the Jzvd player that onPause paused.
        Jzvd.goOnPlayOnResume()
    }

    override fun onPause() {
        super.onPause()
        Jzvd.goOnPlayOnPause()
    }

    override fun onBackPressed() {
        // When the player handles the press itself the activity stays; otherwise every video is
        // released before the activity finishes.
        if (Jzvd.backPress()) {
            return
        }
        Jzvd.releaseAllVideos()
        super.onBackPressed()
    }

    /**
     * Precondition: entity is initialized; initData calls this after assigning it and the follow
     * handlers only after their isInitialized check.
     */
    private fun refreshFollow() {
        if (entity.isAttention) {
            followLayout.setBackgroundColor(resources.getColor(R.color.followed))
            followText.setTextColor(followText.color(R.color.color999))
            followIcon.setBackgroundResource(R.mipmap.ic_followed)
        } else {
            followLayout.setBackgroundColor(resources.getColor(R.color.not_follow))
            followText.setTextColor(followText.color(R.color.white))
            followIcon.setBackgroundResource(R.mipmap.ic_follow)
        }
    }

    private fun initRecyclerView() {
        refreshLayout?.setColorSchemeColors(
            resources.getColor(R.color.colorPrimary)
        )
        // Each pull refetches the whole details, comments included, and initData stops the
        // spinner.
        refreshLayout.setOnRefreshListener { initData() }
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        // The listener receives the comment id; confirming sends deleteUserComment with 2 and that
        // id. The dialog closes at once, any reply is toasted, and the list reloads only when the
        // reply code is 1000.
        adapter.onClickDeleteListener { commentId ->
            AnyLayer.dialog(this)
                .contentView(R.layout.dialog_simple_layout)
                .backgroundColorRes(R.color.dialog_bg)
                .gravity(Gravity.CENTER)
                .bindData { layer ->
                    layer.getView<TextView>(R.id.hint2).text = "删除后无法恢复，确认删除吗？"
                    layer.getView<TextView>(R.id.ok).setOnClickListener {
                        viewModel.deleteUserComment(2, commentId) {
                            toast(it.message)
                            if (it.code == 1000) {
                                initData()
                            }
                        }
                        layer.dismiss()
                    }
                }
                .onClickToDismiss(R.id.cancel)
                .show()
        }
        // Shown by the adapter while the comment list is empty.
        adapter.setEmptyView(
            getEmptyView(
                R.mipmap.empty_discuss,
                "哎呀，还没有评论哟"
            )
        )
    }
}
