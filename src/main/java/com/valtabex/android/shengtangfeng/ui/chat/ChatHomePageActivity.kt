/*
 * Shows another user's profile page. It reads the user id from the launching intent, asks
 * IMViewModel for that profile, and once the data arrives fills the header views and builds a
 * two-tab pager of the user's videos and articles. The loaded UserHomeEntity is shared state: the
 * chat, follow, add-friend and report handlers read it and return early until the load callback
 * has assigned it. Follow state is flipped locally and the header redrawn before the request is
 * sent, so the screen does not wait for the server. Launch through start so the id extra is
 * present.
 */
package com.valtabex.android.shengtangfeng.ui.chat

import android.animation.Animator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import com.valtabex.android.common.Constant
import com.valtabex.android.common.Internals
import com.valtabex.android.common.closeSoftKeyInput
import com.valtabex.android.common.initSystemBar
import com.valtabex.android.common.loadImage
import com.valtabex.android.common.loge
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.getColorCompat
import com.valtabex.android.shengtangfeng.setTextColorRes
import com.valtabex.android.shengtangfeng.api.UserHomeEntity
import com.valtabex.android.shengtangfeng.ui.login.LoginActivity
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import kotlinx.android.synthetic.main.activity_chat_home_page.*
import per.goweii.anylayer.Align
import per.goweii.anylayer.AnimatorHelper
import per.goweii.anylayer.AnyLayer
import per.goweii.anylayer.Layer
import splitties.toast.toast

class ChatHomePageActivity : AppCompatActivity() {


    private val viewModel by viewModels<IMViewModel>()


    /**
     * Assigned only in the userHome callback, so every click handler checks isInitialized first;
     * reading it before the response arrives would throw UninitializedPropertyAccessException.
     */
    lateinit var entity: UserHomeEntity

    /**
     * Placeholder titles with zero counts, replaced in the load callback; the adapter's
     * getPageTitle reads whichever list is current.
     */
    var titles = mutableListOf("视频（0）", "文章（0）")
    /**
     * Filled in init with video at index 0 and article at index 1, the same order as titles,
     * because the adapter pairs them by position.
     */
    var fragments = mutableListOf<Fragment>()
    private var userId = ""

    private fun init() {
        // The !! throws if the activity was started without the USER_ID extra; start always
        // supplies it.
        userId = intent.getStringExtra(USER_ID)!!
        fragments.add(ChatPersonalVideoFragment.newInstance(userId))
        fragments.add(ChatPersonalArticleFragment.newInstance(userId))

        loge("用户ID -> $userId")
        chat.setOnClickListener {
            if (!::entity.isInitialized) return@setOnClickListener
            val info = ChatInfo()
            info.id = entity.id.toString()
            info.chatName = entity.name
            // one-to-one conversation
            info.type = 1
            Internals.internalStartActivity(
                this,
                ChatActivity::class.java,
                ChatActivity.CHAT_INFO to info
            )
        }
        follow.setOnClickListener {
            if (!::entity.isInitialized) return@setOnClickListener
            // Following needs a logged-in user; otherwise a toast is shown and the login screen
            // opens.
            if (Constant.IS_LOGIN) {
                if (entity.isConcern == 0) {
                    // When the profile carries an invitation code, following requires typing it,
                    // and the check against entity.invitationCode happens locally before any
                    // request.
                    if (entity.invitationCode != null) {
                        AnyLayer.dialog(this)
                            .contentView(R.layout.dialog_invitation_code_layout)
                            .backgroundColorRes(R.color.dialog_bg)
                            .gravity(Gravity.CENTER).apply {
                                this.bindData { layer ->
                                    val edit = layer.getView<EditText>(R.id.edit)
                                    layer.getView<TextView>(R.id.cancel).setOnClickListener {
                                        closeSoftKeyInput(this@ChatHomePageActivity)
                                        layer.dismiss()
                                    }
                                    layer.getView<TextView>(R.id.follow).setOnClickListener {
                                        // Blank input, or any text not exactly equal to the code,
                                        // shows a toast and keeps the dialog open; a code of "A1"
                                        // rejects "a1".
                                        if (edit.text.isNullOrBlank() || edit.text.toString() != entity.invitationCode) {
                                            this@ChatHomePageActivity.toast("请输入正确邀请码")
                                            return@setOnClickListener
                                        }
                                        // The local flag and header change before the request, so
                                        // they stay changed even if the server call fails.
                                        entity.isConcern = 1
                                        refreshFollow()
                                        // userId.toInt() throws NumberFormatException if the id
                                        // extra is not numeric.
                                        viewModel.videoFollow(userId.toInt(), edit.text.toString()) {
                                            this@ChatHomePageActivity.toast(it.message)
                                        }
                                        layer.dismiss()
                                        closeSoftKeyInput(this@ChatHomePageActivity)
                                    }
                                }
                            }.show()
                    } else {
                        entity.isConcern = 1
                        refreshFollow()
                        viewModel.videoFollow(userId.toInt(), null) {
                            toast(it.message)
                        }
                    }
                } else {
                    // Sends the same videoFollow call as the follow branch, with no code; which
                    // way it acts is left to the view model.
                    entity.isConcern = 0
                    refreshFollow()
                    viewModel.videoFollow(userId.toInt(), null) {
                        toast(it.message)
                    }
                }
            } else {
                toast("请先登录")
                Internals.internalStartActivity(this, LoginActivity::class.java)
            }

        }
        addFriend.setOnClickListener {
            if (!::entity.isInitialized) return@setOnClickListener

            // This dialog ignores outside taps and the back key, so only cancel or send closes it.
            AnyLayer.dialog(this)
                .contentView(R.layout.dialog_add_verification_layout)
                .backgroundColorRes(R.color.dialog_bg)
                .gravity(Gravity.CENTER).cancelableOnTouchOutside(false)
                .cancelableOnClickKeyBack(false).apply {
                    this.bindData(object : Layer.DataBinder {
                        override fun bindData(layer: Layer) {
                            entity.headImage.loadImage(layer.getView<ImageView>(R.id.headImage))
                            layer.getView<TextView>(R.id.name).text = entity.name
                            layer.getView<TextView>(R.id.account).text = "ID: ${entity.account}"
                            layer.getView<TextView>(R.id.cancel).setOnClickListener {
                                layer.dismiss()
                            }
                            layer.getView<TextView>(R.id.send).setOnClickListener {
                                // The remark is sent as typed, including an empty string.
                                val remark = layer.getView<EditText>(R.id.edit).text.toString()
                                addFriend(remark, entity.id)
                                layer.dismiss()
                            }
                        }
                    })
                }.show()

        }




        // The callback assigns entity and fills all header views; until it runs, the pager has no
        // adapter and the buttons do nothing.
        viewModel.userHome(userId) {
            entity = it
            val headImageUrl = it.headImage
            headImageUrl.loadImage(headImage)
            name.text = it.name
            integral.text = "${it.integral}分"
            // A userType of 1 shows the student label; any other value shows the teacher label.
            userType.text = if (it.userType == 1) "学生" else "老师"
            city.text = it.city
            city.visibility = if (it.showLocation == 1) View.VISIBLE else View.GONE
            followCount.text = "${it.followCount}"
            fansCount.text = "${it.fansCount}"
            likeNum.text = "${it.likeNum}"
            isConcern.text = if (it.isConcern == 1) "已关注" else "关注"
            concernIcon.setBackgroundResource(if (it.isConcern == 1) R.mipmap.ic_chat_info_follow_1 else R.mipmap.ic_chat_info_follow_2)
            // The add-friend button is hidden when isFriend is 1.
            addFriend.visibility = if (it.isFriend == 1) View.GONE else View.VISIBLE
            idTv.text = "ID: ${it.account}"
            sex.setBackgroundResource(if (it.sex.value == 1) R.mipmap.ic_chat_info_m else R.mipmap.ic_chat_info_f)

            // Real counts replace the placeholders, e.g. publishVideo 3 and publishArticle 5 give
            // "视频（3）" and "文章（5）".
            titles = mutableListOf("视频（${it.publishVideo}）", "文章（${it.publishArticle}）")
            // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page reaches the resumed
            // state; the others stay started.
            viewPager.adapter = object :
                FragmentPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                override fun getItem(position: Int): Fragment {
                    return fragments[position]
                }

                override fun getCount(): Int {
                    return fragments.size
                }

                override fun getPageTitle(position: Int): CharSequence? {
                    return titles[position]
                }
            }

            // Bound after the adapter is set, so the tab strip can read page count and titles from
            // it.
            tabLayout.setViewPager(viewPager)
            // Exact, case-sensitive comparison: any other value, including null, shows the red
            // offline state.
            if (it.isOnline == "Online") {
                onlinePoint.shapeBuilder
                    ?.setShapeSolidColor(getColorCompat(this, R.color.color_green))
                    ?.into(onlinePoint)
                setTextColorRes(online, R.color.color_green)
                online.text = "在线"
            } else {
                onlinePoint.shapeBuilder
                    ?.setShapeSolidColor(getColorCompat(this, R.color.color_red))
                    ?.into(onlinePoint)
                setTextColorRes(online, R.color.color_red)
                online.text = "离线"
            }


        }

    }

    /**
     * Sends the friend request for the given id and remark through addFriendOrGroup and shows the
     * response message as a toast.
     */
    fun addFriend(remark: String, userId: Int) {
        viewModel.addFriendOrGroup(
            userId,
            remark,
            0
        ) {
            toast(it.message)
        }
    }

    /**
     * Repeats the label and icon choice from the load callback so local follow flips redraw the
     * header the same way.
     */
    private fun refreshFollow() {
        isConcern.text = if (entity.isConcern == 1) "已关注" else "关注"
        concernIcon.setBackgroundResource(if (entity.isConcern == 1) R.mipmap.ic_chat_info_follow_1 else R.mipmap.ic_chat_info_follow_2)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_home_page)
        // init must run after setContentView because it attaches listeners to views from that
        // layout.
        init()
        initSystemBar(this, true, toolbar)

        back_layout.setOnClickListener {
            onBackPressed()
        }
        more.setOnClickListener {
            if (!::entity.isInitialized) return@setOnClickListener
            // The popup sits below the more button and slides in from the top; tapping report
            // dismisses it and opens UserReportActivity with the loaded profile's id, name, avatar
            // and user type.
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
                }).onClick({ layer, _ ->
                    layer.dismiss()
                    UserReportActivity.start(
                        this,
                        entity.id,
                        entity.name,
                        entity.headImage,
                        entity.userType
                    )

                }, R.id.report).show()


        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context, userId: String) {
            val intent = Intent(context, ChatHomePageActivity::class.java)
                .putExtra(USER_ID, userId)
            context.startActivity(intent)
        }

        private const val USER_ID = "user_id"
    }


}
