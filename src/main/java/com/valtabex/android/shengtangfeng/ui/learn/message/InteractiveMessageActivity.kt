/*
 * Shows a user's interactive messages in a pull-to-refresh list whose rows can be swiped away to
 * request deletion. onCreate sets up the list and then calls onRefresh, which asks the view model
 * for messages and replaces the adapter's data. Swipe handling shares deleteId between two
 * callbacks: the swipe-start callback records the grabbed row's id, and the swiped callback sends
 * that id to the view model's delete call and shows the reply message as a toast.
 */
package com.valtabex.android.shengtangfeng.ui.learn.message

import android.graphics.Canvas
import android.os.Bundle
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.valtabex.android.common.base.BaseActionBarActivity
import com.valtabex.android.common.loadImage
import com.valtabex.android.common.widget.SpacingItemDecoration
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.getEmptyView
import com.valtabex.android.shengtangfeng.api.InteractMessage
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemSwipeListener
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import kotlinx.android.synthetic.main.activity_interactive_message.*
import splitties.toast.createToast

class InteractiveMessageActivity : BaseActionBarActivity(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Written in onItemSwipeStart and read in onItemSwiped, so a delete only targets the right row
     * when those two callbacks run in that order; it stays 0 until the first swipe.
     */
    private var deleteId = 0
    private val viewModel by viewModels<MessageViewModel>()
    private val adapter by lazy { Adapter() }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_interactive_message)
        setActionBarTitle("互动消息")
        initRecyclerView()
        // The first load goes through the same path as a manual pull-to-refresh.
        onRefresh()
    }

    private fun initRecyclerView() {
        refreshLayout.setOnRefreshListener(this)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.addItemDecoration(SpacingItemDecoration(15))
        recyclerView.adapter = adapter
        // Shown by the adapter whenever its data list is empty, for example after a refresh that
        // returns no messages.
        adapter.setEmptyView(getEmptyView(this, R.mipmap.ic_empty_message, "暂时没有消息"))
        val module = adapter.draggableModule
        module.isSwipeEnabled = true
        // Combining START and END lets a row be swiped toward either horizontal edge.
        module.itemTouchHelperCallback.setSwipeMoveFlags(ItemTouchHelper.START or ItemTouchHelper.END)
        module.setOnItemSwipeListener(object : OnItemSwipeListener {
            override fun onItemSwipeStart(viewHolder: RecyclerView.ViewHolder, pos: Int) {
                // The id is captured when the swipe begins, so the delete sent when the row is
                // swiped away targets the row that was grabbed.
                deleteId = adapter.data[pos].id
            }

            override fun onItemSwiped(viewHolder: RecyclerView.ViewHolder, pos: Int) {
                viewModel.deletedInteractMessage(deleteId) {
                    // The reply message is toasted for every result, before the code is checked.
                    createToast(it.message, Toast.LENGTH_SHORT).show()
                    if (it.code == 0) {

                    }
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
        getData()
    }

    private fun getData() {
        viewModel.getInteractMessage {
            stopRefresh()
            // Each refresh replaces the whole list rather than appending, and toMutableList hands
            // the adapter its own mutable list.
            adapter.setNewInstance(it.toMutableList())
        }
    }

    /**
     * The spinner is turned off 800 ms after the data arrives rather than at once; the safe call
     * skips this when refreshLayout is null.
     */
    private fun stopRefresh() {
        refreshLayout?.let {
            it.postDelayed({
                it.isRefreshing = false
            }, 800)
        }
    }

    /**
     * Implementing DraggableModule is what supplies the draggableModule that initRecyclerView
     * configures for swiping.
     */
    private inner class Adapter :
        BaseQuickAdapter<InteractMessage, BaseViewHolder>(R.layout.item_interactive_message_layout),
        DraggableModule {
        override fun convert(holder: BaseViewHolder, item: InteractMessage) {
            item.userImage.loadImage(holder.getView<ImageView>(R.id.userImage))
            item.image.loadImage(holder.getView<ImageView>(R.id.image))
            // The content line is fixed text followed by the message's time, for example a time
            // value of "10:30" is shown after two spaces.
            holder.setText(R.id.userNickname, item.userNickname).setText(
                R.id.content,
                "在小视频中提到你  ${item.time}"
            )
        }

    }
}
