/*
 * Shows the chat conversation list, opens the matching chat screen when a row is tapped, and
 * offers pin, delete and clear-message actions in a popup on long press. The add button opens a
 * friend picker, and the picker's result comes back through onActivityResult, which opens a chat
 * or creates a group. initView runs on every resume and every unhide. It re-registers the
 * listeners and rebuilds mConversationPopActions. showItemPopMenu later reads that list, so the
 * actions must exist before a long press can show any menu.
 */
package com.valtabex.android.shengtangfeng.ui.chat

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import androidx.fragment.app.viewModels
import com.valtabex.android.common.Internals
import com.valtabex.android.common.base.BaseFragment
import com.valtabex.android.common.initSystemBar
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.RelevanceEntity
import com.valtabex.android.shengtangfeng.makeGone
import com.valtabex.android.shengtangfeng.showInitiateSessionDialog
import com.valtabex.android.shengtangfeng.ui.friend.FriendMulSelectListActivity
import com.valtabex.android.shengtangfeng.ui.friend.FriendSelectListActivity
import com.tencent.qcloud.tim.uikit.component.action.PopDialogAdapter
import com.tencent.qcloud.tim.uikit.component.action.PopMenuAction
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo
import com.tencent.qcloud.tim.uikit.utils.PopWindowUtil
import java.io.Serializable
import kotlinx.android.synthetic.main.fragment_chat_main_layout.*
import splitties.toast.toast

class ChatMainFragment : BaseFragment(R.layout.fragment_chat_main_layout) {
    /**
     * Used here only to create a group from the multi-select result.
     */
    private val viewModel: IMViewModel by viewModels()

    /**
     * Returning from hidden state refreshes the list setup the same way onResume does.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            initView()
        }
    }

    override fun onResume() {
        super.onResume()
        initView()
    }

    private fun initView() {
        initSystemBar(false, toolbar)

        conversationLayout.titleBar.makeGone()
        conversationLayout.initDefault()
        // A group conversation gets type 2 and opens GroupChatActivity. Any other conversation
        // keeps its isFriend flag, gets type 1 and opens ChatActivity.
        conversationLayout.conversationList.setOnItemClickListener { view, position, conversationInfo ->
            val info = ChatInfo()
            info.id = conversationInfo.id
            info.chatName = conversationInfo.title
            info.isTopChat = conversationInfo.isTop
            if (conversationInfo.isGroup) {
                info.type = 2
                Internals.internalStartActivity(
                    activity!!,
                    GroupChatActivity::class.java,
                    arrayOf(GroupChatActivity.CHAT_INFO to info)
                )

            } else {
                info.isFriend = conversationInfo.isFriend
                info.type = 1
                Internals.internalStartActivity(
                    activity!!,
                    ChatActivity::class.java,
                    arrayOf(ChatActivity.CHAT_INFO to info)
                )

            }
        }
        // The pressed row view is passed on so the popup can be placed beside it.
        conversationLayout.conversationList.setOnItemLongClickListener { view, position, conversationInfo ->
            startPopShow(view, position, conversationInfo)
        }
        friend.setOnClickListener {
            Internals.internalStartActivity(activity!!, FriendsListActivity::class.java, emptyArray())
        }
        addFriend.setOnClickListener {
            val view = requireView().findViewById<ImageView>(R.id.addFriend)
            // Choice 1 opens the single picker with request code 222, and choice 2 opens the multi
            // picker with 111. Both are answered in onActivityResult. Choice 3 opens
            // AddFriendActivity with no result expected, and any other value does nothing.
            view.showInitiateSessionDialog {
                if (it == 1) {
                    val intent = Intent(requireContext(), FriendSelectListActivity::class.java)
                    intent.putExtra("title", "发起会话")
                    startActivityForResult(intent, 222)
                } else if (it == 2) {
                    val intent = Intent(requireContext(), FriendMulSelectListActivity::class.java)
                    intent.putExtra("title", "创建群聊")
                    startActivityForResult(intent, 111)
                } else if (it == 3) {
                    Internals.internalStartActivity(activity!!, AddFriendActivity::class.java, emptyArray())
                }

            }
        }
        initPopMenuAction()

    }

    /**
     * These lateinit fields are first assigned in showItemPopMenu, so reading any of them before
     * the first long press throws.
     */
    private lateinit var mConversationPopList: ListView
    private lateinit var mConversationPopAdapter: PopDialogAdapter
    /**
     * The order of this list is the order of the menu rows, and a tapped row's position indexes
     * straight into it.
     */
    private val mConversationPopActions: MutableList<PopMenuAction> =
        mutableListOf<PopMenuAction>()
    private lateinit var mConversationPopWindow: PopupWindow

    /**
     * Builds the pin, delete and clear actions in that order. Clearing before addAll keeps
     * repeated initView calls from adding duplicate rows.
     */
    private fun initPopMenuAction() {
        val conversationPopActionList = ArrayList<PopMenuAction>()
        var pinConversationAction = PopMenuAction()
        pinConversationAction.actionName = resources.getString(R.string.chat_top)
        // data is the ConversationInfo handed over in the popup's item click, and position is the
        // conversation's row index.
        pinConversationAction.setActionClickListener { position, data ->
            conversationLayout.setConversationTop(position, data as ConversationInfo)
        }
        conversationPopActionList.add(pinConversationAction)
        var deleteAction = PopMenuAction()
        deleteAction.setActionClickListener { position, data ->
            conversationLayout.deleteConversation(position, data as ConversationInfo)
        }
        deleteAction.actionName = resources.getString(R.string.chat_delete)
        conversationPopActionList.add(deleteAction)
        val clearMessageAction = PopMenuAction()
        clearMessageAction.actionName = resources.getString(R.string.clear_conversation_message)
        clearMessageAction.setActionClickListener { position, data ->
            conversationLayout.clearConversationMessage(position, data as ConversationInfo)
        }
        conversationPopActionList.add(clearMessageAction)
        mConversationPopActions.clear()
        mConversationPopActions.addAll(conversationPopActionList)
    }

    data class ConversationIcon(
        val iconList: List<Any>
    ) : Serializable

    private fun showItemPopMenu(
        index: Int, conversationInfo: ConversationInfo,
        x: Float, y: Float
    ) {

        // With no actions, no popup is inflated or shown.
        if (mConversationPopActions.size == 0) {
            return
        }
        val inflater = LayoutInflater.from(requireContext())
        // Inflated with no parent because a PopupWindow hosts it rather than the fragment's
        // layout.
        val popView = inflater.inflate(R.layout.pop_menu_layout, null)
        mConversationPopList = popView.findViewById<ListView>(R.id.pop_menu_list)
        mConversationPopList.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // For example, tapping the third row gives position 2, which picks the
                // clear-message action, runs it on this conversation, and then closes the window.
                val action = mConversationPopActions[position]
                if (action.actionClickListener != null) {
                    action.actionClickListener!!.onActionClick(index, conversationInfo)
                }
                mConversationPopWindow.dismiss()
            }

        }
        // Toggle the pin/unpin label to match the conversation's current state
        for (pop in mConversationPopActions) {
            // Labels are changed in place on the shared actions, so each show first flips them to
            // match this conversation's pin state.
            if (conversationInfo.isTop) {
                if (pop.actionName == resources.getString(R.string.chat_top)) {
                    pop.actionName = resources.getString(R.string.quit_chat_top)
                }
            } else if (pop.actionName == resources.getString(R.string.quit_chat_top)) {
                pop.actionName = resources.getString(R.string.chat_top)
            }
        }
        // A fresh adapter is built on each show, but it is fed the same shared action list, so the
        // relabelled names appear.
        mConversationPopAdapter = PopDialogAdapter()
        mConversationPopList.adapter = mConversationPopAdapter
        mConversationPopAdapter.setDataSource(mConversationPopActions)
        mConversationPopWindow =
            PopWindowUtil.popupWindow(
                popView,
                view!!.findViewById<LinearLayout>(R.id.container),
                x.toInt(),
                y.toInt()
            )
        // Captured locally so the delayed dismiss closes this popup even if a later long press
        // replaces mConversationPopWindow.
        val popWindow = mConversationPopWindow
        // Closes the popup automatically after 10000 ms if the user has not picked an action.
        view!!.findViewById<LinearLayout>(R.id.container).postDelayed({
            popWindow.dismiss()
        }, 10000)
    }

    private fun startPopShow(view: View, position: Int, conversationInfo: ConversationInfo) {
        val x = view.x
        // The popup is placed at the row's left edge and its vertical middle. A row at y 300 with
        // height 120 gives y = 300 + 60 = 360.
        val y = view.y + view.height / 2
        showItemPopMenu(position, conversationInfo, x, y)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        loge("onFragmentActivityResult")
        // Cancelled results, or results with no data, are ignored for both request codes.
        if (data != null && resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                222 -> {
                    // The single picker returns one RelevanceEntity under "friend". It becomes an
                    // unpinned friend chat with type 1, opened the same way as a tapped row.
                    val friend = data.getSerializableExtra("friend") as RelevanceEntity
                    val info = ChatInfo()
                    info.id = friend.relevanceId.toString()
                    info.chatName = friend.relevanceNickName
                    info.isTopChat = false
                    info.isFriend = true
                    info.type = 1
                    Internals.internalStartActivity(
                        activity!!,
                        ChatActivity::class.java,
                        arrayOf(ChatActivity.CHAT_INFO to info)
                    )
                }
                111 -> {
                    // For the group flow, the same "friend" key carries a list of picked entities
                    // instead.
                    var list = data.getSerializableExtra("friend") as MutableList<RelevanceEntity>
                    // The callback shows the response message as a toast and returns its code to
                    // createGroup.
                    viewModel.createGroup(list) {
                        toast(it.message)
                        it.code
                    }
                }
            }
        }
    }
}
