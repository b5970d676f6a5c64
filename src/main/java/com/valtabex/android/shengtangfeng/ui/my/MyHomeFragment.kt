/*
 * Drives the profile home screen: it wires each entry on the layout to the screen it opens, and
 * reloads the user's index data and unread message count through AppViewModel. A reload happens on
 * resume, on pull-to-refresh, or on an info or location event. Each reload writes the user into
 * App.loginEntity and App.mobile, fills the header counters, and hides or shows the class entry.
 * It then signs the user into the chat kit and the short-video user manager. The badge is created
 * in onViewCreated and must exist before any reload delivers a count.
 */
package com.valtabex.android.shengtangfeng.ui.my

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import com.valtabex.android.common.Constant
import com.valtabex.android.common.base.BaseFragment
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.common.initSystemBar
import com.valtabex.android.common.loadImage
import com.valtabex.android.common.startActivity
import com.valtabex.android.shengtangfeng.App
import com.valtabex.android.shengtangfeng.AppViewModel
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.LoginEntity
import com.valtabex.android.shengtangfeng.api.UserIndexEntity
import com.valtabex.android.shengtangfeng.getColorCompat
import com.valtabex.android.shengtangfeng.isStudent
import com.valtabex.android.shengtangfeng.makeGone
import com.valtabex.android.shengtangfeng.makeVisible
import com.valtabex.android.shengtangfeng.setLoggedOnClickListener
import com.valtabex.android.shengtangfeng.ui.learn.message.MessageActivity
import com.valtabex.android.shengtangfeng.ui.my.collect.MyCollectionActivity
import com.valtabex.android.shengtangfeng.ui.my.comment.MyCommentActivity
import com.valtabex.android.shengtangfeng.ui.my.fans.MyFansActivity
import com.valtabex.android.shengtangfeng.ui.my.follow.MyFollowActivity
import com.valtabex.android.shengtangfeng.ui.my.info.MyInfoActivity
import com.valtabex.android.shengtangfeng.ui.my.learn.LeanActivity
import com.valtabex.android.shengtangfeng.ui.my.like.MyLikeActivity
import com.valtabex.android.shengtangfeng.ui.my.rank.TotalRankActivity
import com.valtabex.android.shengtangfeng.ui.my.release.MyReleaseActivity
import com.valtabex.android.shengtangfeng.ui.my.settings.SettingsActivity
import com.valtabex.android.shengtangfeng.ui.my.share.ShareAppActivity
import com.valtabex.android.shengtangfeng.ui.my.video.VideoDisplayActivity
import com.valtabex.android.shengtangfeng.ui.my.wrong.MyWrongActivity
import com.valtabex.android.shengtangfeng.ui.sclass.ClassViewModel
import com.valtabex.android.shengtangfeng.ui.sclass.MyClassListActivity
import com.valtabex.android.shengtangfeng.ui.sclass.student.StudentSelectSchoolActivity
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit
import com.tencent.qcloud.ugckit.utils.TCUserMgr
import kotlinx.android.synthetic.main.fragment_my_home_layout.*
import org.json.JSONObject
import per.goweii.anylayer.AnyLayer
import q.rorbin.badgeview.Badge
import q.rorbin.badgeview.QBadgeView

class MyHomeFragment : BaseFragment() {

    /**
     * Obtained with the viewModels delegate, so it is scoped to this fragment; initData uses it
     * for both the user-index request and the message-count request.
     */
    private val viewModel by viewModels<AppViewModel>()
    /**
     * Used only by the class entry's click handler, to fetch the student's class list.
     */
    private val classViewModel by viewModels<ClassViewModel>()
    /**
     * Assigned in onViewCreated and read in the message-count callback of initData; reading it
     * before onViewCreated runs would throw, because the property is still unset.
     */
    private lateinit var messageBadge: Badge
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_my_home_layout, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initSystemBar(view = infoLayout)
        // The badge is attached to the message icon and starts at zero; initData replaces the
        // number with the unread total once getMessageNum answers.
        messageBadge = QBadgeView(this@MyHomeFragment.applicationContext)
            .bindTarget(message)
            .setBadgeBackgroundColor(getColorCompat(requireContext(), R.color.red))//Badge背景颜色
            .setBadgeTextColor(
                getColorCompat(
                    requireContext(),
                    R.color.white
                )
            )//数字颜色
            .setGravityOffset(0f, 0f, true)//偏移位置
            .setBadgeNumber(0)//设置badge的数字
        myClass.setLoggedOnClickListener {
            // For a student, the destination depends on a fresh class query. A non-empty list, say
            // two classes, records App.IS_JOIN_CLASS as true and opens the class list. An empty
            // list records false and opens school selection. Any other user goes straight to the
            // class list, with no query.
            if (isStudent()) {
                classViewModel.getMyClass { data ->
                    App.IS_JOIN_CLASS = data.isNotEmpty()
                    if (App.IS_JOIN_CLASS) {
                        startActivity<MyClassListActivity>()
                    } else {
                        startActivity<StudentSelectSchoolActivity>()
                    }
                }
            } else {
                startActivity<MyClassListActivity>()
            }

        }
        // Pull-to-refresh is enabled only while the scroll view sits at its top, with scrollY at
        // 0. Scrolled down by, say, 120 pixels, a downward drag scrolls the content instead of
        // starting a reload.
        nestedScrollView.viewTreeObserver.addOnScrollChangedListener {
            refreshLayout.isEnabled = nestedScrollView.scrollY == 0
        }
        message.setOnClickListener {
            startActivity<MessageActivity>()
        }
        learn.setOnClickListener {
            startActivity<LeanActivity>()
        }
        initRefresh()
        registerEvent()
        // The dialog reads name and like count from the cached App.loginEntity, which only the
        // user-index callback in initData fills. The spaces around the number are part of the
        // displayed text.
        myLike.setOnClickListener {
            AnyLayer.dialog(requireActivity())
                .contentView(R.layout.dialog_my_integral_layout)
                .backgroundColorRes(R.color.dialog_bg)
                .gravity(Gravity.CENTER)
                .bindData {
                    it.getView<TextView>(R.id.name).text = App.loginEntity!!.user.name
                    it.getView<TextView>(R.id.num).text = " " + App.loginEntity!!.user.likeNum + " "
                }
                .show()
        }
        // These entries each open one screen with no extras; of all the entries, only the user
        // guide passes data.
        infoLayout.setOnClickListener {
            startActivity(MyInfoActivity::class.java)
        }
        myFansLayout.setOnClickListener {
            startActivity(MyFansActivity::class.java)
        }
        myFollowLayout.setOnClickListener {
            startActivity(MyFollowActivity::class.java)
        }
        myReleaseLayout.setOnClickListener {
            startActivity(MyReleaseActivity::class.java)
        }
        myLikeLayout.setOnClickListener {
            startActivity(MyLikeActivity::class.java)
        }
        myCommentLayout.setOnClickListener {
            startActivity(MyCommentActivity::class.java)
        }
        myWrongLayout.setOnClickListener {
            startActivity(MyWrongActivity::class.java)
        }
        myCollectionLayout.setOnClickListener {
            startActivity(MyCollectionActivity::class.java)
        }
        shareLayout.setOnClickListener {
            startActivity(ShareAppActivity::class.java)
        }
        settings.setOnClickListener {
            startActivity(SettingsActivity::class.java)
        }
        totalRank.setOnClickListener {
            startActivity<TotalRankActivity>()
        }
        appCourse.setOnClickListener {
            // VideoDisplayActivity receives the App.USER_GUIDE address under the key "url".
            startActivity<VideoDisplayActivity>("url" to App.USER_GUIDE)
        }
    }

    /**
     * The spinner is tinted with the primary colour. Each pull calls initData, and stopRefresh
     * clears the spinner once the user index has loaded.
     */
    private fun initRefresh() {
        refreshLayout?.setColorSchemeColors(getColorCompat(requireActivity(), R.color.colorPrimary))
        refreshLayout.setOnRefreshListener {
            initData()
        }
    }

    /**
     * Profile updates and a successful location fix both trigger a full reload; every other event
     * state is ignored.
     */
    override fun onEventMessage(message: EventMessage) {
        when (message.state) {
            EventMessage.EventState.UPDATE_INFO -> initData()
            EventMessage.EventState.LOCATION_SUCCESS -> {
                initData()
            }
            else -> {

            }
        }
    }

    /**
     * Reloads on every return to this screen while logged in, so counters changed on the screens
     * opened from here show fresh values.
     */
    override fun onResume() {
        super.onResume()
        if (Constant.IS_LOGIN) {
            initData()
        }
    }

    /**
     * Removes the event subscription made in onViewCreated and tears down the conversation manager
     * before the base class finishes destruction.
     */
    override fun onDestroy() {
        unregisterEvent()
        ConversationManagerKit.getInstance().destroyConversation()
        super.onDestroy()
    }

    /**
     * Issues two independent requests. The user index callback updates shared App state, the
     * header, and the chat and video logins. The message count callback only updates the badge.
     * Nothing here depends on which callback arrives first.
     */
    private fun initData() {
        if (Constant.IS_LOGIN)
        {
            viewModel.getUserIndex {
                // Rebuilds the cached login entity from the current token and the fresh user data;
                // the remaining constructor arguments are fixed at 0 and an empty string.
                App.loginEntity = LoginEntity(0, Constant.TOKEN, it, "")
                // A userType of 3 hides the class entry; any other value shows it.
                if (it.userType == 3) {
                    myClass.makeGone()
                } else {
                    myClass.makeVisible()
                }
                loadImage(it.headImage, headImage)
                App.mobile = it.mobile
                name.text = it.name
                // The integral gets the 分 suffix, so 120 is shown as "120分".
                integral.text = "${it.integral}分"
                publishCount.text = "${it.publishCount}"
                followCount.text = "${it.followCount}"
                fansCount.text = "${it.fansCount}"
                likeNum.text = "${it.likeNum}"
                // Both logins run on every reload, not only the first one.
                initTIM(it)
                initUGC(it)
                // Only this callback stops the spinner; if it never runs, nothing else in this
                // class clears the spinner.
                stopRefresh()
            }
            viewModel.getMessageNum {
                // zongNum is passed through unchanged as the badge count.
                messageBadge.setBadgeNumber(it.zongNum)
            }
        }
    }

    /**
     * Chooses between two paths on the video user manager. With a stored user, it auto-logs in.
     * Otherwise it registers with the user id as the account name, and on failure code 612 it logs
     * in with the same credentials. Every outcome is only logged.
     */
    private fun initUGC(user: UserIndexEntity) {
        if (TCUserMgr.getInstance().hasUser()) {
            TCUserMgr.getInstance().autoLogin(object : TCUserMgr.Callback {
                override fun onSuccess(data: JSONObject?) {
                    loge("登录腾讯云短视频成功")
                }

                override fun onFailure(code: Int, msg: String?) {
                    loge("登录腾讯云短视频失败$code-$msg")
                }
            })
        } else
            TCUserMgr.getInstance().register(user.id.toString(), "YOUR_UGC_PASSWORD", object : TCUserMgr.Callback {
                override fun onSuccess(data: JSONObject) {
                    loge("注册腾讯云短视频成功")
                }

                override fun onFailure(code: Int, msg: String) {
                    loge("注册腾讯云短视频失败$code-$msg")
                    // 612: account already registered, log in instead
                    if (code == 612) {
                        TCUserMgr.getInstance().login(user.id.toString(), "YOUR_UGC_PASSWORD", object : TCUserMgr.Callback {
                            override fun onSuccess(data: JSONObject?) {
                                loge("登录腾讯云短视频成功")
                            }

                            override fun onFailure(code: Int, msg: String?) {
                                loge("登录腾讯云短视频失败$code-$msg")
                            }
                        })
                    }
                }
            })
    }

    /**
     * Logs into the chat kit with the user id and the server-provided userSig. Only after that
     * succeeds does it push the nickname and avatar URL from the index data as the self profile. A
     * failed profile update is silently ignored.
     */
    private fun initTIM(user: UserIndexEntity) {
        TUIKit.login(user.id.toString(), user.userSig, object : IUIKitCallBack {
            override fun onSuccess(data: Any?) {
                loge("腾讯TUIKit登录成功")
                val info = V2TIMUserFullInfo()
                info.setNickname(user.name)
                info.faceUrl = user.headImage
                info.allowType = 1
                V2TIMManager.getInstance().setSelfInfo(info, object : V2TIMCallback {
                    override fun onSuccess() {
                        loge("onSuccess: 修改个人资料成功")
                    }

                    override fun onError(code: Int, desc: String) {

                    }
                })
            }

            override fun onError(module: String?, errCode: Int, errMsg: String?) {
                loge("腾讯TUIKit登录失败")
            }
        })
    }

    /**
     * Clears the spinner 800 ms after the data lands rather than at once; the ?. skips the post
     * when the refresh layout is null.
     */
    private fun stopRefresh() {
        refreshLayout?.let {
            it.postDelayed({
                it.isRefreshing = false
            }, 800)
        }
    }
}
