package com.valtabex.android.shengtangfeng.ui.learn.message

import android.graphics.Canvas
import android.os.Bundle
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.valtabex.android.common.Internals
import com.valtabex.android.common.base.BaseActionBarActivity
import com.valtabex.android.shengtangfeng.AppViewModel
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.MessageEntity
import com.valtabex.android.shengtangfeng.getColorCompat
import com.valtabex.android.shengtangfeng.getEmptyView
import com.valtabex.android.shengtangfeng.ui.friend.NewFriendListActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemSwipeListener
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import q.rorbin.badgeview.Badge
import q.rorbin.badgeview.QBadgeView
import splitties.toast.toast

class MessageActivity : BaseActionBarActivity(), SwipeRefreshLayout.OnRefreshListener {
    private var pageNo = 0
    private val adapter by lazy { Adapter() }
    private val viewModel: AppViewModel by viewModels()
    private var deleteId = 0

    inner class Adapter :
        BaseQuickAdapter<MessageEntity, BaseViewHolder>(R.layout.item_message_layout),
        LoadMoreModule, DraggableModule {
        override fun convert(holder: BaseViewHolder, item: MessageEntity) {
            holder
                .setText(R.id.title, item.title)
                .setText(R.id.content, item.content)
                .setText(R.id.time, item.createTime)
        }
    }

    private lateinit var friendMsgBadge: Badge
    private lateinit var groupMsgBadge: Badge
    private lateinit var interactiveMsgBadge: Badge
    private lateinit var classMsgBadge: Badge


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message)
        setActionBarTitle("消息中心")
        initRecyclerView()
    }

    override fun onResume() {
        super.onResume()
        onRefresh()
    }

    private fun initRecyclerView() {
        friendMsgBadge = QBadgeView(applicationContext).bindTarget(findViewById(R.id.friend))
            .setBadgeBackgroundColor(getColorCompat(this, R.color.red))
            .setBadgeTextColor(getColorCompat(this, R.color.white))
            .setGravityOffset(12f, 12f, true)
            .setBadgeNumber(0)

        groupMsgBadge = QBadgeView(applicationContext).bindTarget(findViewById(R.id.group))
            .setBadgeBackgroundColor(getColorCompat(this, R.color.red))
            .setBadgeTextColor(getColorCompat(this, R.color.white))
            .setGravityOffset(12f, 12f, true)
            .setBadgeNumber(0)

        interactiveMsgBadge = QBadgeView(applicationContext).bindTarget(findViewById(R.id.interactive))
            .setBadgeBackgroundColor(getColorCompat(this, R.color.red))
            .setBadgeTextColor(getColorCompat(this, R.color.white))
            .setGravityOffset(12f, 12f, true)
            .setBadgeNumber(0)

       classMsgBadge = QBadgeView(applicationContext).bindTarget(findViewById(R.id.classMsg))
            .setBadgeBackgroundColor(getColorCompat(this, R.color.red))
            .setBadgeTextColor(getColorCompat(this, R.color.white))
            .setGravityOffset(12f, 12f, true)
            .setBadgeNumber(0)

        findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.setColorSchemeColors(
            getColorCompat(
                this,
                R.color.colorPrimary
            )
        )
        findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(this)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        findViewById<LinearLayout>(R.id.friend).setOnClickListener {
            Internals.internalStartActivity(this, NewFriendListActivity::class.java, arrayOf())
        }
        findViewById<LinearLayout>(R.id.group).setOnClickListener {
            Internals.internalStartActivity(this, GroupMessageActivity::class.java, arrayOf())
        }
        findViewById<LinearLayout>(R.id.interactive).setOnClickListener {
            Internals.internalStartActivity(this, InteractiveMessageActivity::class.java, arrayOf())
        }
        findViewById<LinearLayout>(R.id.classMsg).setOnClickListener {
            Internals.internalStartActivity(this, ClassMessageActivity::class.java, arrayOf())
        }
        adapter.setEmptyView(getEmptyView(this, R.mipmap.ic_empty_message, "暂时没有消息"))
        adapter.loadMoreModule.setOnLoadMoreListener {
            getData()
        }
        adapter.loadMoreModule.checkDisableLoadMoreIfNotFullPage()
        // Swiping an item sideways deletes the notice
        adapter.draggableModule.isSwipeEnabled = true
        adapter.draggableModule.itemTouchHelperCallback.setSwipeMoveFlags(ItemTouchHelper.START or ItemTouchHelper.END)
        adapter.draggableModule.setOnItemSwipeListener(object : OnItemSwipeListener {
            override fun onItemSwipeStart(viewHolder: RecyclerView.ViewHolder, pos: Int) {
                deleteId = adapter.data[pos].id
            }

            override fun onItemSwiped(viewHolder: RecyclerView.ViewHolder, pos: Int) {
                viewModel.deletedNotice(deleteId) {
                    toast(it.message)
                }
            }

            override fun clearView(viewHolder: RecyclerView.ViewHolder, pos: Int) {

            }

            override fun onItemSwipeMoving(
                canvas: Canvas,
                viewHolder: RecyclerView.ViewHolder,
                dX: Float,
                dY: Float,
                isCurrentlyActive: Boolean
            ) {

            }
        })
    }

    override fun onRefresh() {
        pageNo = 0
        getData()
        getMessageNum()
    }

    private fun getMessageNum() {
        viewModel.getMessageNum {
            friendMsgBadge.setBadgeNumber(it.friendNum)
            classMsgBadge.setBadgeNumber(it.classNum)
            groupMsgBadge.setBadgeNumber(it.groupNum)
            interactiveMsgBadge.setBadgeNumber(it.interactiveNum)
        }
    }

    private fun getData() {
        pageNo++
        val page = pageNo
        viewModel.pageNotice(pageNo) {
            if (page != pageNo) return@pageNotice
            stopRefresh()
            if (pageNo == 1) adapter.setNewInstance(it.list)
            else adapter.addData(it.list)
            if (it.totalPage == pageNo) {
                adapter.loadMoreModule.loadMoreEnd()
            }
        }
    }

    private fun stopRefresh() {
        findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.apply {
            postDelayed({ isRefreshing = false }, 800)
        }
        adapter.loadMoreModule.isEnableLoadMore = true
        adapter.loadMoreModule.loadMoreComplete()
    }
}
