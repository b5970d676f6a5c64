/*
 * Shows the chat SDK's contact list under the app's own toolbar and routes taps on it. The first
 * two rows act as fixed entries for the group list and the blacklist, and any other row opens a
 * one-to-one chat. Avatar taps open a contact's home page, and a long press asks for confirmation
 * before calling delete. Delete removes the friend through the SDK, drops the local conversation
 * and reloads the list. All views and listeners are set up from onResume, not onCreate, so the
 * list reloads each time the screen comes back to the foreground.
 */
package com.valtabex.android.shengtangfeng.ui.chat

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import com.valtabex.android.common.Internals
import com.valtabex.android.common.base.BaseActivity
import com.valtabex.android.common.initSystemBar
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.makeGone
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMFriendOperationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.contact.ContactLayout
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit
import per.goweii.anylayer.AnyLayer
import per.goweii.anylayer.Layer

class FriendsListActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_friends_list)
    }
    private fun initView() {
        initSystemBar(false, findViewById<ConstraintLayout>(R.id.toolbar))
        findViewById<FrameLayout>(R.id.back_layout).setOnClickListener { finish() }
        // The contact layout's built-in title bar is hidden because the activity's own toolbar,
        // with its back button, takes its place.
        val titleBar: TitleBarLayout = findViewById<ContactLayout>(R.id.contactLayout).titleBar
        titleBar.makeGone()
        // initDefault loads the contact data into the layout. Because initView runs on every
        // resume, this reload and every listener below are repeated each time.
        findViewById<ContactLayout>(R.id.contactLayout).initDefault()
        // Positions 0 and 1 are fixed entries rather than contacts, so they open the group list
        // and the blacklist instead of a chat.
        findViewById<ContactLayout>(R.id.contactLayout).getContactListView()
            .setOnItemClickListener { position, contact ->
                if (position == 0) {//群列表
                    Internals.internalStartActivity(this, GroupListActivity::class.java, arrayOf())
                } else if (position == 1) {//黑名单
                    Internals.internalStartActivity(this, BlackListActivity::class.java, arrayOf())
                } else {
                    // Every other position builds a C2C ChatInfo from the tapped contact, marks it
                    // as a friend and passes it to ChatActivity under CHAT_INFO.
                    val chatInfo = ChatInfo()
                    chatInfo.id = contact.id
                    chatInfo.chatName = contact.nickname
                    chatInfo.type = V2TIMConversation.V2TIM_C2C
                    chatInfo.isFriend = true
                    Internals.internalStartActivity(this, ChatActivity::class.java,
                        arrayOf(ChatActivity.CHAT_INFO to chatInfo))
                }
            }
        // Avatar taps act only for positions above 2. For example, position 3 opens that contact's
        // home page, while positions 0 to 2 do nothing.
        findViewById<ContactLayout>(R.id.contactLayout).getContactListView()
            .setOnItemHeadClickListener { position, contact ->
                if (position > 2) {
                    ChatHomePageActivity.start(this,contact.id)
                }

            }
        // Long presses use the same position rule as avatar taps, so only rows from position 3
        // onward can be deleted.
        findViewById<ContactLayout>(R.id.contactLayout).getContactListView()
            .setOnItemLongClickListener { position, contact ->

                if (position > 2) {
                    var text = "确定要删除(" + contact.nickname + ")吗?"
                    AnyLayer.dialog(this)
                        .contentView(R.layout.dialog_simple_layout)
                        .backgroundColorRes(R.color.dialog_bg)
                        .gravity(Gravity.CENTER)
                        .bindData { layer: Layer ->
                            (layer.getView<View>(R.id.hint2) as TextView).text = text
                            (layer.getView<View>(R.id.ok) as TextView).setOnClickListener {
                                // The dialog closes as soon as delete is called and does not wait
                                // for the server's answer; the result is handled in delete's
                                // callback.
                                delete(contact.id)
                                layer.dismiss()
                            }
                        }
                        .onClickToDismiss(com.cretin.www.cretinautoupdatelibrary.R.id.cancel)
                        .show()
                }

            }
        findViewById<ImageView>(R.id.addFriend).setOnClickListener {
            Internals.internalStartActivity(this, AddFriendActivity::class.java, arrayOf())
        }
    }

    override fun onResume() {
        super.onResume()
        // Setting up here instead of in onCreate means the list is refreshed after returning from
        // screens such as AddFriendActivity.
        initView()

    }

    fun delete(userId : String) {
        // The SDK's delete call takes a list of user IDs, so the single ID is wrapped in a
        // one-element list.
        val listUserID: MutableList<String> = ArrayList()
        listUserID.add(userId)
        //请求删除好友 (both directions)
        V2TIMManager.getFriendshipManager()
            .deleteFromFriendList(listUserID, 2,
                object : V2TIMValueCallback<List<V2TIMFriendOperationResult>?> {
                    // On success, the local conversation with that user is removed and the contact
                    // list is reloaded, so the deleted friend disappears while the screen stays
                    // open.
                    override fun onSuccess(v2TIMFriendOperationResults: List<V2TIMFriendOperationResult>?) {
                        //删除会话
                        ConversationManagerKit.getInstance().deleteConversation(userId, false)
                        findViewById<ContactLayout>(R.id.contactLayout).initDefault()

                    }

                    // A failed delete leaves the list as it was and shows the error message.
                    override fun onError(code: Int, desc: String) {
                        Toast.makeText(this@FriendsListActivity, desc, Toast.LENGTH_SHORT).show()
                    }
                })
    }
}
