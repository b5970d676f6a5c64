/*
 * Shows one article, identified by the "id" int intent extra, by loading it through
 * ArticleViewModel.getArticleDetail into entity and then filling a header, a WebView for the HTML
 * body and a comment list. The favorite, like, post-comment, share and follow buttons do nothing
 * until entity has loaded. When the user is not logged in, they toast "请先登录" and open
 * LoginActivity. Favorite, like and follow flip the local flag and icon before the request is
 * sent; the server reply is only shown as a toast. initData is the single reload path, used on
 * create, on pull-to-refresh, after a comment is posted or deleted, and on a LOGIN_SUCCESS
 * EventBus event.
 */
package com.valtabex.android.shengtangfeng.ui.article

import android.animation.Animator
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.valtabex.android.common.Constant
import com.valtabex.android.common.Internals
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.common.fix8Crash
import com.valtabex.android.common.getShortTime
import com.valtabex.android.common.closeSoftKeyInput
import com.valtabex.android.common.isTranslucentOrFloating
import com.valtabex.android.common.loadImage
import com.valtabex.android.common.registerEvent
import com.valtabex.android.common.shareWxMessage
import com.valtabex.android.common.unregisterEvent
import com.valtabex.android.common.wxInit
import com.valtabex.android.common.utils.SystemBarHelper
import com.valtabex.android.common.widget.edit.EditTextDialog
import com.valtabex.android.shengtangfeng.CommentAdapter
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.ArticleEntity
import com.valtabex.android.shengtangfeng.getEmptyView
import com.valtabex.android.shengtangfeng.ui.chat.ChatHomePageActivity
import com.valtabex.android.shengtangfeng.ui.login.LoginActivity
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import kotlinx.android.synthetic.main.activity_article_details.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import per.goweii.anylayer.AnimatorHelper
import per.goweii.anylayer.AnyLayer
import per.goweii.anylayer.Layer
import q.rorbin.badgeview.Badge
import q.rorbin.badgeview.QBadgeView
import splitties.resources.color
import splitties.toast.createToast

class ArticleDetailsActivity : AppCompatActivity() {

    /**
     * Created on first access in initRecyclerView; each initData result replaces its items through
     * setNewInstance.
     */
    private val adapter by lazy {
        CommentAdapter()
    }
    /**
     * Assigned only in initData's callback, so every click handler checks ::entity.isInitialized
     * first and ignores taps made before the first response.
     */
    lateinit var entity: ArticleEntity

    /**
     * Badge drawn over the comment button; it starts at 0 and is set to commentNum on every load.
     */
    private lateinit var commentBadge: Badge

    private val viewModel: ArticleViewModel by viewModels()


    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate and setContentView so that the inflated layout
        // uses AppTheme.
        setTheme(R.style.AppTheme)
        fix8Crash(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_article_details)
        SystemBarHelper.immersiveStatusBar(this,0f)
        SystemBarHelper.setHeightAndPadding(this, toolbar)
        // Pairs with unregisterEvent in onDestroy, so onEventMessage receives events for the
        // Activity's whole lifetime.
        registerEvent(this)
        back_layout.setOnClickListener {
            onBackPressed()
        }
        // Created once per onCreate and captured by the share dialog's WeChat handlers.
        val iwxapi = wxInit(this)
        commentBadge = QBadgeView(applicationContext)
            .bindTarget(comment)
            .setBadgeBackgroundColor(resources.getColor(R.color.red))
            .setBadgeTextColor(resources.getColor(R.color.white))
            .setGravityOffset(2f, 2f, true)
            .setBadgeNumber(0)
        // This button opens no editor; it only collapses the app bar with animation. Posting a
        // comment goes through editLayout.
        comment.setOnClickListener {
            appBar.setExpanded(false, true)
        }
        collection.setOnClickListener {
            if (!::entity.isInitialized) return@setOnClickListener
            if (Constant.IS_LOGIN) {
                // The icon is chosen from the old flag, before the flip. For example,
                // isFavorites=false shows ic_collected, and the flag then becomes true.
                if (entity.isFavorites) {
                    collectionIcon.setBackgroundResource(R.mipmap.ic_acticle_collect)
                } else {
                    collectionIcon.setBackgroundResource(R.mipmap.ic_collected)
                }
                entity.isFavorites = !entity.isFavorites
                // The article id comes from the intent extra (default 0), the same value initData
                // loads with, not from entity.id.
                viewModel.collectArticle(intent.getIntExtra("id",0)){
                    createToast(it.message, 0).show()
                }
            } else {
                createToast("请先登录", 0).show()
                Internals.internalStartActivity(this, LoginActivity::class.java, emptyArray())
            }
        }

        like.setOnClickListener {
            if (!::entity.isInitialized) return@setOnClickListener
            if (Constant.IS_LOGIN) {
                if (entity.isLike) {
                    likeIcon.setBackgroundResource(R.mipmap.ic_acticle_like)
                } else {
                    likeIcon.setBackgroundResource(R.mipmap.ic_acticle_liked)
                }
                // Same optimistic pattern as favorites: icon from the old value, flag flipped,
                // then the request, whose message is shown as a toast.
                entity.isLike = !entity.isLike
                viewModel.likeArticle(intent.getIntExtra("id",0)){
                    createToast(it.message, 0).show()
                }
            } else {
                createToast("请先登录", 0).show()
                Internals.internalStartActivity(this, LoginActivity::class.java, emptyArray())
            }
        }
        editLayout.setOnClickListener {
            if (!::entity.isInitialized) return@setOnClickListener
            if (Constant.IS_LOGIN) {
                // The dialog's lambda receives the typed text. After the server replies, initData
                // reloads the whole article so the new comment and badge count appear.
                EditTextDialog(this) {
                    viewModel.articleComment(entity.id,it){
                        createToast(it.message, 0).show()
                        initData()
                    }

                }.showDialog()

            } else {
                createToast("请先登录", 0).show()
                Internals.internalStartActivity(this, LoginActivity::class.java, emptyArray())
            }
        }
        shareLayout.setOnClickListener {
            if (!::entity.isInitialized) return@setOnClickListener
            if (Constant.IS_LOGIN) {
                val activity = this
                // The share title has the form "publisher:title", and the same four values feed
                // every share target below.
                val title = "${entity.publisher}:${entity.title}"
                val summary = entity.summary
                // Falls back to a fixed image when imageList is null or empty; otherwise the first
                // image is used.
                val imgUrl = entity.imageList.let {
                    if (it.isNullOrEmpty())
                        "http://images.example/public/20200908/725533feb40045c48447f3a8b1c6afa5.png"
                    else
                        it[0]
                }
                // The shared page link embeds entity.id; the other query parameters are fixed.
                val webpageUrl =
                    "https://api.example/class/details.html?phoneType=1&id=${entity.id}&type=1"
                // Bottom sheet that slides in and out from the bottom, with four share buttons and
                // a cancel button that only dismisses it.
                AnyLayer.dialog(activity)
                    .contentView(R.layout.dialog_share_layout)
                    .backgroundColorRes(R.color.dialog_bg)
                    .gravity(Gravity.BOTTOM)
                    .contentAnimator(object : Layer.AnimatorCreator {
                        override fun createInAnimator(target: View): Animator? {
                            return AnimatorHelper.createBottomInAnim(target)
                        }

                        override fun createOutAnimator(target: View): Animator? {
                            return AnimatorHelper.createBottomOutAnim(target)
                        }
                    })
                    .onClick(object : Layer.OnClickListener {
                        override fun onClick(layer: Layer, v: View) {
                            // wxShare and wxCircleShare call shareWxMessage with the same
                            // arguments except the last, which is 0 here and 1 below.
                            shareWxMessage(activity, iwxapi, title, summary, imgUrl, webpageUrl, 0)
                            layer.dismiss()
                        }
                    }, R.id.wxShare)
                    .onClick(object : Layer.OnClickListener {
                        override fun onClick(layer: Layer, v: View) {
                            shareWxMessage(activity, iwxapi, title, summary, imgUrl, webpageUrl, 1)
                            layer.dismiss()
                        }
                    }, R.id.wxCircleShare)
                    .onClick(object : Layer.OnClickListener {
                        override fun onClick(layer: Layer, v: View) {
                            // String keys passed in the Bundle that the Tencent SDK's shareToQQ
                            // reads.
                            val params = Bundle().apply {
                                putString("title", title)
                                putString("targetUrl", webpageUrl)
                                putString("summary", summary)
                                putString("imageUrl", imgUrl)
                                putString("appName", "示例资讯")
                            }
                            // A new Tencent instance is made per tap. The listener reports error,
                            // cancel or success as toasts, while the sheet is dismissed right
                            // after the share starts.
                            Tencent.createInstance(Constant.QQ_APP_ID, activity).shareToQQ(
                                activity, params, object : IUiListener {
                                    override fun onError(p0: UiError?) {
                                        createToast("QQ分享失败", 0).show()
                                    }

                                    override fun onCancel() {
                                        createToast("QQ分享取消", 0).show()
                                    }

                                    override fun onComplete(p0: Any?) {
                                        createToast("QQ分享成功", 0).show()
                                    }
                                }
                            )
                            layer.dismiss()
                        }
                    }, R.id.qqShare)
                    .onClick(object : Layer.OnClickListener {
                        override fun onClick(layer: Layer, v: View) {
                            val params = Bundle().apply {
                                putString("title", title)
                                putString("targetUrl", webpageUrl)
                                putString("summary", summary)
                                putString("imageUrl", imgUrl)
                                putString("appName", "示例资讯")
                                // The Qzone button builds the same Bundle as the QQ button plus an
                                // int "cflag" of 1.
                                putInt("cflag", 1)
                            }
                            Tencent.createInstance(Constant.QQ_APP_ID, activity).shareToQQ(
                                activity,
                                params,
                                object : IUiListener {
                                    override fun onError(p0: UiError?) {
                                        createToast("QQ分享失败", 0).show()

                                    }

                                    override fun onCancel() {
                                        createToast("QQ分享取消", 0).show()
                                    }

                                    override fun onComplete(p0: Any?) {
                                        createToast("QQ分享成功", 0).show()

                                    }
                                }
                            )
                            layer.dismiss()
                        }
                    }, R.id.qzoneShare)
                    .onClickToDismiss(R.id.cancel)
                    .show()
            } else {
                createToast("请先登录", 0).show()
                Internals.internalStartActivity(this, LoginActivity::class.java, emptyArray())
            }

        }
        // Named reference to the Activity, used inside the follow dialog's closures.
        val activity = this
        followLayout.setOnClickListener {
            if (!::entity.isInitialized) return@setOnClickListener
            if (Constant.IS_LOGIN) {
                // Three cases: following a publisher with an invitation code goes through a
                // dialog; following one without a code happens at once; unfollowing also happens
                // at once.
                if (!entity.isAttention) {
                    // A publisher with an invitation code can only be followed after entering that code
                    if (entity.invitationCode != null){
                        AnyLayer.dialog(activity)
                            .contentView(R.layout.dialog_invitation_code_layout)
                            .backgroundColorRes(R.color.dialog_bg)
                            .gravity(Gravity.CENTER)
                            .bindData { layer ->
                                val edit = layer.getView<EditText>(R.id.edit)
                                val cancel = layer.getView<TextView>(R.id.cancel)
                                cancel.setOnClickListener {
                                    activity.closeSoftKeyInput()
                                    layer.dismiss()
                                }
                                val follow = layer.getView<TextView>(R.id.follow)
                                follow.setOnClickListener {
                                    // The text must be non-blank and parse to an Int equal to
                                    // entity.invitationCode. For example, with code 1234, "1234"
                                    // follows, while "12" only shows "请输入正确邀请码" and keeps the
                                    // dialog open.
                                    if (!edit.text.isBlank() && edit.text.toString().toInt() == entity.invitationCode) {
                                        entity.isAttention = true
                                        refreshFollow()
                                        // The entered text is sent as the code, after the local
                                        // flag and colors have already switched to followed.
                                        viewModel.articleFollow(entity.publishId,edit.text.toString()){
                                            createToast(it.message, 0).show()
                                        }
                                        layer.dismiss()
                                        activity.closeSoftKeyInput()
                                    } else
                                        createToast("请输入正确邀请码", 0).show()
                                }
                            }
                            .show()
                    }else{
                        // Without an invitation code, the flag is set and the request is sent with
                        // a null code.
                        entity.isAttention = true
                        refreshFollow()
                        viewModel.articleFollow(entity.publishId,null){
                            createToast(it.message, 0).show()
                        }
                    }
                } else {
                    // Unfollowing uses the same articleFollow call with a null code; only the
                    // local flag set before it differs.
                    entity.isAttention = false
                    refreshFollow()
                    viewModel.articleFollow(entity.publishId,null){
                        createToast(it.message, 0).show()
                    }
                }
            } else {
                createToast("请先登录", 0).show()
                Internals.internalStartActivity(this, LoginActivity::class.java, emptyArray())
            }
        }

        // Opening the publisher's page needs no login, only a loaded entity; publishId is passed
        // as a string.
        headImage.setOnClickListener {
            if (!::entity.isInitialized) return@setOnClickListener
            ChatHomePageActivity.start(this, entity.publishId.toString())
        }

        // The adapter and refresh listener are set up before initData, so they are in place when
        // the first result is delivered.
        initRecyclerView()
        initData()
        setDefaultWebSettings()
    }

    /**
     * From Android O, when isTranslucentOrFloating reports true, the request returns without
     * calling super, so no orientation is applied; otherwise it behaves as normal.
     */
    override fun setRequestedOrientation(requestedOrientation: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (isTranslucentOrFloating(this)) {
                return
            }
        }
        super.setRequestedOrientation(requestedOrientation)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops EventBus delivery once the Activity is destroyed.
        unregisterEvent(this)
    }

    /**
     * Delivered on the main thread because initData touches views. Only LOGIN_SUCCESS is handled,
     * and reloading then refreshes per-user flags such as isLike, isFavorites and isAttention.
     */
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
     * Public reload entry point. The callback stores the result in entity and then redraws every
     * part of the screen from it.
     */
    fun initData() {
        viewModel.getArticleDetail(intent.getIntExtra("id",0)) {
            entity = it
            it.publisherIcon.loadImage(headImage)
            commentBadge.setBadgeNumber(it.commentNum)
            // The HTML body is loaded as UTF-8 with null base URL and history URL.
            webView.loadDataWithBaseURL(
                null, it.content, "text/html", "UTF-8",
                null
            )
            article_title.text = it.title
            name.text = it.publisher
            date.text = it.publishDate.getShortTime()
            idTv.text = "ID: ${it.account}"
            // refreshFollow reads entity, so it must come after the assignment above.
            refreshFollow()
            // Unlike the click handlers, which read the flag before flipping it, here a true flag
            // maps straight to the filled icon.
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
            // The comment list is replaced with a mutable copy. An empty list makes the adapter
            // show the empty view set in initRecyclerView.
            adapter.setNewInstance(it.comment.toMutableList())
            // The spinner stops 800 ms after data arrives, not at once. The ?. skips this when
            // refreshLayout is null.
            refreshLayout?.let { layout ->
                layout.postDelayed({
                    layout.isRefreshing = false
                }, 800)
            }
        }
    }

    /**
     * Configures the article WebView; it is called once from onCreate.
     */
    private fun setDefaultWebSettings() {
        val websetting = webView.settings
        if (Build.VERSION.SDK_INT >= 21) {
            websetting.mixedContentMode = 0 // 全部允许
        }
        websetting.loadWithOverviewMode = true// 缩放至屏幕大小
        websetting.useWideViewPort = true// 将图片调整到适合webview的大小
        // 设置WebView属性，能够执行Javascript脚本
        websetting.javaScriptEnabled = true
        websetting.domStorageEnabled = true
        websetting.displayZoomControls = false
        websetting.builtInZoomControls = false
        // textZoom is a percentage, so 300 renders text at three times the default of 100.
        websetting.textZoom = 300
        // 10 * 1024 * 1024 = 10,485,760 bytes is the app cache size limit.
        websetting.setAppCacheMaxSize((10 * 1024 * 1024).toLong())
        websetting.setAppCacheEnabled(true)
        // getDir with mode 0 (MODE_PRIVATE) creates or returns an app-private directory used as
        // the WebView app cache path.
        val appCachePath = getDir("appcache", 0).path
        websetting.setAppCachePath(appCachePath)
        websetting.allowFileAccess = true
        websetting.savePassword = false
        websetting.loadsImagesAutomatically = true
    }

    /**
     * Maps entity.isAttention to the follow button's background, text color and icon. Entity must
     * be initialized, which each caller ensures.
     */
    private fun refreshFollow() {
        if (entity.isAttention) {
            followLayout.setBackgroundColor(resources.getColor(R.color.followed))
            followText.setTextColor(followText.context.color(R.color.color999))
            followIcon.setBackgroundResource(R.mipmap.ic_followed)
        } else {
            followLayout.setBackgroundColor(resources.getColor(R.color.not_follow))
            followText.setTextColor(followText.context.color(R.color.white))
            followIcon.setBackgroundResource(R.mipmap.ic_follow)
        }
    }

    private fun initRecyclerView() {
        refreshLayout?.setColorSchemeColors(resources.getColor(R.color.colorPrimary))
        // Pull-to-refresh reuses initData, which also turns the spinner off after its delay.
        refreshLayout.setOnRefreshListener {
            initData()
        }
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        // The listener receives i, which is passed as the second argument to deleteUserComment
        // with a fixed first argument of 1.
        adapter.onClickDeleteListener { i ->
            AnyLayer.dialog(this)
                .contentView(R.layout.dialog_simple_layout)
                .backgroundColorRes(R.color.dialog_bg)
                .gravity(Gravity.CENTER)
                .bindData { layer ->
                    layer.getView<TextView>(R.id.hint2)
                        .text = "删除后无法恢复，确认删除吗？"
                    layer.getView<TextView>(R.id.ok).setOnClickListener {
                        // The dialog closes as soon as the request is issued. The list reloads
                        // only when the response code equals 1000; any other code only shows the
                        // toast.
                        viewModel.deleteUserComment(1,i){
                            createToast(it.message, 0).show()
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
        // Shown by the adapter whenever its list is empty, for example when an article has no
        // comments.
        adapter.setEmptyView(
            getEmptyView(
                this,
                R.mipmap.empty_discuss,
                "哎呀，还没有评论哟"
            )
        )
    }
}
