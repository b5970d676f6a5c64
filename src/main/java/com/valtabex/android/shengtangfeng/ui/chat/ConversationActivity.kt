/*
 * Shows the conversation list and sends the user from it to chats and to friend-selection screens.
 * A tap fills a ChatInfo and opens a group or single chat. A long press shows a popup built from a
 * shared list of PopMenuAction items, which can pin or unpin, delete, or clear the messages of a
 * conversation. The add button leads to friend selection, and the selection comes back through
 * onActivityResult to open a single chat or create a group. The views and listeners are set up in
 * onResume, so they are rebuilt on every resume, and the action list is always filled before a
 * long press can show the popup.
 */
package com.valtabex.android.shengtangfeng.ui.chat

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.widget.AdapterView.OnItemClickListener
import android.widget.ListView
import android.widget.PopupWindow
import androidx.activity.viewModels
import com.valtabex.android.common.Internals
import com.valtabex.android.common.base.BaseActivity
import com.valtabex.android.common.initSystemBar
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.RelevanceEntity
import com.valtabex.android.shengtangfeng.makeGone
import com.valtabex.android.shengtangfeng.showInitiateSessionDialog
import com.valtabex.android.shengtangfeng.ui.friend.FriendMulSelectListActivity
import com.valtabex.android.shengtangfeng.ui.friend.FriendSelectListActivity
import com.tencent.qcloud.tim.uikit.component.action.PopActionClickListener
import com.tencent.qcloud.tim.uikit.component.action.PopDialogAdapter
import com.tencent.qcloud.tim.uikit.component.action.PopMenuAction
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationLayout
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo
import com.tencent.qcloud.tim.uikit.utils.PopWindowUtil
import java.io.Serializable
import kotlinx.android.synthetic.main.activity_conversation.*
import splitties.toast.toast

class ConversationActivity : BaseActivity() {

    data class ConversationIcon(
        val iconList: List<Any>
    ) : Serializable

    private var mMenu: Menu? = null

    private val viewModel: IMViewModel by viewModels()


    /**
     * Reassigned each time a popup is built, because every long press inflates a new menu layout.
     */
    private lateinit var mConversationPopList: ListView
    /**
     * Shared by initPopMenuAction, which fills it, and showItemPopMenu, which reads it and
     * relabels the pin entry; the order of the list is the order of the popup rows.
     */
    private val mConversationPopActions: MutableList<PopMenuAction> = ArrayList()
    private var mConversationPopAdapter: PopDialogAdapter? = null

    /**
     * Set when a popup is created; the row click listener dismisses it, and that listener can only
     * run after it has been set.
     */
    private lateinit var mConversationPopWindow: PopupWindow

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_conversation)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the click listeners are reassigned and the action list is
        // rebuilt, which resets the pin label.
        initView()
    }

    private fun initView() {

        initSystemBar(this, false, toolbar)

        //返回键
        back_layout.setOnClickListener {
            finish()
        }

        val titleBar = conversationLayout.titleBar

        //隐藏titleBar
        titleBar.makeGone()

        // 会话列表面板的默认UI和交互初始化
        conversationLayout.initDefault()


        // 会话列表列表项点击事件
        conversationLayout.conversationList.setOnItemClickListener { view, position, conversation ->
            val chatInfo = ChatInfo()
            // Chat type 2 marks a group chat and type 1 a single chat; isFriend is copied only for
            // single chats.
            chatInfo.id = conversation.id

            chatInfo.chatName = conversation.title

            chatInfo.isTopChat = conversation.isTop
            if (conversation.isGroup) {
                // 群聊
                chatInfo.type = 2
                Internals.internalStartActivity(
                    this, GroupChatActivity::class.java,
                    arrayOf(GroupChatActivity.CHAT_INFO to chatInfo)
                )
            } else {
                chatInfo.isFriend = conversation.isFriend
                // 单聊
                chatInfo.type = 1
                Internals.internalStartActivity(
                    this, ChatActivity::class.java,
                    arrayOf(ChatActivity.CHAT_INFO to chatInfo)
                )
            }
        }
        // 会话列表列表项长按事件
        conversationLayout.conversationList.setOnItemLongClickListener { view, position, conversation ->
            startPopShow(view, position, conversation)
        }

        friend.setOnClickListener {
            // Opens the friends list with no extras.
            Internals.internalStartActivity(this, FriendsListActivity::class.java, emptyArray())
        }
        addFriend.setOnClickListener {
            // The dialog reports choice 1 or 2; any other value does nothing.
            addFriend.showInitiateSessionDialog {
                when (it) {
                    1 -> {
                        // Request code 222 matches the onActivityResult branch that opens a single
                        // chat with the chosen friend.
                        Internals.internalStartActivityForResult(
                            this,
                            FriendSelectListActivity::class.java,
                            222,
                            arrayOf("title" to "发起会话")
                        )

                    }
                    2 -> {
                        FriendMulSelectListActivity.start(this, "创建群聊")
                    }
                }
            }
        }

        // Fills the actions after the listeners are attached, and before any long press can read
        // them.
        initPopMenuAction()

    }


    /**
     * 初始化PopAction
     */
    private fun initPopMenuAction() {

        // Builds into a local list and then replaces the shared list, so repeated resumes never
        // duplicate entries.
        val popActions: MutableList<PopMenuAction> = ArrayList()

        // 会话列表置顶事件

        val topPopAction = PopMenuAction()
        // The action name also serves as the key that showItemPopMenu compares to relabel this
        // entry, so it must match the chat_top text exactly.
        topPopAction.actionName = resources.getString(R.string.chat_top)
        // The cast holds because showItemPopMenu always passes the ConversationInfo of the pressed
        // row.
        topPopAction.actionClickListener =
            PopActionClickListener { position, data ->
                conversationLayout.setConversationTop(position, data as ConversationInfo)
            }

        popActions.add(topPopAction)

        // 会话列表删除事件
        val deletePopAction = PopMenuAction()
        deletePopAction.actionClickListener =
            PopActionClickListener { position, data ->
                conversationLayout.deleteConversation(
                    position,
                    data as ConversationInfo
                )
            }
        deletePopAction.actionName = resources.getString(R.string.chat_delete)
        popActions.add(deletePopAction)

        // 会话列表清除会话消息事件
        val clearHistoryPopAction = PopMenuAction()
        clearHistoryPopAction.actionName = resources.getString(R.string.clear_conversation_message)
        clearHistoryPopAction.actionClickListener = PopActionClickListener { position, data ->
            conversationLayout.clearConversationMessage(
                position,
                data as ConversationInfo
            )
        }
        popActions.add(clearHistoryPopAction)

        // Clearing and refilling keeps the same list instance that the popup adapter is given.
        mConversationPopActions.clear()
        mConversationPopActions.addAll(popActions)
    }

    /**
     * 为会话列表项长按事件绑定一个弹框
     *
     * @param position 列表下标
     * @param conversationInfo 会话列表对象
     * @param x x坐标
     * @param y y坐标
     */
    private fun showItemPopMenu(
        position: Int,
        conversationInfo: ConversationInfo,
        x: Float,
        y: Float
    ) {

        // An empty action list shows no popup at all.
        if (mConversationPopActions == null || mConversationPopActions.size == 0) {
            return
        }

        val inflater = LayoutInflater.from(this)
        // Inflated without a parent, so each long press gets a fresh menu view.
        val mInflater = inflater.inflate(R.layout.pop_menu_layout, null)
        mConversationPopList = mInflater.findViewById(R.id.pop_menu_list)


        // 未自定义PopMenu,使用默认长按PopMenu.单击事件监听
        mConversationPopList.onItemClickListener =
            OnItemClickListener { _, _, i, l ->

                val action = mConversationPopActions[i]
                // Row index i selects the matching action, since the adapter shows this same list
                // in order; position and conversationInfo are the values captured at the long
                // press.
                action.actionClickListener?.onActionClick(
                    position, conversationInfo
                )

                // The popup closes after any action runs.
                mConversationPopWindow.dismiss()
            }


        // 未自定义PopMenu,使用默认长按PopMenu
        for (j in 0 until mConversationPopActions.size) {
            val menuAction = mConversationPopActions[j]

            // Relabels the shared pin action to fit the pressed conversation: a pinned one shows
            // quit_chat_top, and an unpinned one changes it back to chat_top. Both labels keep the
            // same click listener.
            if (conversationInfo.isTop) {
                if (menuAction.actionName == resources.getString(R.string.chat_top)) {
                    menuAction.actionName = resources.getString(R.string.quit_chat_top)

                }
            } else {
                if (menuAction.actionName == resources.getString(R.string.quit_chat_top)) {
                    menuAction.actionName = resources.getString(R.string.chat_top)
                }
            }


        }


        // 未自定义PopMenu,使用默认长按PopMenu.绑定数据
        mConversationPopAdapter = PopDialogAdapter()
        mConversationPopList.adapter = mConversationPopAdapter
        // The shared list is set after relabeling, so the popup shows the updated label.
        mConversationPopAdapter!!.setDataSource(mConversationPopActions)

        // 未自定义PopMenu,使用默认长按PopMenu.生成弹窗对象
        mConversationPopWindow = PopWindowUtil.popupWindow(
            mInflater, container,
            x.toInt(), y.toInt()
        )

        // 10秒后自动关闭弹框
        val popWindow = mConversationPopWindow
        // Closes the popup after 10000 ms even if the user picks nothing.
        container.postDelayed({
            popWindow.dismiss()
        }, 10000)

    }


    //长按时在列表项位置显示弹框
    private fun startPopShow(view: View, position: Int, conversationInfo: ConversationInfo) {

        // The popup sits at the vertical middle of the row, in the row's parent coordinates. For
        // example, a row at y=300 with height 120 gives y=360.
        showItemPopMenu(
            position,
            conversationInfo,
            view.x,
            view.y + (view.height / 2).toFloat()
        )


    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result with no data, or one that is not RESULT_OK, is ignored.
        if (data == null) return
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            111 -> {
                // This branch expects a serialized list of RelevanceEntity stored under "friend".
                val list = data.getSerializableExtra("friend") as MutableList<RelevanceEntity>

                // The callback shows the server message as a toast and returns the response code
                // as the lambda's result.
                viewModel.createGroup(list) {
                    toast(it.message)
                    it.code
                }

            }
            222 -> {
                // This branch expects a single RelevanceEntity stored under "friend".
                val friend = data.getSerializableExtra("friend") as RelevanceEntity

                val chatInfo = ChatInfo().apply {
                    // Turns the numeric relevanceId into the string chat id; the new chat is
                    // opened as an unpinned single chat with a friend.
                    id = friend.relevanceId.toString()
                    chatName = friend.relevanceNickName
                    isTopChat = false
                    isFriend = true
                    // 单聊
                    type = 1

                }

                // Opens the same screen as tapping a single conversation in the list.
                Internals.internalStartActivity(
                    this, ChatActivity::class.java,
                    arrayOf(ChatActivity.CHAT_INFO to chatInfo)
                )


            }
        }
    }


}
