/*
 * Shows incoming friend applications in a swipeable list and lets the user accept or refuse each
 * one. On create and on every pull-to-refresh, getData starts two requests without waiting for
 * either: one to the IM SDK for pending applications, which are cached in friendApplicationList,
 * and one to the server through IMViewModel, whose records are mapped to row types and handed to
 * the adapter. The accept and refuse buttons call agree. It finds the cached IM application whose
 * user ID matches the row, acts on it in IM first, and only then updates the server. Swiping a row
 * away asks the server to delete that record.
 */
package com.valtabex.android.shengtangfeng.ui.friend

import android.graphics.Canvas
import android.os.Bundle
import android.widget.Toast
import androidx.activity.viewModels
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.allen.library.shape.ShapeTextView
import com.valtabex.android.common.base.BaseActionBarActivity
import com.valtabex.android.common.loadImage
import com.valtabex.android.common.widget.CircleImageView
import com.valtabex.android.common.widget.SpacingItemDecoration
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.ApplyMessageEntity
import com.valtabex.android.shengtangfeng.getEmptyView
import com.valtabex.android.shengtangfeng.ui.chat.ChatHomePageActivity
import com.valtabex.android.shengtangfeng.ui.chat.IMViewModel
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.listener.OnItemSwipeListener
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.imsdk.v2.V2TIMFriendApplication
import com.tencent.imsdk.v2.V2TIMFriendApplicationResult
import com.tencent.imsdk.v2.V2TIMFriendOperationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import kotlinx.android.synthetic.main.activity_new_friend_list.*
import splitties.toast.createToast

/**
 *  新好友
 */
class NewFriendListActivity : BaseActionBarActivity(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * Built lazily, so the first access in initRecyclerView creates it, before onRefresh fills it.
     */
    private val adapter by lazy { Adapter() }
    private val viewModel by viewModels<IMViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_new_friend_list)

        setActionBarTitle("新好友")

        initRecyclerView()

        onRefresh()
    }

    override fun onRefresh() {
        getData()
    }

    private fun stopRefresh() {
        // Keeps the spinner visible for 800 ms after the server data arrives. The null check skips
        // this if the synthetic view lookup returns null.
        refreshLayout?.let { it.postDelayed({ it.isRefreshing = false }, 800) }
    }

    /**
     * Holds the IM-side applications that agree searches. It is emptied at the start of each
     * getData and refilled only when the IM request succeeds. Until then, or after an IM error,
     * agree finds no match and does nothing.
     */
    private val friendApplicationList = ArrayList<V2TIMFriendApplication>()
    private fun getData() {
        friendApplicationList.clear()

        V2TIMManager.getFriendshipManager().getFriendApplicationList(object : V2TIMValueCallback<V2TIMFriendApplicationResult> {
            override fun onSuccess(v2TIMFriendApplicationResult: V2TIMFriendApplicationResult) {
                loge("friend list suc")
                // This local shadows the field, which is why the field is reached below through
                // the qualified this.
                val friendApplicationList = v2TIMFriendApplicationResult.friendApplicationList
                if (!friendApplicationList.isNullOrEmpty()) {
                    this@NewFriendListActivity.friendApplicationList.addAll(friendApplicationList)
                    loge("申请数量: ${this@NewFriendListActivity.friendApplicationList.size}")
                    for (f in this@NewFriendListActivity.friendApplicationList) {
                        loge("腾讯云用户ID: ${f.userID}")
                    }
                }
            }

            override fun onError(code: Int, desc: String) {
                loge("friend list err")
                this@NewFriendListActivity.createToast("获取好友申请失败: $desc", Toast.LENGTH_SHORT).show()
            }
        })

        // Each server record gets a row type from its status and apply flag. For example, status 0
        // with apply 1 and a blank remark gives type 1, and status 0 with apply 0 gives type 0.
        // Any nonzero status falls through to type 3. Only this callback ends the refresh spinner;
        // the IM result does not.
        viewModel.getNewFriendList {
            adapter.setNewInstance(it.map { it1 ->
                val itemType = if (it1.status == 0 && it1.apply == 0) {
                    0//等待验证
                } else if (it1.status == 0 && it1.apply == 1 && it1.applyRemark.isNullOrBlank()) {
                    1//无备注申请
                } else if (it1.status == 0 && it1.apply == 1) {
                    2//带备注申请
                } else {
                    3//已同意、已拒绝
                }
                ApplyMessageEntity(
                    it1.apply, it1.applyRemark, it1.id, it1.relevanceId,
                    it1.relevanceImage, it1.relevanceMobile, it1.relevanceNickname, it1.status, itemType
                )
            }.toMutableList())

            stopRefresh()
        }
    }

    /**
     * Carries the server id from onItemSwipeStart to onItemSwiped, because the swipe callback does
     * not read the record again.
     */
    private var deleteId = 0
    private fun initRecyclerView() {
        refreshLayout.setOnRefreshListener(this)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.addItemDecoration(SpacingItemDecoration(15))
        recyclerView.adapter = adapter
        adapter.setEmptyView(getEmptyView(R.mipmap.ic_empty_message, "暂时没有消息"))
        // Swiping is allowed toward both the start and the end edge, and both directions delete
        // the row.
        adapter.draggableModule.isSwipeEnabled = true// 开启滑动删除
        adapter.draggableModule.itemTouchHelperCallback.setSwipeMoveFlags(ItemTouchHelper.START or ItemTouchHelper.END)
        adapter.draggableModule.setOnItemSwipeListener(object : OnItemSwipeListener {
            override fun onItemSwipeStart(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
                // The server record id is captured when the swipe starts and used when the row is
                // swiped away.
                deleteId = adapter.data[pos].id
            }

            override fun onItemSwiped(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
                // The server reply is only shown as a toast. The list is not reloaded here,
                // whatever code comes back.
                viewModel.deletedNewFriend(deleteId) {
                    this@NewFriendListActivity.createToast(it.message, Toast.LENGTH_SHORT).show()
                    if (it.code == 1000) {
                    }
                }
            }

            override fun clearView(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
            }

            override fun onItemSwipeMoving(
                canvas: Canvas?,
                viewHolder: RecyclerView.ViewHolder?,
                dX: Float,
                dY: Float,
                isCurrentlyActive: Boolean
            ) {
            }
        })
    }

    /**
     * userId is the server-side relevanceId. It is compared with each IM userID parsed as an Int,
     * so an IM user ID that is not numeric throws NumberFormatException. status is 1 to accept or
     * 2 to refuse, and itemId is the server record to update. If several applications match, only
     * the first is used; if none match, no IM or server call is made.
     */
    private fun agree(userId: Int, status: Int, itemId: Int) {
        for (f in friendApplicationList) {
            loge("同意用户ID: ${f.userID}")
        }

        val friendApplication = friendApplicationList.filter {
            it.userID.toInt() == userId
        }
        loge("好友列表: ${friendApplication}")
        if (friendApplication.isNotEmpty()) {
            val callback =
                object : V2TIMValueCallback<V2TIMFriendOperationResult> {
                    override fun onSuccess(v2TIMFriendOperationResult: V2TIMFriendOperationResult?) {
                        loge("腾讯云添加好友成功: ${v2TIMFriendOperationResult?.resultCode}, ${v2TIMFriendOperationResult?.resultInfo}")

                        // The server status is updated only after the IM call succeeds. On an IM
                        // error, nothing changes and an error toast is shown. Code 1000 reloads both
                        // lists.
                        viewModel.agreeOrRefuseApplyFriend(itemId, status) {
                            this@NewFriendListActivity.createToast(it.message, Toast.LENGTH_SHORT).show()
                            if (it.code == 1000) onRefresh()
                        }
                    }

                    override fun onError(code: Int, desc: String) {
                        loge("腾讯云添加好友失败: $code, $desc")
                        this@NewFriendListActivity.createToast("操作失败: $desc", Toast.LENGTH_SHORT).show()
                    }
                }
            // Status 1 accepts the application in IM, status 2 refuses it.
            if (status == 1) V2TIMManager.getFriendshipManager().acceptFriendApplication(friendApplication[0], 1, callback)
            else V2TIMManager.getFriendshipManager().refuseFriendApplication(friendApplication[0], callback)
        }
    }

    /**
     * Implementing DraggableModule is what gives this adapter the draggableModule used for swipe
     * handling in initRecyclerView.
     */
    private inner class Adapter : BaseMultiItemQuickAdapter<ApplyMessageEntity, BaseViewHolder>(), DraggableModule {

        /**
         * These type numbers must match the itemType values assigned in getData, or rows will not
         * find a layout.
         */
        init {
            //状态布局
            addItemType(0, R.layout.item_new_friend_apply_status_layout)
            //同意/拒绝
            addItemType(1, R.layout.item_new_friend_apply_layout)
            //申请验证
            addItemType(2, R.layout.item_new_friend_apply_remark_layout)
            //已同意
            addItemType(3, R.layout.item_new_friend_applyed_layout)
        }

        /**
         * Every row type gets the avatar and the name. Tapping the avatar opens
         * ChatHomePageActivity for relevanceId, passed as a string.
         */
        override fun convert(holder: BaseViewHolder, item: ApplyMessageEntity) {
            loadImage(item.relevanceImage, holder.getView(R.id.avatar))
            holder.getView<CircleImageView>(R.id.avatar).setOnClickListener {
                ChatHomePageActivity.start(this@NewFriendListActivity, item.relevanceId.toString())
            }
            holder.setText(R.id.name, item.relevanceNickname)
            when (holder.itemViewType) {
                //状态布局
                0 -> {
                    // getData only assigns type 0 when status is 0, so in practice this always
                    // shows 等待验证.
                    holder.setText(
                        R.id.status,
                        when (item.status) {
                            1 -> "同意"
                            0 -> "等待验证"
                            else -> "拒绝"
                        }
                    ).setText(R.id.remark, item.applyRemark)
                }
                //同意/拒绝
                1 -> {
                    holder.getView<ShapeTextView>(R.id.agree).setOnClickListener {
                        // Types 1 and 2 wire the same two buttons. The only difference is that
                        // type 2 also shows the remark.
                        agree(item.relevanceId, 1, item.id)
                    }
                    holder.getView<ShapeTextView>(R.id.disagree).setOnClickListener {
                        agree(item.relevanceId, 2, item.id)
                    }
                }
                //验证信息
                2 -> {
                    holder.setText(R.id.remark, item.applyRemark)
                    holder.getView<ShapeTextView>(R.id.agree).setOnClickListener {
                        agree(item.relevanceId, 1, item.id)
                    }
                    holder.getView<ShapeTextView>(R.id.disagree).setOnClickListener {
                        agree(item.relevanceId, 2, item.id)
                    }
                }
                //已同意/已拒绝
                3 -> {
                    // Type 3 receives every nonzero status, and also status 0 when apply is
                    // neither 0 nor 1, so the 等待验证 branch can still appear here.
                    holder.setText(
                        R.id.status,
                        when (item.status) {
                            1 -> "已同意"
                            0 -> "等待验证"
                            else -> "已拒绝"
                        }
                    )
                }
            }
        }
    }
}
