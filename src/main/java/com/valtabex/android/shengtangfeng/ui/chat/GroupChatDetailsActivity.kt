/*
 * Shows one chat group's details and lets the user change them: the pinned flag, their nickname,
 * the join rule and membership. `start` passes a group id and a pinned flag as extras, and
 * `initView` reads them back and wires every click handler before `getData` runs. `getData` makes
 * two independent view-model requests: one fills the header, notice and member grid from the group
 * detail, the other fills the horizontal avatar row. The `myType` value on the loaded entity picks
 * which edit controls show and whether the exit button quits or dissolves the group. An
 * `UPDATE_GROUP_OK` event or a successful member-add result reloads everything through `getData`.
 */
package com.valtabex.android.shengtangfeng.ui.chat

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.viewModels
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.allen.library.shape.ShapeConstraintLayout
import com.allen.library.shape.ShapeLinearLayout
import com.allen.library.shape.ShapeTextView
import com.valtabex.android.common.AppApplication
import com.valtabex.android.common.loadImage
import com.valtabex.android.common.base.BaseActionBarActivity
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.common.widget.CircleImageView
import com.valtabex.android.common.widget.edit.EditOption
import com.valtabex.android.common.widget.edit.EditTextDialog
import com.valtabex.android.shengtangfeng.HeadAdapter
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.makeGone
import com.valtabex.android.shengtangfeng.makeInVisible
import com.valtabex.android.shengtangfeng.makeVisible
import com.valtabex.android.shengtangfeng.showSingleIndexSelector
import com.valtabex.android.shengtangfeng.api.GroupDetailsEntity
import com.valtabex.android.shengtangfeng.api.RelevanceEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.othershe.combinebitmap.CombineBitmap
import com.othershe.combinebitmap.layout.DingLayoutManager
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit

import per.goweii.anylayer.AnyLayer
import per.goweii.anylayer.Layer

import splitties.toast.toast

class GroupChatDetailsActivity : BaseActionBarActivity() {
    /**
     * Assigned only inside the `getGroupChatDetail` callback, so reading it earlier throws
     * `UninitializedPropertyAccessException`; that is why most click handlers first check
     * `::entity.isInitialized`.
     */
    lateinit var entity: GroupDetailsEntity

    companion object {

        /**
         * Extra keys written by `start` and read back by `initView`; the two must stay identical.
         */
        private const val IS_TOP = "is_top"
        private const val GROUP_ID = "group_id"
        @JvmStatic
        fun start(
            context: Context,
            groupId: Int,
            isTop: Boolean
        ) {
            val starter = Intent(context, GroupChatDetailsActivity::class.java)
                .putExtra(GROUP_ID, groupId)
                .putExtra(IS_TOP, isTop)
            context.startActivity(starter)

        }

    }

    private val adapter by lazy { MemberAdapter() }
    /**
     * Stays 0 until `initView` reads the extra, and 0 is also the fallback when the extra is
     * absent, so `getData` must not run before `initView`.
     */
    var groupId: Int = 0
    private var isTop: Boolean = false
    private val headAdapter by lazy { HeadAdapter() }
    /**
     * Activity-scoped view model from the `viewModels` delegate; it is retained across
     * configuration changes.
     */
    val viewModel by viewModels<IMViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_chat_details)
        setActionBarTitle("群详情")
        // Must come before `getData`, because `getData` requests data for `groupId`, which
        // `initView` sets from the intent.
        initView()
        getData()
    }

    override fun onEventMessage(message: EventMessage) {
        // Any other event state is ignored here, so only a successful group update triggers a full
        // reload.
        if (message.state == EventMessage.EventState.UPDATE_GROUP_OK) {
            getData()
        }
    }


    /**
     * The two requests are not chained, so their callbacks may arrive in either order; each one
     * only touches its own adapter, so neither depends on the other having finished.
     */
    private fun getData() {
        viewModel.getGroupChatDetail(groupId) {
            entity = it;
            // Runs on every detail refresh, not once, because the grid's column count depends on
            // `entity.myType`, which is only known after loading.
            initRecyclerView()
            findViewById<TextView>(R.id.name).text = it.name
            findViewById<TextView>(R.id.introduce).text = it.introduce
            findViewById<TextView>(R.id.groupIdTv).text = it.groupNum
            // Only `groupType` 0 gets the first label; every other value, including unexpected
            // ones, gets the second.
            findViewById<ShapeTextView>(R.id.groupType).text =
                if (it.groupType == 0) "公开群" else "班级群"
            findViewById<TextView>(R.id.updateTime2).text = it.updateTime
            findViewById<TextView>(R.id.groupMemberCount).text = "${it.groupMembers.size}人"
            // The exit/dissolve row is shown only for `groupType` 0 and hidden for every other
            // type.
            findViewById<ShapeConstraintLayout>(R.id.exitGroup).visibility=if (it.groupType == 0){
                View.VISIBLE
            }else{
                View.GONE
            }
            findViewById<TextView>(R.id.nickName).text = it.nickName
            // Maps the join rule code to a label: 0 and 1 have their own text, and any other value
            // falls to the third label. The same mapping is repeated in the `addWay` click
            // handler.
            findViewById<TextView>(R.id.addWay).text = when (it.addWay) {
                0 -> {
                    "禁止加群"
                }
                1 -> {
                    "管理员审核"
                }
                else -> {
                    "不需要审核"
                }
            }
            // `myType` 0 makes the edit icon invisible (its space is kept) and hides the advanced
            // section; 1 shows the edit icon only; 2 shows both and relabels the exit button as
            // dissolve. Any other value matches no branch and leaves the views as they were.
            when (it.myType) {
                0 -> {
                    makeInVisible(findViewById<ImageView>(R.id.edit))
                    makeGone(findViewById<ShapeLinearLayout>(R.id.advancedLayout))
                    findViewById<TextView>(R.id.exitGroupText).text = "退出群聊"

                }
                1 -> {
                    makeVisible(findViewById<ImageView>(R.id.edit))
                    makeGone(findViewById<ShapeLinearLayout>(R.id.advancedLayout))
                    findViewById<TextView>(R.id.exitGroupText).text = "退出群聊"
                }
                2 -> {
                    findViewById<TextView>(R.id.exitGroupText).text = "解散群聊"
                    makeVisible(findViewById<ImageView>(R.id.edit))
                    makeVisible(findViewById<ShapeLinearLayout>(R.id.advancedLayout))
                }
            }

            // This null check only fills the notice fields. Visibility is decided separately by
            // the blank check below, so a non-null but blank notice gets its fields filled while
            // the layout stays hidden.
            if (it.notice != null) {
                findViewById<TextView>(R.id.notice).text = it.notice
                findViewById<TextView>(R.id.updateUsername).text =
                    entity.updateUsername
                findViewById<TextView>(R.id.updateTime).text =
                    entity.updateTime
                loadImage(entity.updateHead, findViewById<CircleImageView>(R.id.noticeHead))
            }
            if (it.notice.isNullOrBlank()) {
                makeGone(findViewById<ShapeLinearLayout>(R.id.noticeLayout))
            } else {
                makeVisible(findViewById<ShapeLinearLayout>(R.id.noticeLayout))
            }
            if (it.introduce.isNullOrBlank()) {
                makeGone(findViewById<TextView>(R.id.introduce))
                makeGone(findViewById<TextView>(R.id.updateTime2))
            } else {
                makeVisible(findViewById<TextView>(R.id.introduce))
                makeVisible(findViewById<TextView>(R.id.updateTime2))
            }
            val simpleList = mutableListOf<String>()
            // With no group image, a composite is built from member avatars. For example, 6
            // members use the avatars of members 0–3, while 2 members use both; an empty member
            // list passes an empty URL array.
            if (it.head.isNullOrBlank()) {
                // No group avatar: combine up to four member avatars instead
                if (it.groupMembers.size >= 4) {
                    (0 until 4).forEach { i ->
                        simpleList.add(it.groupMembers[i].relevanceImage)
                    }
                } else {
                    simpleList.addAll(it.groupMembers.map { employee -> employee.relevanceImage })
                }
                // `setSize(35)` and `DingLayoutManager` set the composite's size and tiling, and
                // the result is drawn straight into the `groupHead` view.
                CombineBitmap.init(this)
                    .setLayoutManager(DingLayoutManager()).setSize(35)
                    .setUrls(*simpleList.toTypedArray<String>())
                    .setImageView(findViewById<CircleImageView>(R.id.groupHead))
                    .build()
            } else {
                loadImage(it.head, findViewById<CircleImageView>(R.id.groupHead))
            }
            // Gives the adapter a fresh mutable copy, so later changes to the adapter's list do
            // not touch `entity.groupMembers`.
            adapter.setNewInstance(it.groupMembers.toMutableList())
        }
        // `null` is passed as the second argument; the two result lists are joined with `data1`
        // first, then `data2`, keeping each list's order.
        viewModel.getAllGroupMembers(groupId, null) {
            val list = mutableListOf<RelevanceEntity>()
            list.addAll(it.data1)
            list.addAll(it.data2)
            headAdapter.setNewInstance(list)
        }
    }

    private fun initView() {
        groupId = intent.getIntExtra(GROUP_ID, 0)
        isTop = intent.getBooleanExtra(IS_TOP, false)
        // The initial state is set before the listener is attached, so restoring the pinned flag
        // does not fire `setConversationTop`.
        findViewById<SwitchCompat>(R.id.topSw).isChecked = isTop
        findViewById<SwitchCompat>(R.id.topSw).setOnCheckedChangeListener { _, b ->
            ConversationManagerKit.getInstance()
                .setConversationTop(groupId.toString(), b)
        }
        // The result message is toasted whatever the outcome, but the shown nickname changes only
        // when the response code is 1000.
        findViewById<TextView>(R.id.nickName).setOnClickListener {
            EditTextDialog(
                this,
                EditOption(
                    hint = "请输入昵称",
                    buttonText = "提交",
                ),
                { name ->
                    viewModel.updateNickName(groupId, name) {
                        toast(it.message)
                        if (it.code == 1000) {
                            findViewById<TextView>(R.id.nickName).text = name
                        }
                    }
                }
            ).showDialog()
        }
        // Opens the member screen with 4 as the extra argument; `adminLayout` passes 3, and
        // `groupMemberLayout` leaves that argument at its default.
        findViewById<ConstraintLayout>(R.id.makeOver).setOnClickListener {
            if (!::entity.isInitialized) return@setOnClickListener
            GroupPersonActivity.start(
                this,
                groupId,
                entity.myType,
                entity.groupMembers.size,
                4,
                entity.groupType
            )
        }
        // `myType` 0 and 1 show the same quit confirmation, and 2 shows a dissolve confirmation.
        // Any other value shows nothing. Within each dialog, the layer is dismissed right after
        // the request is sent, without waiting for the result.
        findViewById<ShapeConstraintLayout>(R.id.exitGroup).setOnClickListener {
            if (!::entity.isInitialized) return@setOnClickListener
            when (entity.myType) {
                0 -> {
                    AnyLayer.dialog(this)
                        .contentView(R.layout.dialog_simple_layout)
                        .backgroundColorRes(R.color.dialog_bg)
                        .gravity(Gravity.CENTER)
                        .onClickToDismiss(R.id.cancel)
                        .bindData(
                            object : Layer.DataBinder {
                                override fun bindData(layer: Layer) {
                                    layer.getView<TextView>(R.id.hint2).text = "确定要退出群聊吗?"
                                    layer.getView<TextView>(R.id.ok).setOnClickListener {
                                        viewModel.quitGroup(groupId) {
                                            this@GroupChatDetailsActivity.toast(it.message)
                                            if (it.code == 1000) {
                                                // On success, `DELETE_GROUP` is posted before
                                                // `finish()` so that other listeners learn the group
                                                // is gone from this user's view.
                                                postEvent(EventMessage.EventState.DELETE_GROUP, "")
                                                finish()
                                            }
                                        }
                                        layer.dismiss()
                                    }
                                }
                            }
                        ).show()
                }
                1 -> {
                    AnyLayer.dialog(this)
                        .contentView(R.layout.dialog_simple_layout)
                        .backgroundColorRes(R.color.dialog_bg)
                        .gravity(Gravity.CENTER)
                        .onClickToDismiss(R.id.cancel)
                        .bindData(
                            object : Layer.DataBinder {
                                override fun bindData(layer: Layer) {
                                    layer.getView<TextView>(R.id.hint2).text = "确定要退出群聊吗?"
                                    layer.getView<TextView>(R.id.ok).setOnClickListener {
                                        viewModel.quitGroup(groupId) {
                                            this@GroupChatDetailsActivity.toast(it.message)
                                            if (it.code == 1000) {
                                                postEvent(EventMessage.EventState.DELETE_GROUP, "")
                                                finish()
                                            }
                                        }
                                        layer.dismiss()
                                    }
                                }
                            }
                        ).show()
                }
                2 -> {
                    AnyLayer.dialog(this)
                        .contentView(R.layout.dialog_simple_layout)
                        .backgroundColorRes(R.color.dialog_bg)
                        .gravity(Gravity.CENTER)
                        .onClickToDismiss(R.id.cancel)
                        .bindData(
                            object : Layer.DataBinder {
                                override fun bindData(layer: Layer) {
                                    layer.getView<TextView>(R.id.hint2).text = "确认要解散群吗?"
                                    layer.getView<TextView>(R.id.ok).setOnClickListener {
                                        viewModel.dissolveGroup(groupId) {
                                            this@GroupChatDetailsActivity.toast(it.message)
                                            if (it.code == 1000) {
                                                postEvent(EventMessage.EventState.DELETE_GROUP, "")
                                                finish()
                                            }
                                        }
                                        layer.dismiss()
                                    }
                                }
                            }
                        ).show()
                }
            }

        }
        findViewById<TextView>(R.id.addWay).setOnClickListener {
            if (!::entity.isInitialized) return@setOnClickListener
            // The label order matches the join rule codes 0, 1 and 2, so the selected index is
            // sent directly as the new code.
            showSingleIndexSelector(
                this,
                mutableListOf("禁止加群", "管理员审核", "不需要审核"),
            ) { type ->

                viewModel.updateAddGroupWay(
                    groupId,
                    type
                ) {
                    toast(it.message)
                    if (it.code != 1000) return@updateAddGroupWay
                    // The cached entity is updated only after a 1000 response, so a failed request
                    // leaves both the model and the label unchanged.
                    entity.addWay = type
                    findViewById<TextView>(R.id.addWay).text = when (entity.addWay) {
                        0 -> {
                            "禁止加群"
                        }
                        1 -> {
                            "管理员审核"
                        }
                        else -> {
                            "不需要审核"
                        }
                    }
                }
            }
        }

        // Needs only `groupId`, so unlike the other handlers it works before the details have
        // loaded.
        findViewById<LinearLayout>(R.id.addMember).setOnClickListener {
            NotGroupFriendActivity.start(this, groupId)
        }
        findViewById<LinearLayout>(R.id.groupMemberLayout).setOnClickListener {
            if (!::entity.isInitialized) return@setOnClickListener
            GroupPersonActivity.start(
                this,
                groupId,
                entity.myType,
                entity.groupMembers.size,
                groupType = entity.groupType
            )
        }
        findViewById<ConstraintLayout>(R.id.adminLayout).setOnClickListener {
            if (!::entity.isInitialized) return@setOnClickListener
            GroupPersonActivity.start(
                this,
                groupId,
                entity.myType,
                entity.groupMembers.size,
                3,
                entity.groupType
            )
        }
        // The edit icon is only visible for `myType` 1 or 2; once the editing screen saves, the
        // `UPDATE_GROUP_OK` event refreshes this screen.
        findViewById<ImageView>(R.id.edit).setOnClickListener {
            EditGroupInfoActivity.start(this, groupId)
        }
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.recycler).layoutManager =
            GridLayoutManager(AppApplication.getInstance().applicationContext, if(entity.myType==0){6}else{5})
        findViewById<RecyclerView>(R.id.recycler).adapter = adapter
        findViewById<RecyclerView>(R.id.administratorRecycler).layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        // The horizontal row is fed by `headAdapter`, which `getAllGroupMembers` fills with the
        // joined list.
        findViewById<RecyclerView>(R.id.administratorRecycler).adapter = headAdapter
    }

    /**
     * An inner class, so that each row's click can start `ChatHomePageActivity` using this
     * activity as the context.
     */
    private inner class MemberAdapter :
        BaseQuickAdapter<RelevanceEntity, BaseViewHolder>(R.layout.item_add_member_layout) {
        override fun convert(holder: BaseViewHolder, item: RelevanceEntity) {
            loadImage(item.relevanceImage, holder.getView<ImageView>(R.id.image))
            holder.setText(R.id.name, item.relevanceNickName)
            // A new listener is set on every bind, so a recycled view always opens the member it
            // currently shows.
            holder.itemView.setOnClickListener {
                ChatHomePageActivity.start(
                    this@GroupChatDetailsActivity,
                    item.relevanceId.toString()
                )
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Acts only on request code 111 with `RESULT_OK` and a non-null intent; anything else,
        // including a cancelled pick, is ignored.
        if (data != null&&resultCode== Activity.RESULT_OK&&requestCode==111) {
            val list =
                data.getSerializableExtra("friend") as MutableList<RelevanceEntity>
            viewModel.addGroupMembers(groupId, list) {
                toast(it.message)
                if (it.code == 1000) {
                    // After members are added, the whole screen reloads, so the grid, the count
                    // and the combined avatar all reflect the new member list.
                    getData()
                }
            }
        }
    }
}
