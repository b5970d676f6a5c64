package com.valtabex.android.shengtangfeng.ui.learn.message

import android.graphics.Canvas
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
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
import com.valtabex.android.shengtangfeng.api.ApplyGroupEntity
import com.valtabex.android.shengtangfeng.getEmptyView
import com.valtabex.android.shengtangfeng.ui.chat.ChatHomePageActivity
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.listener.OnItemSwipeListener
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import per.goweii.anylayer.AnyLayer
import per.goweii.anylayer.Layer
import splitties.toast.toast

/**
 * 群消息：我的入群申请（apply 0）与待我处理的入群申请（apply 1）
 */
class GroupMessageActivity : BaseActionBarActivity(), SwipeRefreshLayout.OnRefreshListener {

    private val viewModel by viewModels<MessageViewModel>()

    private val adapter by lazy { Adapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_message)
        setActionBarTitle("群消息")
        initRecyclerView()
        onRefresh()
    }

    override fun onRefresh() {
        getData()
    }

    private fun getData() {
        viewModel.getNewGroupList {
            stopRefresh()
            adapter.setList(it.map { it.copy(itemType = it.apply) })
        }
    }

    private fun stopRefresh() {
        findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.let { l ->
            l.postDelayed({
                l.isRefreshing = false
            }, 800L)
        }
    }

    private var deleteId = 0
    private var apply = 0

    private fun initRecyclerView() {
        findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(this)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(SpacingItemDecoration(15))
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter.setEmptyView(getEmptyView(R.mipmap.ic_empty_message, "暂时没有消息"))
        adapter.draggableModule.isSwipeEnabled = true
        adapter.draggableModule.itemTouchHelperCallback.setSwipeMoveFlags(ItemTouchHelper.START or ItemTouchHelper.END)
        adapter.draggableModule.setOnItemSwipeListener(object : OnItemSwipeListener {
            override fun onItemSwipeStart(viewHolder: RecyclerView.ViewHolder, pos: Int) {
                deleteId = adapter.data[pos].id
                apply = adapter.data[pos].apply
            }

            override fun onItemSwiped(viewHolder: RecyclerView.ViewHolder, pos: Int) {
                viewModel.deletedNewGroup(apply, deleteId) {
                    toast(it.message)
                }
            }

            override fun clearView(viewHolder: RecyclerView.ViewHolder, pos: Int) {
            }

            override fun onItemSwipeMoving(canvas: Canvas, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, isCurrentlyActive: Boolean) {
            }
        })
    }

    private fun applyGroup(item: ApplyGroupEntity, status: Int) {
        viewModel.agreeOrRefuseApplyGroup(item.id, status) {
            toast(it.message)
            if (it.code == 1000) onRefresh()
        }
    }

    private fun confirm(hint: String, item: ApplyGroupEntity, status: Int) {
        AnyLayer.dialog(this)
            .contentView(R.layout.dialog_simple_layout)
            .backgroundColorRes(R.color.dialog_bg)
            .gravity(Gravity.CENTER)
            .bindData(object : Layer.DataBinder {
                override fun bindData(layer: Layer) {
                    layer.getView<TextView>(R.id.hint2).text = hint
                    layer.getView<TextView>(R.id.ok).setOnClickListener {
                        applyGroup(item, status)
                        layer.dismiss()
                    }
                }
            }).onClickToDismiss(R.id.cancel)
            .show()
    }

    inner class Adapter : BaseMultiItemQuickAdapter<ApplyGroupEntity, BaseViewHolder>(null), DraggableModule {
        init {
            addItemType(0, R.layout.item_class_apply_status_layout)
            addItemType(1, R.layout.item_class_apply_remark_layout)
            addItemType(2, R.layout.item_group_deal_with_layout)
        }

        override fun convert(holder: BaseViewHolder, item: ApplyGroupEntity) {
            when (holder.itemViewType) {
                0 -> {
                    item.groupImage.loadImage(holder.getView<CircleImageView>(R.id.image))
                    holder.setText(R.id.name, "申请加入【${item.groupName}】")
                        .setText(R.id.status, when (item.status) {
                            0 -> "等待验证"
                            1 -> "已同意"
                            else -> "已拒绝"
                        })
                }
                1 -> {
                    item.userImage.loadImage(holder.getView<CircleImageView>(R.id.image))
                    holder.getView<CircleImageView>(R.id.image).setOnClickListener {
                        ChatHomePageActivity.start(this@GroupMessageActivity, item.userId.toString())
                    }
                    holder.getView<ShapeTextView>(R.id.tag).visibility = View.GONE
                    holder.getView<LinearLayout>(R.id.optionLayout).visibility = if (item.status > 0) View.GONE else View.VISIBLE
                    holder.getView<TextView>(R.id.status).text = when (item.status) {
                        1 -> "已同意"
                        2 -> "已拒绝"
                        else -> ""
                    }
                    holder.getView<TextView>(R.id.applyRemark).visibility = if (item.applyRemark.isNullOrBlank()) View.GONE else View.VISIBLE
                    holder.setText(R.id.name, item.userNickname)
                        .setText(R.id.title, "申请加入【${item.groupName}】")
                        .setText(R.id.applyRemark, if (item.applyRemark.isNullOrBlank()) "" else "留言：${item.applyRemark}")
                    holder.getView<ShapeTextView>(R.id.agree).setOnClickListener {
                        confirm("确定同意【${item.userNickname}】加入群聊吗?", item, 1)
                    }
                    holder.getView<ShapeTextView>(R.id.reject).setOnClickListener {
                        confirm("确定拒绝【${item.userNickname}】加入群聊吗?", item, 2)
                    }
                }
                2 -> {
                    item.groupImage.loadImage(holder.getView<CircleImageView>(R.id.image))
                    holder.setText(R.id.title, "您已被移出【${item.groupName}】")
                        .setText(R.id.name, "处理人：${item.handlerNickname}")
                    holder.getView<ShapeTextView>(R.id.tag).visibility = if (item.handlerType == 2) View.VISIBLE else View.GONE
                }
            }
        }
    }
}
