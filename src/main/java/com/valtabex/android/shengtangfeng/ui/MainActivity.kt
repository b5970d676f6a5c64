/*
 * MainActivity is the app's main screen: five bottom tabs, a release menu, and a right-hand drawer
 * that shows another user's profile. Tab selection, the release button and the drawer's follow
 * control all check the shared Constant.IS_LOGIN flag, and send a logged-out user to
 * LoginActivity. Startup waits 800 ms, then either shows the one-time consent dialog or runs
 * init() directly, so init() only runs once consent is stored. EventBus messages then drive login,
 * logout, drawer opening and drawer content. When a USER_ID event arrives, initUserHome() refills
 * the drawer with that user's page. Back needs two presses within two seconds to close the app.
 */
package com.valtabex.android.shengtangfeng.ui

import android.animation.Animator
import android.app.ProgressDialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.text.HtmlCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import cn.jpush.android.api.JPushInterface
import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd
import com.valtabex.android.common.ActivityCollector
import com.valtabex.android.common.Constant
import com.valtabex.android.common.Internals
import com.valtabex.android.common.base.BaseActivity
import com.valtabex.android.common.closeSoftKeyInput
import com.valtabex.android.common.entity.TabEntity
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.common.fix8Crash
import com.valtabex.android.common.getLocalCache
import com.valtabex.android.common.getVersionName
import com.valtabex.android.common.initSystemBar
import com.valtabex.android.common.isTranslucentOrFloating
import com.valtabex.android.common.loadImage
import com.valtabex.android.common.localCache
import com.valtabex.android.common.utils.AssetCopyer
import com.valtabex.android.common.utils.CommonUtil
import com.valtabex.android.common.utils.SystemBarHelper
import com.valtabex.android.shengtangfeng.App
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.UserHomeEntity
import com.valtabex.android.shengtangfeng.getColorCompat
import com.valtabex.android.shengtangfeng.setTextColorRes
import com.valtabex.android.shengtangfeng.ui.chat.ChatActivity
import com.valtabex.android.shengtangfeng.ui.chat.ChatMainFragment
import com.valtabex.android.shengtangfeng.ui.chat.ChatPersonalArticleFragment
import com.valtabex.android.shengtangfeng.ui.chat.ChatPersonalVideoFragment
import com.valtabex.android.shengtangfeng.ui.chat.IMViewModel
import com.valtabex.android.shengtangfeng.ui.chat.UserReportActivity
import com.valtabex.android.shengtangfeng.ui.login.LoginActivity
import com.valtabex.android.shengtangfeng.ui.my.MyHomeFragment
import com.valtabex.android.shengtangfeng.ui.release.ReleaseHomeFragment
import com.valtabex.android.shengtangfeng.ui.release.ReleaseVideoActivity
import com.valtabex.android.shengtangfeng.ui.release.WriteArticleActivity
import com.valtabex.android.shengtangfeng.ui.sclass.ClassViewModel
import com.valtabex.android.shengtangfeng.ui.small.TCVideoFollowRecordActivity
import com.valtabex.android.shengtangfeng.ui.small.TCVideoRecordActivity
import com.valtabex.android.shengtangfeng.ui.tiktok.TiktokMainFragment
import com.valtabex.android.shengtangfeng.ui.video.ArticleVideoFragment
import com.cretin.www.cretinautoupdatelibrary.model.DownloadInfo
import com.cretin.www.cretinautoupdatelibrary.utils.AppUpdateUtils
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.ugckit.utils.BackgroundTasks
import com.tencent.qcloud.ugckit.utils.DownloadUtil
import com.tencent.qcloud.ugckit.utils.ToastUtil
import java.io.File
import kotlin.concurrent.thread
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import per.goweii.anylayer.Align
import per.goweii.anylayer.AnimatorHelper
import per.goweii.anylayer.AnyLayer
import per.goweii.anylayer.Layer
import splitties.toast.createToast

/**
 * Extends BaseActivity, which supplies registerEvent, unregisterEvent, postEvent and loge as they
 * are called here.
 */
class MainActivity : BaseActivity() {

    /**
     * Index of the last tab that was actually accepted. Rejected or one-shot selections set
     * tabLayout.currentTab back to this value, so it never holds 2 from a tab tap.
     */
    private var currentTabIndex = 0
    /**
     * Time of the back press that last showed the exit toast. It starts at 0, so the first back
     * press is always more than 2000 ms later and only shows the toast.
     */
    private var firstTime: Long = 0
    /**
     * Created on the first call to prepareToDownload and reused after that; the isInitialized
     * check there guards it.
     */
    private lateinit var mDownloadProgressDialog: ProgressDialog
    private lateinit var tabLayout: CommonTabLayout

    /**
     * Titles, both icon arrays and mFragments are parallel five-entry arrays read by the same
     * index. Index 2 is the release slot, whose title is only spaces.
     */
    private val mTitles = arrayOf("小视频", "聊天", "  ", "国学", "我的")
    private val mIconUnselectedIds = arrayOf(
        R.mipmap.btn_xsp_n, R.mipmap.btn_lt_n,
        R.mipmap.btn_lt_n, R.mipmap.btn_gx_n, R.mipmap.btn_me_n
    )
    private val mIconSelectedIds = arrayOf(
        R.mipmap.btn_xsp_s, R.mipmap.btn_lt_s,
        R.mipmap.btn_lt_s, R.mipmap.btn_gx_s, R.mipmap.btn_me_s
    )
    /**
     * Tab index i shows mFragments[i]: 0 short video, 1 chat, 2 release home, 3 article/video, 4
     * my page.
     */
    private val mFragments: ArrayList<Fragment> = arrayListOf(
        TiktokMainFragment(),
        ChatMainFragment(),
        ReleaseHomeFragment(),
        ArticleVideoFragment(),
        MyHomeFragment()
    )
    private val mTabEntities = ArrayList<CustomTabEntity>()
    /**
     * Both view models use lazy viewModels() delegates, so using viewModel in onCreate works even
     * though it is declared further down.
     */
    private val classViewModel: ClassViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        fix8Crash(this)
        super.onCreate(savedInstanceState)
        // Registered here and removed in onDestroy, so ActivityCollector.finishAll on logout or
        // exit can reach this screen.
        ActivityCollector.addActivity(this)
        setContentView(R.layout.activity_main)
        SystemBarHelper.setHeightAndPadding(this, container_layout)

        // Two agreement requests, types 1 and 2, each handed its own setter object to receive the
        // result.
        viewModel.getAgreement(1, UserAgreementSetter)
        viewModel.getAgreement(2, PrivacyAgreementSetter)
        tabLayout = findViewById(R.id.tabLayout)
        //监听事件
        drawLayout.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
            }

            override fun onDrawerOpened(drawerView: View) {
            }

            override fun onDrawerClosed(drawerView: View) {
            }

            override fun onDrawerStateChanged(newState: Int) {
            }
        })

        // Registered before the task-root check, so an instance finished early still unregisters
        // in onDestroy.
        registerEvent()
        SystemBarHelper.immersiveStatusBar(this)
        // A launcher MAIN intent that lands on a task already holding this app finishes the new
        // copy. It returns before tabs, timers or the consent dialog are set up, so the running
        // task is shown as it was.
        if (!isTaskRoot) {
            val intent = intent
            if (intent != null) {
                val action = intent.action
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN == action) {
                    finish()
                    return
                }
            }
        }
        // A blank cached token leaves Constant.IS_LOGIN as it was; only a non-blank token sets it
        // true.
        Constant.TOKEN = getLocalCache(this, Constant.TOKEN_KEY, "")
        if (Constant.TOKEN.isNotBlank()) {//已经有过登录记录
            Constant.IS_LOGIN = true
        }
        for (i in mTitles.indices) {
            mTabEntities.add(TabEntity(mTitles[i], mIconSelectedIds[i], mIconUnselectedIds[i]))
        }
        // The tab layout swaps mFragments inside content_layout itself, keyed by the tab index.
        tabLayout.setTabData(mTabEntities, this, R.id.content_layout, mFragments)
        tabLayout.currentTab = currentTabIndex
        if (!Constant.IS_LOGIN) {
        }
        tabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Any playing video is released on every tap, including taps that are rejected for
                // login.
                JzvdStd.releaseAllVideos()
                when (position) {
                    0 -> {
                        tabLayout.setBackgroundColor(getColorCompat(R.color.transparent))
                        tabLayout.setTextSelectColor(getColorCompat(R.color.white))
                        currentTabIndex = position
                        // The drawer on the video tab is only usable when logged in; every other
                        // tab locks it closed.
                        drawLayout.setDrawerLockMode(if (!Constant.IS_LOGIN) DrawerLayout.LOCK_MODE_LOCKED_CLOSED else DrawerLayout.LOCK_MODE_UNLOCKED)
                    }
                    1 -> {//聊天
                        // Example: on tab 0 while logged out, tapping chat shows the toast and
                        // opens LoginActivity. The bar goes back to tab 0 and currentTabIndex
                        // stays 0.
                        if (!Constant.IS_LOGIN) {
                            createToast("请先登录", Toast.LENGTH_SHORT).show()
                            Internals.internalStartActivity(this@MainActivity, LoginActivity::class.java, arrayOf())
                            tabLayout.currentTab = currentTabIndex
                            return
                        }
                        tabLayout.setBackgroundColor(getColorCompat(R.color.white))
                        tabLayout.setTextSelectColor(getColorCompat(R.color.color222))
                        currentTabIndex = position
                        drawLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
                    }
                    2 -> {//发布
                        if (!Constant.IS_LOGIN) {
                            createToast("请先登录", Toast.LENGTH_SHORT).show()
                            Internals.internalStartActivity(this@MainActivity, LoginActivity::class.java, arrayOf())
                            tabLayout.currentTab = currentTabIndex
                            return
                        }
                        // Release works as a button, not a page. The menu opens and the bar
                        // returns to the previous tab, so currentTabIndex is not changed.
                        showReleaseDialog()
                        tabLayout.currentTab = currentTabIndex
                        drawLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
                    }
                    3 -> {
                        tabLayout.setBackgroundColor(getColorCompat(R.color.white))
                        tabLayout.setTextSelectColor(getColorCompat(R.color.color222))
                        currentTabIndex = position
                        drawLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
                    }
                    4 -> {
                        if (!Constant.IS_LOGIN) {
                            createToast("请先登录", Toast.LENGTH_SHORT).show()
                            Internals.internalStartActivity(this@MainActivity, LoginActivity::class.java, arrayOf())
                            tabLayout.currentTab = currentTabIndex
                            return
                        }
                        tabLayout.setBackgroundColor(R.color.white)
                        tabLayout.setBackgroundColor(getColorCompat(R.color.white))
                        tabLayout.setTextSelectColor(getColorCompat(R.color.color222))
                        currentTabIndex = position
                        drawLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
                    }
                }
            }

            override fun onTabReselect(position: Int) {

            }
        })
        // Applies the same login gate as tab 2 before opening the release menu.
        releaseBtn.setOnClickListener {
            if (!Constant.IS_LOGIN) {
                createToast("请先登录", Toast.LENGTH_SHORT).show()
                Internals.internalStartActivity(this, LoginActivity::class.java, arrayOf())
                tabLayout.currentTab = currentTabIndex
                return@setOnClickListener
            }
            showReleaseDialog()
        }

        // The delay runs on the main thread's looper. The stored "agreement_key" flag defaults to
        // false, so a fresh install sees the dialog and later launches go straight to init() and
        // location().
        Handler().postDelayed({
            if (!getLocalCache(this, "agreement_key", false)) {
                //首次弹出
                AnyLayer.dialog(this)
                    .contentView(R.layout.dialog_simple_layout)
                    .backgroundColorRes(R.color.dialog_bg)
                    .gravity(Gravity.CENTER)
                    .cancelableOnTouchOutside(false)
                    .cancelableOnClickKeyBack(false)
                    .bindData { layer ->
                        layer.getView<TextView>(R.id.message).run {
                            // LinkMovementMethod makes the spans in the text react to taps;
                            // without it, the two titles would not open anything.
                            movementMethod = LinkMovementMethod.getInstance()
                            text = HtmlCompat.fromHtml(
                                "为了更好地保障您的权益，在您使用本软件前，请您认真阅读并透彻理解<font color='#0094EE'>《用户协议》</font>与<font color='#0094EE'>《隐私政策》</font>，以了解您的" +
                                        "权利和自由。点击“同意”即表示您认可并接受全部条款内容，我们也将恪尽职守地保护您" +
                                        "的合法权益。", 0)
                            // Type 1 opens the user agreement URL and type 2 the privacy URL, both
                            // in CommonWebActivity. Any other type does nothing.
                            setOnSpanClickListener { type, name ->
                                when (type) {
                                    1 -> {
                                        Internals.internalStartActivity(
                                            this@MainActivity,
                                            CommonWebActivity::class.java,
                                            arrayOf("url" to App.agreementUrl, "name" to "用户协议")
                                        )
                                    }
                                    2 -> {
                                        Internals.internalStartActivity(
                                            this@MainActivity,
                                            CommonWebActivity::class.java,
                                            arrayOf("url" to App.privacyUrl, "name" to "隐私政策")
                                        )
                                    }
                                }
                            }
                        }
                        // Declining closes the main screen without storing consent, so init()
                        // never runs and the dialog returns on the next launch.
                        layer.getView<TextView>(R.id.cancel).setOnClickListener { finish() }
                        layer.getView<TextView>(R.id.confirm).setOnClickListener {
                            // Consent is stored before init() runs, so a later launch skips the
                            // dialog even if this session ends early.
                            localCache(this, "agreement_key", true)
                            createToast("欢迎使用盛堂峰", Toast.LENGTH_SHORT).show()
                            init()
                            location(LocationHandler(this))
                            layer.dismiss()
                        }
                    }
                    .show()
            } else {
                init()
                location(LocationHandler(this))
            }
        }, 800)


        initSystemBar(this, false, toolbar1)
        SystemBarHelper.setHeightAndPadding(this, toolbar1)
        // Closes the drawer through an event, not directly. onMessageEvent handles CLOSE_DRAWER.
        back_layout1.setOnClickListener { postEvent(EventMessage.EventState.CLOSE_DRAWER, "") }
    }

    /**
     * Tab labels for the drawer's pager. They start at zero counts and are replaced with the
     * user's published counts once userHome answers.
     */
    var titles = mutableListOf("视频（0）", "文章（0）")
    /**
     * Replaced with a fresh pair of pages on every initUserHome call, for the current userId.
     */
    var fragments = mutableListOf<Fragment>()
    /**
     * Empty until a USER_ID event sets it. The follow actions call userId.toInt(), so it must be
     * numeric by then.
     */
    private var userId: String = ""
    private val viewModel: IMViewModel by viewModels()

    /**
     * Builds the drawer profile for userId. The pages are created right away, but the views,
     * listeners and pager adapter are only set inside the userHome callback, once the entity
     * arrives.
     */
    private fun initUserHome() {
        fragments = mutableListOf(
            ChatPersonalVideoFragment.newInstance(userId),
            ChatPersonalArticleFragment.newInstance(userId)
        )
        val headImage = drawLayout.findViewById<ImageView>(R.id.headImage1)
        val name = drawLayout.findViewById<TextView>(R.id.name1)
        viewModel.userHome(userId) { entity ->
            loge("调试==================调试")
            loadImage(entity.headImage, headImage)
            loge("头像: ${entity.headImage}")

            name.text = entity.name
            integral1.text = "${entity.integral}分"
            // userType 1 is shown as 学生 and any other value as 老师.
            userType1.text = if (entity.userType == 1) "学生" else "老师"
            city1.text = entity.city
            // The city is shown only when showLocation is 1.
            city1.visibility = if (entity.showLocation == 1) View.VISIBLE else View.GONE

            followCount1.text = "${entity.followCount}"
            fansCount1.text = "${entity.fansCount}"
            likeNum1.text = "${entity.likeNum}"

            isConcern1.text = if (entity.isConcern == 1) "已关注" else "关注"
            concernIcon1.setBackgroundResource(if (entity.isConcern == 1) R.mipmap.ic_chat_info_follow_1 else R.mipmap.ic_chat_info_follow_2)
            addFriend1.visibility = if (entity.isFriend == 1) View.GONE else View.VISIBLE

            idTv1.text = "ID: " + entity.account
            sex1.setBackgroundResource(if (entity.sex.value == 1) R.mipmap.ic_chat_info_m else R.mipmap.ic_chat_info_f)

            // Opens a one-to-one IM chat whose conversation id is the user's numeric id as text.
            chat1.setOnClickListener {
                val info = ChatInfo()
                info.id = "${entity.id}"
                info.chatName = entity.name
                info.type = V2TIMConversation.V2TIM_C2C
                Internals.internalStartActivity(
                    this,
                    ChatActivity::class.java,
                    arrayOf(ChatActivity.CHAT_INFO to info)
                )
            }

            // Each branch flips the shared entity.isConcern before calling the server, so the
            // label changes at once. The next tap reads the new value. Example: 0 with no code
            // goes to 1 (已关注), and a second tap goes back to 0 (关注). The same videoFollow call is
            // used for both directions.
            follow1.setOnClickListener {
                if (Constant.IS_LOGIN)
                    if (entity.isConcern == 0) {
                        // A user with an invitation code can only be followed after an exact match
                        // of the typed code. A blank entry or a mismatch keeps the dialog open and
                        // shows 请输入正确邀请码.
                        if (entity.invitationCode != null) {
                            AnyLayer.dialog(this)
                                .contentView(R.layout.dialog_invitation_code_layout)
                                .backgroundColorRes(R.color.dialog_bg)
                                .gravity(Gravity.CENTER)
                                .bindData { layer ->
                                    val edit = layer.getView<EditText>(R.id.edit)
                                    layer.getView<TextView>(R.id.cancel).setOnClickListener { closeSoftKeyInput(this); layer.dismiss() }
                                    layer.getView<TextView>(R.id.follow)
                                        .setOnClickListener {
                                            if (!edit.text.isNullOrBlank() && edit.text.toString() == entity.invitationCode) {
                                                entity.isConcern = 1
                                                refreshFollow(entity)
                                                // The typed code is sent with the request. The
                                                // direct follow and unfollow paths pass null
                                                // instead.
                                                viewModel.videoFollow(
                                                    userId.toInt(),
                                                    edit.text.toString()
                                                ) { createToast(it.message, Toast.LENGTH_SHORT).show() }
                                                layer.dismiss()
                                                closeSoftKeyInput(this)
                                            } else
                                                createToast("请输入正确邀请码", Toast.LENGTH_SHORT).show()
                                        }

                                }.show()
                        } else {
                            entity.isConcern = 1
                            refreshFollow(entity)
                            viewModel.videoFollow(userId.toInt(), null) { createToast(it.message, Toast.LENGTH_SHORT).show() }
                        }
                    } else {
                        entity.isConcern = 0
                        refreshFollow(entity)
                        viewModel.videoFollow(userId.toInt(), null) { createToast(it.message, Toast.LENGTH_SHORT).show() }
                    }
                else {
                    createToast("请先登录", Toast.LENGTH_SHORT).show()
                    Internals.internalStartActivity(this, LoginActivity::class.java, arrayOf())
                }
            }

            // The remark is trimmed before sending. The dialog cannot be dismissed by touching
            // outside or pressing back, only by its two buttons.
            addFriend1.setOnClickListener {
                AnyLayer.dialog(this)
                    .contentView(R.layout.dialog_add_verification_layout)
                    .backgroundColorRes(R.color.dialog_bg)
                    .gravity(Gravity.CENTER)
                    .cancelableOnTouchOutside(false)
                    .cancelableOnClickKeyBack(false)
                    .bindData { layer ->
                        layer.getView<TextView>(R.id.cancel).setOnClickListener { layer.dismiss() }
                        layer.getView<TextView>(R.id.confirm).setOnClickListener {
                            addFriend(layer.getView<EditText>(R.id.editMsg).text.trim().toString(), entity.id)
                            layer.dismiss()
                        }
                    }
                    .show()
            }
            // Example: 3 videos and 5 articles give the labels 视频（3） and 文章（5）.
            titles = mutableListOf("视频（${entity.publishVideo}）", "文章（${entity.publishArticle}）")
            // A state adapter removes the pages it replaces, so the next user's pages are new
            // fragments rather than the previous user's ones found again by their tags.
            vp2.adapter = object : FragmentStatePagerAdapter(supportFragmentManager) {
                // Returns the page instances held in fragments. A later initUserHome replaces that
                // list, and the new adapter below is what reads it.
                override fun getItem(position: Int): Fragment = fragments[position]

                override fun getCount(): Int = fragments.size

                override fun getPageTitle(position: Int): CharSequence = titles[position]
            }

            // Binds the tab strip to the new adapter each time, so its labels follow the new
            // titles.
            tab2.setViewPager(vp2)
            // Only the exact string "Online" shows green 在线. Any other value, including a
            // different letter case, shows red 离线.
            if (entity.isOnline == "Online") {
                onlinePoint1.shapeBuilder
                    ?.setShapeSolidColor(getColorCompat(R.color.color_green))
                    ?.into(onlinePoint1)
                online1.setTextColorRes(R.color.color_green)
                online1.text = "在线"
            } else {
                onlinePoint1.shapeBuilder?.setShapeSolidColor(getColorCompat(R.color.color_red))
                    ?.into(onlinePoint1)
                online1.setTextColorRes(R.color.color_red)
                online1.text = "离线"
            }
            // The popup has only the report entry. It dismisses first, then opens the report
            // screen with the user's id, name, avatar and type.
            more.setOnClickListener {
                AnyLayer.popup(more)
                    .contentClip(true)
                    .direction(Align.Direction.VERTICAL)
                    .horizontal(Align.Horizontal.CENTER)
                    .vertical(Align.Vertical.BELOW)
                    .contentView(R.layout.dialog_more_report_layout)
                    .backgroundResource(R.color.dialog_bg)
                    .contentAnimator(object : Layer.AnimatorCreator {
                        override fun createInAnimator(target: View): Animator {
                            return AnimatorHelper.createTopInAnim(target)
                        }

                        override fun createOutAnimator(target: View): Animator {
                            return AnimatorHelper.createTopOutAnim(target)
                        }
                    })
                    .onClick({ layer, _ ->
                        layer.dismiss()
                        UserReportActivity.start(
                            this,
                            entity.id,
                            entity.name,
                            entity.headImage,
                            entity.userType
                        )
                    },
                        R.id.report)
                    .show()
            }
        }
    }

    /**
     * userId here is the profile user's numeric id from the entity, not the string field of the
     * same name. The remark is sent as given, and the 0 is passed through as the call's third
     * argument.
     */
    fun addFriend(remark: String, userId: Int) {
        viewModel.addFriendOrGroup(userId, remark, 0) { createToast(it.message, Toast.LENGTH_SHORT).show() }
    }

    /**
     * Uses the same label and icon mapping as the first fill in initUserHome, so the two must
     * change together.
     */
    private fun refreshFollow(entity: UserHomeEntity) {
        isConcern1.text = if (entity.isConcern == 1) "已关注" else "关注"
        concernIcon1.setBackgroundResource(if (entity.isConcern == 1) R.mipmap.ic_chat_info_follow_1 else R.mipmap.ic_chat_info_follow_2)
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterEvent()
        ActivityCollector.removeActivity(this)
    }

    /**
     * Bottom sheet with four release choices. Each choice starts its screen and then dismisses the
     * sheet; cancel only dismisses.
     */
    private fun showReleaseDialog() {
        AnyLayer.dialog(this)
            .contentView(R.layout.dialog_release_layout)
            .backgroundColorRes(R.color.dialog_bg)
            .gravity(Gravity.BOTTOM)
            .contentAnimator(object : Layer.AnimatorCreator {
                override fun createInAnimator(target: View): Animator {
                    return AnimatorHelper.createBottomInAnim(target)
                }

                override fun createOutAnimator(target: View): Animator {
                    return AnimatorHelper.createBottomOutAnim(target)
                }
            })
            .onClick(
                { layer, v ->
                    Internals.internalStartActivity(this, WriteArticleActivity::class.java, arrayOf())
                    layer.dismiss()
                },
                R.id.releaseArticle
            )
            .onClick(
                { layer, v ->
                    prepareToDownload()
                    layer.dismiss()
                },
                R.id.releaseCooperateVideo
            )
            .onClick(
                { layer, v ->
                    Internals.internalStartActivity(this, ReleaseVideoActivity::class.java, arrayOf())
                    layer.dismiss()
                },
                R.id.releaseVideo
            )
            .onClick(
                { layer, v ->
                    Internals.internalStartActivity(this, TCVideoRecordActivity::class.java, arrayOf())
                    layer.dismiss()
                },
                R.id.releaseSmallVideo
            )
            .onClickToDismiss(R.id.cancel)
            .show()
    }


    /**
     * 小视频跟录视频
     */
    private fun prepareToDownload() {
        // Without an external files directory, the method returns silently and no dialog appears.
        val parentFolder = getExternalFilesDir(null) ?: return
        val customFolder = File(parentFolder, "TXUGC")
        // The local path is the TXUGC folder under external files plus the file name taken from
        // the download URL. The download call below uses the same folder name.
        val path = customFolder.toString() + File.separator + DownloadUtil.getNameFromUrl(
            "http://1400100725.vod2.myqcloud.com/8b7d5993vodgzp1400100725/d864a3545285890780576877210/ss2W2I8oIn4A.mp4"
        )
        val file = File(path)
        // The spinner cannot be cancelled by back or outside touch, so it stays until success or
        // failure dismisses it.
        if (!::mDownloadProgressDialog.isInitialized) {
            mDownloadProgressDialog = ProgressDialog(this)
            mDownloadProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
            mDownloadProgressDialog.setCancelable(false)
            mDownloadProgressDialog.setCanceledOnTouchOutside(false)
        }
        // An existing local copy skips the download and opens the follow-record screen with that
        // path right away.
        if (file.exists()) {
            mDownloadProgressDialog.dismiss()
            Internals.internalStartActivity(
                this,
                TCVideoFollowRecordActivity::class.java,
                arrayOf("key_video_editer_path" to file.absolutePath)
            )
            return
        }
        mDownloadProgressDialog.show()
        // The listener may be called off the main thread, so each callback posts its UI work with
        // runOnUiThread.
        DownloadUtil.get(this).download(
            "http://1400100725.vod2.myqcloud.com/8b7d5993vodgzp1400100725/d864a3545285890780576877210/ss2W2I8oIn4A.mp4",
            "TXUGC",
            object : DownloadUtil.DownloadListener {
                // Opens the recorder with the path reported by the downloader, not the path
                // computed above.
                override fun onDownloadSuccess(path: String) {
                    BackgroundTasks.getInstance().runOnUiThread {
                        mDownloadProgressDialog.dismiss()
                        Internals.internalStartActivity(
                            this@MainActivity,
                            TCVideoFollowRecordActivity::class.java,
                            arrayOf("key_video_editer_path" to path)
                        )
                    }
                }

                override fun onDownloading(progress: Int) {
                    BackgroundTasks.getInstance().runOnUiThread {
                        // Example: progress 42 shows 正在下载...42%.
                        mDownloadProgressDialog.setMessage("正在下载..." + progress + "%")
                    }
                }

                override fun onDownloadFailed() {
                    BackgroundTasks.getInstance().runOnUiThread {
                        mDownloadProgressDialog.dismiss()
                        ToastUtil.toastShortMessage("下载失败")
                    }
                }
            })
    }

    /**
     * On API 26 and above, a translucent or floating window drops the orientation request instead
     * of passing it to the platform. Android 8.0 rejects fixed-orientation requests from such
     * windows with an exception.
     */
    override fun setRequestedOrientation(requestedOrientation: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isTranslucentOrFloating(this)) {
            return
        }
        super.setRequestedOrientation(requestedOrientation)
    }

    /**
     * Runs only after consent. The asset copy runs on a worker thread while the network requests
     * and version check start at once, without waiting for it.
     */
    fun init() {
        //判断外部存储目录下的gold1.mp4、gold2.mp4是否存在，不存在就从assets拷贝
        thread {
            val path = getExternalFilesDir(null)!!.path
            val file = File(path)
            if (file.exists()) {
                val files = file.listFiles()
                if (files != null && files.isNotEmpty()) {
                    // Example: both videos are present and the stored video_version is 1 (the
                    // default). The version becomes 2 and the assets are copied again, and later
                    // launches skip the copy. A missing file or an empty directory always triggers
                    // a copy.
                    if (file.list().contains("gold1.mp4") && file.list().contains("gold2.mp4")) {
                        if (getLocalCache(this, "video_version", 1) != 2) {
                            localCache(this, "video_version", 2)
                            AssetCopyer.doCopy(this, "video", getExternalFilesDir(null)!!.path)
                        }
                        return@thread
                    }
                }
            }
            AssetCopyer.doCopy(this, "video", getExternalFilesDir(null)!!.path)
        }
        // The sound setting defaults to on when nothing is stored.
        Constant.IS_SOUND = getLocalCache(this, Constant.SOUND_KEY, true)
        if (Constant.IS_LOGIN) {
            viewModel.getUserGuide(UserGuideSetter)
        }
        viewModel.getArticleKeywords()
        viewModel.getQuestionKeywords()
        App.versionName = getVersionName(this)
        //获取系统版本号
        viewModel.getAppVersion {
            // The server code must be a decimal integer string. Example: a server code of "12"
            // against an installed version code 11 starts a non-forced update with the server's
            // URL, name and log. A code equal to or below the installed one does nothing.
            if (it.code.toInt() > CommonUtil.getAppVersionCode(this)) {
                //版本有更新
                val info = DownloadInfo().setApkUrl(it.path)
                    .setProdVersionCode(it.code.toInt())
                    .setProdVersionName(it.name)
                    .setForceUpdateFlag(0)
                    .setUpdateLog(it.introduce)
                AppUpdateUtils.getInstance().checkUpdate(info)
            }
        }

        getClassList()
        if (Constant.IS_LOGIN) {
            // A login from a screen opened after 退出登录 posts LOGIN_SUCCESS before this screen exists.
            if (App.loginEntity?.user?.id != null) setAlias()
            viewModel.getUserIndex(UserIdSetter)
        }
    }

    /**
     * Called from init and on CLASS_REFRESH. It runs only when logged in and the user type is not
     * 1; a missing login entity also counts as not 1, so the request still goes out.
     */
    private fun getClassList() {
        if (Constant.IS_LOGIN && App.loginEntity?.user?.userType != 1) {
            classViewModel.getMyClass(ClassListSetter)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun setAlias() {
        // The push alias is set off the main thread. It is the logged-in user's id as text, sent
        // with Constant.JG_SEQUENCE as the sequence number.
        thread {
            JPushInterface.setAlias(
                applicationContext,
                Constant.JG_SEQUENCE,
                "${App.loginEntity?.user?.id}"
            )
        }
    }

    /**
     * Runs on the main thread, so every branch can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EventMessage) {
        when (event.state) {
            EventMessage.EventState.LOGIN_SUCCESS,
            EventMessage.EventState.WECHAT_LOGIN_OK -> {//登录
                setAlias()
                drawLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
                // Rebuilds the drawer for whatever userId is already stored. Before any USER_ID
                // event, that is the empty string.
                initUserHome()
            }
            EventMessage.EventState.LOGOUT -> {//退出登录
                // Other screens are finished before the login flag and stored token are cleared.
                // The login screen is then started from this activity's context.
                ActivityCollector.finishAll()
                Constant.IS_LOGIN = false
                Constant.TOKEN = ""
                localCache(this, Constant.TOKEN_KEY, "")
                Internals.internalStartActivity(this, LoginActivity::class.java, arrayOf())
            }
            EventMessage.EventState.RELEASE_SMALL_VIDEO_OK -> {//发布小视频
                // Jumps to tab 3 by setting currentTab directly. It updates currentTabIndex so
                // later rejected taps return to that tab.
                currentTabIndex = 3
                tabLayout.currentTab = currentTabIndex
            }
            EventMessage.EventState.CLASS_REFRESH -> getClassList()
            EventMessage.EventState.OPEN_DRAWER -> drawLayout.openDrawer(GravityCompat.END)
            EventMessage.EventState.CLOSE_DRAWER -> drawLayout.closeDrawer(GravityCompat.END)
            // Clearing the adapter first detaches the previous user's pages before the drawer is
            // rebuilt. Logged out, the drawer stays empty until the next login event.
            EventMessage.EventState.USER_ID -> {
                userId = event.`object`.toString()

                vp2.adapter = null
                if (Constant.IS_LOGIN) initUserHome()
            }
            else -> {
            }
        }
    }

    private fun exitApp() {
        // If the video player handles the press, for example while it is shown full screen,
        // nothing else happens.
        if (Jzvd.backPress()) {
            return
        }
        // Example: a press at 10000 ms with firstTime 0 shows the toast and stores 10000. A press
        // at 11500 is 1500 ms later, so the app exits; a press at 12500 instead would show the
        // toast again.
        if (System.currentTimeMillis() - firstTime >= 2000) {
            //框内文字随意改动
            createToast("再按一次退出程序", Toast.LENGTH_SHORT).show()
            firstTime = System.currentTimeMillis()
        } else {
            finish()
            ActivityCollector.finishAll()
            // The other screens are finished first, then the whole process ends.
            System.exit(0)
        }
    }

    /**
     * Back never reaches the default handling, so this screen is only closed through exitApp.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitApp()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
