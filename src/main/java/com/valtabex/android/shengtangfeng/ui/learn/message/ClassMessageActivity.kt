/*
 * Shows a teacher's class messages in a pull-to-refresh list and lets the teacher answer join
 * requests or swipe messages away. Loading goes through MessageViewModel: getData fetches the
 * messages, replaces null fields with defaults and hands the rows to the inner Adapter, which
 * picks one of four row layouts from each entity's item type. A swipe is handled in two steps that
 * share state: when the swipe starts, the row's id and apply value are saved in deleteId and
 * apply, and when the swipe finishes they are sent to the delete call. Accepting or rejecting a
 * request goes through applyClass, which reloads the whole list when the server answers with code
 * 1000.
 */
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
import com.valtabex.android.common.getShortTime2
import com.valtabex.android.common.loadImage
import com.valtabex.android.common.widget.CircleImageView
import com.valtabex.android.common.widget.SpacingItemDecoration
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.getColorCompat
import com.valtabex.android.shengtangfeng.getEmptyView
import com.valtabex.android.shengtangfeng.api.ClassMessageEntity
import com.valtabex.android.shengtangfeng.ui.chat.ChatHomePageActivity
import com.valtabex.android.shengtangfeng.ui.sclass.OperationDetailsActivity
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.listener.OnItemSwipeListener
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.othershe.combinebitmap.CombineBitmap
import com.othershe.combinebitmap.layout.DingLayoutManager

import per.goweii.anylayer.AnyLayer
import per.goweii.anylayer.Layer

import splitties.resources.color
import splitties.toast.toast

class ClassMessageActivity : BaseActionBarActivity(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Shared MessageViewModel; every server call in this screen (load, delete, accept or reject)
     * goes through it.
     */
    private val viewModel by viewModels<MessageViewModel>()

    /**
     * Lazy, so the same adapter instance is attached in initRecyclerView and later filled by
     * getData.
     */
    private val adapter by lazy { Adapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_class_message)
        setActionBarTitle("班级消息")
        initRecyclerView()
        // The list, empty view and refresh listener are set up before this first load, so the
        // loaded rows have an adapter to land in.
        onRefresh()
    }

    override fun onRefresh() {
        getData()
    }

    private fun getData() {
        // The callback receives the raw message list; each call replaces the whole adapter list
        // instead of adding to it.
        viewModel.getClassMessageTeacher {
            stopRefresh()
            adapter.setList(it.map {
                // Nullable fields are filled with defaults here ("" for text, 0 for numbers, an
                // empty list for classImage). convert relies on this when it uses item.status!!,
                // item.classId!!, item.jobId!! and item.className!!, so rows added by any other
                // path must keep these fields non-null.
                ClassMessageEntity(it.apply, it.applyRemark?:"", it.classId?:0, it.classImage?: arrayListOf(), it.className?:"", it.deadlineTime,
                    it.handlerId?:0, it.handlerImage?:"", it.handlerMobile?:"",
                    it.handlerNickname?:"",it.handlerType?:0,it.id,it.jobName?:"", it.jobSubject?:"",
                    it.status?:0, it.jobId?:0, it.userId?:0,it.userImage?:"",it.userMobile?:"",
                    it.userNickname?:"",it.userType?:0,it.apply
                    )
            }.toMutableList())
        }
    }

    /**
     * Uses a nullable lookup, so it does nothing if the layout has no refreshLayout.
     */
    private fun stopRefresh() {
        findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.let { l ->
            l.postDelayed({
                // Clears the refresh spinner 800 ms after the data callback, even if the load was
                // instant, so the spinner is always shown for at least that long.
                l.isRefreshing = false
            }, 800L)
        }
    }

    private fun initRecyclerView() {
        findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(this)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(SpacingItemDecoration(15))
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter.setEmptyView(getEmptyView(R.mipmap.ic_empty_message, "暂时没有消息"))
        // Swiping a row to either side, START or END, triggers deletion of that message.
        adapter.draggableModule.isSwipeEnabled = true
        adapter.draggableModule.itemTouchHelperCallback.setSwipeMoveFlags(ItemTouchHelper.START or ItemTouchHelper.END)
        adapter.draggableModule.setOnItemSwipeListener(object : OnItemSwipeListener{
            override fun onItemSwiped(viewHolder: RecyclerView.ViewHolder, pos: Int) {
                // Reads deleteId and apply, which onItemSwipeStart set for this same row. Without
                // that earlier step the fields would still hold the previous row's values, or 0 on
                // the first swipe. The list is not reloaded here; only the server reply message is
                // shown as a toast.
                viewModel.deletedClassMessage(apply, deleteId) {
                    toast(it.message)
                    it.code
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

            // Saves the row's id and apply value before the swipe completes, for use by
            // onItemSwiped.
            override fun onItemSwipeStart(viewHolder: RecyclerView.ViewHolder, pos: Int) {
                deleteId = adapter.data[pos].id
                apply = adapter.data[pos].apply
            }
        })
    }

    /**
     * Written only by onItemSwipeStart and read only by onItemSwiped. The default 0 is what gets
     * sent if no swipe has started yet.
     */
    private var deleteId = 0
    private var apply = 0
    /**
     * status is 1 when the agree dialog calls this and 2 when the reject dialog calls it. The list
     * reloads only when the reply code is 1000; any other code just shows the toast.
     */
    fun applyClass(item: ClassMessageEntity, status: Int) {
        viewModel.agreeOrRefuseApplyClass(item.id, status) {
            toast(it.message)
            if (it.code == 1000) onRefresh()
        }
    }

    /**
     * Maps item type 0, 1, 2 and 4 to a layout each. Only these four types are registered.
     */
    inner class Adapter :
        BaseMultiItemQuickAdapter<ClassMessageEntity, BaseViewHolder>(null), DraggableModule {
        init {
            addItemType(
                0,
                R.layout.item_class_apply_status_layout
            )
            addItemType(
                1,
                R.layout.item_class_apply_remark_layout
            )
            addItemType(
                2,
                R.layout.item_group_deal_with_layout
            )
            addItemType(
                4,
                R.layout.item_class_homework_hint_layout
            )
        }

        override fun convert(holder: BaseViewHolder, item: ClassMessageEntity) {
            // Types 0 and 2 show a combined group picture made from the class images; the other
            // types show the single user avatar.
            if (holder.itemViewType == 0 || holder.itemViewType == 2) {
                item.classImage?.let {
                    val urls = arrayListOf<String>()
                    // Uses at most the first four images. For example, six URLs give the first
                    // four, and two URLs give both.
                    if (it.size >= 4) {
                        for (i in 0 until 4) urls.add(it[i])
                    } else urls.addAll(it)
                    CombineBitmap.init(this@ClassMessageActivity)
                        .setLayoutManager(DingLayoutManager()).setSize(35)
                        .setUrls(*urls.toTypedArray())
                        .setImageView(holder.getView<CircleImageView>(R.id.image))
                        .build()
                }
            } else {
                item.userImage.loadImage(holder.getView<CircleImageView>(R.id.image))
            }
            // Fills the text fields that differ by item type. Each branch sets only the view ids
            // its own layout contains.
            when (holder.itemViewType) {
                0 -> {
                    holder.setText(R.id.name, "申请加入【${item.className}】")
                        .setText(
                            R.id.status, when (item.status) {
                                0 -> "等待验证"
                                1 -> "已同意"
                                else -> "已拒绝"
                            }
                        )
                }
                1 -> {
                    // Any userType other than 1 gets the red tag style; only userType 1 gets the
                    // blue one. The stroke colour and the text colour are set together so they
                    // match.
                    if (item.userType != 1) {
                        //教师
                        holder.getView<ShapeTextView>(R.id.tag).apply {
                            text = "教师"
                            shapeBuilder?.setShapeStrokeColor(getColorCompat(this@ClassMessageActivity,
                                R.color.red))?.into(this)
                            setTextColor(color(R.color.red))
                        }
                    }else {
                        //学生
                        holder.getView<ShapeTextView>(R.id.tag).apply {
                            text = "学生"
                            shapeBuilder?.setShapeStrokeColor(getColorCompat(this@ClassMessageActivity,
                                R.color.color_2e8df9))?.into(this)
                            setTextColor(color(R.color.color_2e8df9))
                        }
                    }
                    // Hides the accept and reject buttons once status is above 0, meaning the
                    // request was already handled. status!! throws if status is null, which
                    // getData prevents by defaulting it to 0.
                    holder.getView<LinearLayout>(R.id.optionLayout).visibility = if (item.status!!>0) View.GONE else View.VISIBLE
                    // For type 1 the pending state (0) shows empty text, unlike type 0, which
                    // shows a pending label.
                    holder.getView<TextView>(R.id.status).text = when(item.status) {
                        1-> "已同意"
                        2-> "已拒绝"
                        else -> ""
                    }
                    // Hides the remark field when the remark is blank, and only adds the text
                    // prefix when a remark exists.
                    holder.getView<TextView>(R.id.applyRemark).visibility = if (item.applyRemark.isNullOrBlank()) View.GONE else View.VISIBLE
                    holder.setText(R.id.name, item.userNickname)
                        .setText(
                            R.id.title, "申请加入【${item.className}】"
                        ).setText(R.id.applyRemark, if (item.applyRemark.isNullOrBlank()) "" else "留言：${item.applyRemark}")
                    item.userImage.loadImage(holder.getView<CircleImageView>(R.id.image))
                    // Tapping the avatar opens the applicant's chat home page, keyed by userId as
                    // a string.
                    holder.getView<CircleImageView>(R.id.image).setOnClickListener {
                        ChatHomePageActivity.start(
                            this@ClassMessageActivity,item.userId.toString()
                        )
                    }
                    // Accepting asks for confirmation first. The dialog's ok button calls
                    // applyClass with 1 and then closes the dialog.
                    holder.getView<ShapeTextView>(R.id.agree).setOnClickListener {
                        val hint = "确定同意【${item.userNickname}】加入班级吗?"
                        AnyLayer.dialog(this@ClassMessageActivity)
                            .contentView(R.layout.dialog_simple_layout)
                            .backgroundColorRes(R.color.dialog_bg)
                            .gravity(Gravity.CENTER)
                            .bindData(object : Layer.DataBinder {
                                override fun bindData(layer: Layer) {
                                    layer.getView<TextView>(R.id.hint2).text = hint
                                    layer.getView<TextView>(R.id.ok).setOnClickListener {
                                        applyClass(item,1)
                                        layer.dismiss()
                                    }
                                }
                            }).onClickToDismiss(com.cretin.www.cretinautoupdatelibrary.R.id.cancel)
                            .show()
                    }
                    // Works the same way as the agree dialog, but the ok button sends status 2.
                    holder.getView<ShapeTextView>(R.id.reject).setOnClickListener {
                        val hint = "确定拒绝【${item.userNickname}】加入班级吗?"
                        AnyLayer.dialog(this@ClassMessageActivity)
                            .contentView(R.layout.dialog_simple_layout)
                            .backgroundColorRes(R.color.dialog_bg)
                            .gravity(Gravity.CENTER)
                            .bindData(object : Layer.DataBinder {
                                override fun bindData(layer: Layer) {
                                    layer.getView<TextView>(R.id.hint2).text = hint
                                    layer.getView<TextView>(R.id.ok).setOnClickListener {
                                        applyClass(item,2)
                                        layer.dismiss()
                                    }
                                }
                            }).onClickToDismiss(com.cretin.www.cretinautoupdatelibrary.R.id.cancel)
                            .show()
                    }
                }
                2 -> {
                    holder.setText(
                        R.id.title, "您已被移出【${item.className}】"
                    )
                        .setText(R.id.name, "处理人：${item.handlerNickname}")
                    val tag =holder.getView<ShapeTextView>(R.id.tag)
                    // The handler tag is shown only when handlerType equals 2 and is hidden for
                    // every other value.
                    tag.visibility = if (item.handlerType==2) View.VISIBLE else View.GONE
                }
                4->{
                   holder.setText(R.id.name,item.userNickname).setText(R.id.title, item.jobName).setText(R.id.jobSubject, item.jobSubject)
                   // deadlineTime is formatted with getShortTime2 and shown after the fixed prefix
                   // text.
                   holder.getView<TextView>(R.id.deadline).text = "已过截止时间: ${getShortTime2(item.deadlineTime)}"
                    holder.itemView.setOnClickListener {
                        // Opens the assignment details for this class and job, with className
                        // passed for both trailing arguments. The !! calls rely on getData having
                        // replaced nulls with defaults.
                        OperationDetailsActivity.start(context, item.classId!!, item.jobId!!, item.className!!, item.className!!)
                    }
                }
            }
        }
    }
}
