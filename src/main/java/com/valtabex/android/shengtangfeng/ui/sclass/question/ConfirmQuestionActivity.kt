/*
 * Shows the questions collected in AddHomeworkActivity.questionList so they can be checked,
 * reordered by dragging and deleted before moving on to HomeworkSelectClassActivity. That shared
 * list is the source of truth: init() reloads the count and rows from it, a finished drag writes
 * the adapter's order back into it, and a delete removes the item from both the adapter and the
 * list before posting HOME_WORK_REFRESH. A HOME_WORK_RESULT_OK event closes the screen.
 */
package com.valtabex.android.shengtangfeng.ui.sclass.question

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.allen.library.shape.ShapeButton
import com.allen.library.shape.ShapeTextView
import com.valtabex.android.common.base.BaseActionBarActivity
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.QuestionEntity
import com.valtabex.android.shengtangfeng.getEmptyView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import per.goweii.anylayer.AnyLayer
import per.goweii.anylayer.Layer

class ConfirmQuestionActivity: BaseActionBarActivity() {
    private val adapter:Adapter by lazy { Adapter() }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_confirm_question)
        setActionBarTitle("确认题目")
        initRecyclerView()
        init()
        findViewById<ShapeButton>(R.id.next).setOnClickListener {
            // Hands over the adapter's current order, which after any drag matches the shared list
            // because onItemDragEnd copies it back.
            HomeworkSelectClassActivity.start(this,adapter.data as ArrayList<QuestionEntity>)
        }
        findViewById<ShapeButton>(R.id.last).setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * The delete dialog below posts HOME_WORK_REFRESH, so this handler is how the header count
     * catches up after a removal; unhandled states are ignored.
     */
    override fun onEventMessage(message: EventMessage) {
        when (message.state) {
            EventMessage.EventState.HOME_WORK_REFRESH -> {
                init()
            }
            EventMessage.EventState.HOME_WORK_RESULT_OK -> {
                finish()
            }
            else -> {}
        }
    }

    private fun init() {
        // The count is read from the shared list, not the adapter, so with 5 questions selected
        // the header shows 5 even before the rows are rebound.
        findViewById<TextView>(R.id.count).text = "已选择${AddHomeworkActivity.questionList.size}道题"
        adapter.setList(AddHomeworkActivity.questionList)
    }
    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter.setEmptyView(getEmptyView(this,R.mipmap.ic_empty_wrong,"暂无试题"))
        // The Adapter implements DraggableModule, which is what makes draggableModule available
        // here; the start and moving callbacks are left empty because only the final order
        // matters.
        adapter.draggableModule.isDragEnabled = true
        adapter.draggableModule.setOnItemDragListener(object : OnItemDragListener{
            override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
            }

            override fun onItemDragMoving(
                source: RecyclerView.ViewHolder?,
                from: Int,
                target: RecyclerView.ViewHolder?,
                to: Int
            ) {
            }

            override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
                // Keep the shared list in the dragged order so a later reload keeps it
                AddHomeworkActivity.questionList.clear()
                AddHomeworkActivity.questionList.addAll(adapter.data)
                // Rebind so the displayed item numbers follow the new order
                adapter.notifyDataSetChanged()
            }

        })
    }
    inner class Adapter:BaseQuickAdapter<QuestionEntity,BaseViewHolder>(R.layout.item_add_homework_question_confirm_layout),DraggableModule{
        override fun convert(holder: BaseViewHolder, item: QuestionEntity) {
            // The number comes from the row's position at bind time, so the first row shows 1
            // whatever the question's own data says.
            holder.setText(R.id.index,(holder.layoutPosition+1).toString())
                .setText(R.id.questionType,when(item.type.value){
                    1-> "主观题"
                    2-> "线下题"
                    else -> "选择题"
                })
                .setText(R.id.score,"${item.score}分")
                .setText(R.id.title,item.title)
                .setText(R.id.time,item.createTime)
            // The bankType badge appears only for types outside 1 and 2, matching the rows given
            // the third label.
            holder.getView<ShapeTextView>(R.id.bankType).visibility = if(item.type.value == 1 || item.type.value == 2) View.GONE else View.VISIBLE
            // The isUse block is hidden only when the flag is false and shown for any other value.
            holder.getView<LinearLayout>(R.id.isUse).visibility = if(item.isUse == false) View.GONE else View.VISIBLE
            // Each bind replaces the listener, so the captured item is always the one currently
            // shown in this row.
            holder.getView<ImageView>(R.id.delete).setOnClickListener {

                AnyLayer.dialog(this@ConfirmQuestionActivity)
                    .contentView(R.layout.dialog_simple_layout)
                    .backgroundColorRes(R.color.dialog_bg)
                    .gravity(Gravity.CENTER)
                    .bindData(object : Layer.DataBinder {
                        override fun bindData(layer: Layer) {
                            layer.getView<TextView>(R.id.hint2).text = "确定删除吗?"
                            layer.getView<TextView>(R.id.ok).setOnClickListener {
                            // Removing from the adapter alone would let the next init() bring the
                            // question back from the shared list, so both are updated.
                            remove(item)
                            AddHomeworkActivity.questionList.remove(item)
                            postEvent(EventMessage.EventState.HOME_WORK_REFRESH,"")
                            layer.dismiss()
                            }
                        }
                    })
                    .onClickToDismiss(R.id.cancel)
                    .show()
            }
        }

    }
}
