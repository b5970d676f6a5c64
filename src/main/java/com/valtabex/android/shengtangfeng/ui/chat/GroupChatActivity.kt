/*
 * Shows a group conversation using the Tencent TUIKit ChatLayout, with this activity's own
 * toolbar, member count and details button around it. initView reads a ChatInfo from the launching
 * intent, sets up the layout, starts an async group info load and asks IMViewModel for the member
 * list. Camera results come back through the static CameraActivity.mCallBack, which each capture
 * or record tap replaces and onDestroy clears. The @-mention flow opens
 * StartGroupMemberSelectActivity with request code 1, and onActivityResult handles the reply.
 */
package com.valtabex.android.shengtangfeng.ui.chat

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import com.valtabex.android.common.Internals
import com.valtabex.android.common.base.BaseActivity
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.common.initSystemBar
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.makeGone
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.qcloud.tim.uikit.component.video.CameraActivity
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfoProvider
import com.tencent.qcloud.tim.uikit.modules.group.info.StartGroupMemberSelectActivity
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import java.io.File

class GroupChatActivity : BaseActivity() {

    private val viewModel by viewModels<IMViewModel>()

    /**
     * Read only by the member picker callback, which checks isInitialized before using it.
     */
    private lateinit var groupInfo: GroupInfo

    companion object {
        val CHAT_INFO = "chat_info"

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_chat)
        initView()
    }

    override fun onEventMessage(message: EventMessage) {
        message.apply {
            when (state) {
                EventMessage.EventState.DELETE_GROUP -> {

                }
                else -> {}
            }
        }
    }


    private fun initView() {
        // The launching intent must carry a serialized ChatInfo; if the extra is missing, this
        // non-null cast throws.
        val chatInfo = intent.getSerializableExtra(ChatActivity.CHAT_INFO) as ChatInfo
        findViewById<TextView>(R.id.action_bar_title).setText(chatInfo.chatName)
        initSystemBar(false, findViewById<ConstraintLayout>(R.id.toolbar))
        findViewById<FrameLayout>(R.id.back_layout).run {
            setOnClickListener {
                finish()
            }
        }
        // The layout's built-in title bar is hidden because this screen's toolbar shows the title,
        // back button and more button.
        val titleBar2 = findViewById<ChatLayout>(R.id.chatLayout).titleBar
        titleBar2.makeGone()
        // initDefault sets up the default message and input panels before setChatInfo binds this
        // conversation to them.
        findViewById<ChatLayout>(R.id.chatLayout).initDefault()
        findViewById<ChatLayout>(R.id.chatLayout).setChatInfo(chatInfo)
        findViewById<ChatLayout>(R.id.chatLayout).getMessageLayout()
            .setOnItemClickListener(object : MessageLayout.OnItemClickListener {
                override fun onMessageLongClick(
                    view: View,
                    position: Int,
                    messageInfo: MessageInfo
                ) {
                    // The menu gets the position minus one, so a long click reported at position 5
                    // opens the menu for index 4.
                    findViewById<ChatLayout>(R.id.chatLayout).getMessageLayout()
                        .showItemPopMenu(position - 1, messageInfo, view)
                }

                override fun onUserIconClick(view: View, position: Int, messageInfo: MessageInfo) {
                    // Tapping an avatar opens the profile of that message's sender.
                    ChatHomePageActivity.start(this@GroupChatActivity, messageInfo.fromUser)
                }
            })
        // Loads the group by the conversation id in the background. Errors are ignored, so after a
        // failed load groupInfo stays unset.
        GroupInfoProvider().loadGroupInfo(chatInfo.id, object : IUIKitCallBack {
            override fun onSuccess(data: Any) {
                loge("获取群消息成功")
                groupInfo = data as GroupInfo
            }

            override fun onError(module: String?, errCode: Int, errMsg: String?) {
            }

        })
        findViewById<ChatLayout>(R.id.chatLayout).getInputLayout()
            .setStartActivityListener(object : InputLayout.onStartActivityListener {
                override fun onStartGroupMemberSelectActivity() {
                    loge("@好友功能")
                    // groupInfo is assigned only when loadGroupInfo succeeds. Opening the member
                    // picker before that, or after a failed load, does nothing.
                    if (!this@GroupChatActivity::groupInfo.isInitialized) return
                    // Request code 1 is what onActivityResult matches to handle the picker's
                    // reply.
                    Internals.internalStartActivityForResult(this@GroupChatActivity,
                        StartGroupMemberSelectActivity::class.java,
                        1,
                        Pair("groupInfo", groupInfo))
                }

                override fun handleStartGroupLiveActivity(): Boolean {

                    return false
                }

            })
        // Launches the camera with camera_type 257, then installs the callback. Because mCallBack
        // is a single static field, the most recent tap decides which handler gets the result. The
        // callback turns the returned file path into a file Uri and sends an image message.
        findViewById<ChatLayout>(R.id.chatLayout).getInputLayout().setOnStartCapture {
            Internals.internalStartActivity(this,TCameraActivity::class.java,"camera_type" to 257)

            CameraActivity.mCallBack = object :IUIKitCallBack{
                override fun onSuccess(data: Any) {
                    val uri: Uri = Uri.fromFile(File(data.toString()))
                    val info = MessageInfoUtil.buildImageMessage(uri, true)
                    // The message is sent and the keyboard hidden only when the input layout has a
                    // message handler; otherwise the capture is dropped.
                    if (findViewById<ChatLayout>(R.id.chatLayout).getInputLayout().mMessageHandler != null) {
                        findViewById<ChatLayout>(R.id.chatLayout).getInputLayout().mMessageHandler.sendMessage(info)
                        findViewById<ChatLayout>(R.id.chatLayout).getInputLayout().hideSoftInput()
                    }
                }

                override fun onError(module: String, errCode: Int, errMsg: String) {

                }

            }
        }
        // Same flow as capture but with camera_type 258. The result is an Intent carrying
        // thumbnail and video paths, size and duration, and missing numbers default to 0.
        findViewById<ChatLayout>(R.id.chatLayout).getInputLayout().setOnStartVideoRecord {
            Internals.internalStartActivity(this,TCameraActivity::class.java,"camera_type" to 258)
            CameraActivity.mCallBack = object :IUIKitCallBack{
                override fun onSuccess(data: Any) {
                    val intent = data as Intent
                    val info =  MessageInfoUtil.buildVideoMessage(
                        intent.getStringExtra("camera_image_path"),
                        intent.getStringExtra("camera_video_path"),
                        intent.getIntExtra("image_width", 0),
                        intent.getIntExtra("image_height", 0),
                        intent.getLongExtra("video_time", 0))
                    if (findViewById<ChatLayout>(R.id.chatLayout).getInputLayout().mMessageHandler != null) {
                        findViewById<ChatLayout>(R.id.chatLayout).getInputLayout().mMessageHandler.sendMessage(info)
                        findViewById<ChatLayout>(R.id.chatLayout).getInputLayout().hideSoftInput()
                    }
                }

                override fun onError(module: String, errCode: Int, errMsg: String) {

                }

            }
        }

        findViewById<ImageView>(R.id.more).setOnClickListener {
            loge("群id: ${chatInfo.id}")
            // chatInfo.id must be numeric; toInt throws NumberFormatException otherwise.
            GroupChatDetailsActivity.start(this,	chatInfo.id.toInt(),chatInfo.isTopChat)
        }
        viewModel.getGroupChatDetail(chatInfo.id.toInt()){
            // Shows the count in parentheses, for example "(12)" for twelve members.
            findViewById<TextView>(R.id.memberCount).setText("("+it.groupMembers.size+")")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a non-null reply to request code 1 with result code 3 is applied. It inserts the
        // chosen member's name card and user id into the input as a mention.
        if (null != data && requestCode == 1 && resultCode == 3) {
            findViewById<ChatLayout>(R.id.chatLayout).getInputLayout().updateInputText(data.getStringExtra("user_namecard_select"),data.getStringExtra("user_id_select"))
        }

    }

    override fun onDestroy() {
        // Clearing the static callback stops a late camera result from reaching this destroyed
        // activity's views and drops the callback's reference to the activity.
        CameraActivity.mCallBack = null
        super.onDestroy()
    }


}
