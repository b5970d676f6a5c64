/*
 * Runs a one-to-one chat screen on the Tencent IM UI kit, with this app's own toolbar instead of
 * the kit's title bar. The chat info comes in through the intent; a friendship check then decides
 * whether the stranger banner and add-friend buttons show. A one-shot history fetch of the peer's
 * recent messages is only logged. All friend, block, menu, camera and avatar handlers are wired
 * only after the peer's profile has loaded. They act through the view model and the IM SDK.
 */
package com.valtabex.android.shengtangfeng.ui.chat

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.valtabex.android.common.Internals
import com.valtabex.android.common.initSystemBar
import com.valtabex.android.common.loadImage
import com.valtabex.android.common.loge
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.UserHomeEntity
import com.valtabex.android.shengtangfeng.makeGone
import com.valtabex.android.shengtangfeng.makeVisible
import com.valtabex.android.shengtangfeng.showFriendOperatingDialog
import com.valtabex.android.shengtangfeng.ui.my.settings.UserFeedBackActivity
import com.tencent.imsdk.v2.V2TIMFriendCheckResult
import com.tencent.imsdk.v2.V2TIMManagerImpl
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMMessageListGetOption
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.qcloud.tim.uikit.component.video.CameraActivity
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import java.io.File
import kotlinx.android.synthetic.main.activity_chat.*
import per.goweii.anylayer.AnyLayer
import per.goweii.anylayer.Layer
import splitties.toast.toast

/**
 * Every action here targets the single peer whose id arrives in the intent extra.
 */
class ChatActivity : AppCompatActivity() {
    companion object {
        /**
         * Intent extra key under which the caller must put a serializable ChatInfo before starting
         * this screen.
         */
        val CHAT_INFO = "chat_info"
    }

    /**
     * Scoped to this activity, so it survives configuration changes, and each of its callbacks
     * below reports a result carrying a message and a code.
     */
    private val viewModel by viewModels<IMViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)
        // Runs after setContentView because initView reads the layout's views through the
        // synthetic accessors.
        initView()
    }

    /**
     * Set only in the userHome callback; addFriend reads it, and the add-friend buttons get
     * listeners only inside that same callback, so it is assigned before any read.
     */
    private lateinit var user: UserHomeEntity

    private fun initView() {
        // Starting this screen without the extra fails here, because the cast to a non-null
        // ChatInfo rejects null.
        val chatInfo = intent.getSerializableExtra(CHAT_INFO) as ChatInfo
        initSystemBar(this, false, toolbar)
        back_layout.setOnClickListener {
            finish()
        }
        val titleBar = chatLayout.titleBar
        // The kit's own title bar stays hidden; the title, back and more controls come from this
        // activity's layout.
        titleBar.makeGone()
        chatLayout.initDefault()
        chatLayout.setChatInfo(chatInfo)
        //获取历史消息
        val option = V2TIMMessageListGetOption().apply {
            userID = chatInfo.id
            //拉取方向获取较旧的消息
            getType = 1
            count = 10
        }
        //双向检查好友关系
        V2TIMManagerImpl.getFriendshipManager()
            .checkFriend(mutableListOf(chatInfo.id), 2, object : V2TIMValueCallback<List<V2TIMFriendCheckResult>> {
                // The check sends a one-element list, so only the first result is read, and an
                // empty reply is treated like a non-friend.
                override fun onSuccess(t: List<V2TIMFriendCheckResult>) {
                    if (t.isNotEmpty()) {
                        val checkResult = t.first()
                        loge("RESULT: ${checkResult.resultType}")
                        //3: 互为好友
                        if (checkResult.resultType == 3) {
                            stranger.makeGone()
                            strangerLayout.makeGone()
                        } else {
                            stranger.makeVisible()
                            strangerLayout.makeVisible()
                        }
                    } else {
                        stranger.makeVisible()
                        strangerLayout.makeVisible()
                    }
                }

                // On failure the stranger views keep whatever visibility the layout gave them.
                override fun onError(code: Int, desc: String) {
                }
            })
        // The option asks for at most 10 messages with this peer, so the count below covers only
        // that window.
        V2TIMManagerImpl.getMessageManager().getHistoryMessageList(option, object : V2TIMValueCallback<List<V2TIMMessage>> {
            override fun onSuccess(t: List<V2TIMMessage>) {
                loge("历史消息数量: -> ${t.size}")
                if (t.isNotEmpty()) {
                    val toMutableList = t.filter {
                        it.sender == chatInfo.id
                    }.toMutableList()
                    // Counts only messages sent by the peer. For example, 10 fetched messages with
                    // 3 from the peer gives a size of 3, which is above 2 and logs the branch for
                    // three or more. Either way the outcome is only logged.
                    if (toMutableList.size > 2) {
                        loge("已发消息达到3条")
                    } else {
                        loge("没达到3条")
                    }
                }
            }

            override fun onError(code: Int, desc: String) {
            }
        })

        // Nothing below is clickable until this profile request succeeds.
        viewModel.userHome(chatInfo.id) {
            user = it
            addBlack.setOnClickListener {
                val s = "确定要将【${chatInfo.chatName}】拉入黑名单吗?"
                AnyLayer.dialog(this)
                    .contentView(R.layout.dialog_simple_layout)
                    .backgroundColorRes(R.color.dialog_bg)
                    .gravity(Gravity.CENTER)
                    .bindData { layer -> layer.getView<TextView>(R.id.hint2).text = s
                        layer.getView<TextView>(R.id.ok).setOnClickListener {
                            // The peer id must parse as an Int here, or toInt throws. The dialog
                            // closes right after the request is sent, without waiting for the
                            // reply.
                            viewModel.addOrRemoveBlack(chatInfo.id.toInt(), 1) {
                                toast(it.message)
                                // Only the success code 1000 removes the conversation from the
                                // list and closes the chat; other codes just show the server
                                // message.
                                if (it.code == 1000) {
                                    ConversationManagerKit.getInstance().deleteConversation(chatInfo.id, false)
                                    finish()
                                }
                            }
                            layer.dismiss()
                        } }
                    .onClickToDismiss(R.id.cancel)
                    .show()
            }
            addFriend.setOnClickListener {
                addFriend(chatInfo)
            }
            addFriend2.setOnClickListener {
                addFriend(chatInfo)
            }
            action_bar_title.text = chatInfo.chatName
            action_bar_title.setOnClickListener {
                // Opens the peer's home page, as an avatar tap does.
                ChatHomePageActivity.start(this, chatInfo.id)
            }
            more.setOnClickListener {
                // The current pin state goes to the menu, and the callback receives the chosen
                // entry as 1 to 4.
                showFriendOperatingDialog(more, chatInfo.isTopChat) {
                    when (it) {
                        1 -> {
                            ConversationManagerKit.getInstance().setConversationTop(chatInfo.id, !chatInfo.isTopChat)
                            // The local flag is flipped after the request so the next menu and the
                            // next toggle see the new state. For example, false pins the chat with
                            // true, and the flag becomes true.
                            chatInfo.isTopChat = !chatInfo.isTopChat
                        }
                        2 -> {
                            val s = "确定要删除【${chatInfo.chatName}】吗?"
                            AnyLayer.dialog(this)
                                .contentView(R.layout.dialog_simple_layout)
                                .backgroundColorRes(R.color.dialog_bg)
                                .gravity(Gravity.CENTER)
                                .bindData { layer ->
                                    layer.getView<TextView>(R.id.hint2).text = s
                                    layer.getView<TextView>(R.id.ok).setOnClickListener {
                                        // On code 1000 the chat closes; the conversation entry is
                                        // not deleted on this path.
                                        viewModel.deletedFriend(chatInfo.id.toInt()) {
                                            toast(it.message)
                                            if (it.code == 1000) {
                                                finish()
                                            }
                                        }
                                        layer.dismiss()
                                    }
                                }
                                .onClickToDismiss(R.id.cancel)
                                .show()
                        }
                        3 -> {
                            val s = "确定要将【${chatInfo.chatName}】拉入黑名单吗?"
                            AnyLayer.dialog(this)
                                .contentView(R.layout.dialog_simple_layout)
                                .backgroundColorRes(R.color.dialog_bg)
                                .gravity(Gravity.CENTER)
                                .bindData { layer ->
                                    layer.getView<TextView>(R.id.hint2).text = s
                                    layer.getView<TextView>(R.id.ok).setOnClickListener {
                                        // Unlike the addBlack button, success here closes the chat
                                        // without deleting the conversation.
                                        viewModel.addOrRemoveBlack(chatInfo.id.toInt(), 1) { it ->
                                            toast(it.message)
                                            if (it.code == 1000) {
                                                finish()
                                            }
                                        }
                                        layer.dismiss()
                                    }
                                }
                                .onClickToDismiss(R.id.cancel)
                                .show()
                        }
                        4 -> {
                            Internals.internalStartActivity(this, UserFeedBackActivity::class.java, arrayOf())
                        }
                    }
                }
            }
            // Photo capture hands its result back through a static callback on the camera
            // activity. That callback replaces any one set earlier, including one from video
            // recording.
            chatLayout.inputLayout.setOnStartCapture {
                //257: 仅拍照
                Internals.internalStartActivity(
                    this,
                    TCameraActivity::class.java,
                    arrayOf("camera_type" to 257)
                )
                CameraActivity.mCallBack = object : IUIKitCallBack {
                    override fun onSuccess(data: Any) {
                        // The callback data is taken as a file path string and turned into a file
                        // URI for the image message.
                        val captureUri = Uri.fromFile(File(data.toString()))
                        val imageMsg = MessageInfoUtil.buildImageMessage(captureUri, true)
                        // Without a message handler the captured image is dropped silently.
                        if (chatLayout.inputLayout.mMessageHandler != null) {
                            chatLayout.inputLayout.mMessageHandler.sendMessage(imageMsg)
                            chatLayout.inputLayout.hideSoftInput()
                        }
                    }

                    override fun onError(module: String, errCode: Int, errMsg: String) {
                    }
                }
            }
            chatLayout.inputLayout.setOnStartVideoRecord {
                //258: 仅录像
                Internals.internalStartActivity(
                    this,
                    TCameraActivity::class.java,
                    arrayOf("camera_type" to 258)
                )
                CameraActivity.mCallBack = object : IUIKitCallBack {
                    override fun onSuccess(data: Any) {
                        // Video results arrive as an Intent; a missing width, height or duration
                        // extra falls back to 0.
                        val intent = data as Intent
                        val msg = MessageInfoUtil.buildVideoMessage(
                            intent.getStringExtra("camera_image_path"),
                            intent.getStringExtra("camera_video_path"),
                            intent.getIntExtra("image_width", 0),
                            intent.getIntExtra("image_height", 0),
                            intent.getLongExtra("video_time", 0)
                        )
                        if (chatLayout.inputLayout.mMessageHandler != null) {
                            chatLayout.inputLayout.mMessageHandler.sendMessage(msg)
                            chatLayout.inputLayout.hideSoftInput()
                        }
                    }

                    override fun onError(module: String, errCode: Int, errMsg: String) {
                    }
                }
            }
            chatLayout.messageLayout
                .setOnItemClickListener(object : MessageLayout.OnItemClickListener {
                    override fun onMessageLongClick(view: View, position: Int, messageInfo: MessageInfo) {
                        // The kit's popup menu receives the position minus one.
                        chatLayout.messageLayout.showItemPopMenu(position - 1, messageInfo, view)
                    }

                    override fun onUserIconClick(view: View, position: Int, messageInfo: MessageInfo) {
                        // Uses the message's sender, so tapping one's own avatar opens one's own
                        // page.
                        ChatHomePageActivity.start(this@ChatActivity, messageInfo.fromUser)
                    }
                })
        }
    }

    /**
     * Needs user to be loaded, since the dialog shows its head image, name and account.
     */
    private fun addFriend(chatInfo: ChatInfo) {
        AnyLayer.dialog(this)
            .contentView(R.layout.dialog_add_verification_layout)
            .backgroundColorRes(R.color.dialog_bg)
            .gravity(Gravity.CENTER)
            .cancelableOnTouchOutside(false)
            .cancelableOnClickKeyBack(false)
            .bindData { layer ->
                user.headImage.loadImage(layer.getView<ImageView>(R.id.headImage))
                layer.getView<TextView>(R.id.name).text = user.name
                layer.getView<TextView>(R.id.account).text = "ID: ${user.account}"
                layer.getView<TextView>(R.id.cancel).setOnClickListener {
                    layer.dismiss()
                }
                // The typed text is sent as the verification note. An empty field sends an empty
                // string, and the dialog closes without waiting for the reply.
                layer.getView<TextView>(R.id.send).setOnClickListener {
                    val text = layer.getView<EditText>(R.id.hint).text.toString()
                    viewModel.addFriendOrGroup(chatInfo.id.toInt(), text, 0) {
                        toast(it.message)
                    }
                    layer.dismiss()
                }
            }
            .show()
    }

    override fun onDestroy() {
        // The static camera callback holds this screen and its views; it is dropped with them.
        CameraActivity.mCallBack = null
        super.onDestroy()
    }
}
