/*
 * Shows a group's members in two lists and, depending on the mode, lets the user browse them or
 * pick members to delete, promote or demote as administrators, or hand the group over to. The
 * intent gives the group id, the viewer's role (`type`), a member count and a mode (`editType`).
 * `getData` reloads both lists from `IMViewModel` and clears both selection lists every time. The
 * adapter's `clickCheck` fills `selectList` (checked rows) and `selectList2` (administrators
 * unchecked since the last load), and the OK button sends those selections to the view model for
 * the current mode. After a successful action (code 1000) the screen reloads and posts
 * `UPDATE_GROUP_OK`; a successful transfer closes the screen instead.
 */
package com.valtabex.android.shengtangfeng.ui.chat

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.allen.library.shape.ShapeButton
import com.allen.library.shape.ShapeTextView
import com.valtabex.android.common.base.BaseActionBarActivity
import com.valtabex.android.common.closeSoftKeyInput
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.common.loadImage
import com.valtabex.android.common.widget.index.IndexBar
import com.valtabex.android.common.widget.index.TitleItemDecoration
import com.valtabex.android.shengtangfeng.App
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.RelevanceEntity
import com.valtabex.android.shengtangfeng.makeGone
import com.valtabex.android.shengtangfeng.makeInVisible
import com.valtabex.android.shengtangfeng.makeVisible
import com.valtabex.android.shengtangfeng.showGroupAdminDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.github.promeg.pinyinhelper.Pinyin
import per.goweii.anylayer.AnyLayer
import splitties.toast.toast

class GroupPersonActivity : BaseActionBarActivity() {

    private val viewModel: IMViewModel by viewModels()
    /**
     * Backs `recyclerView1`, the short list of owner and administrator entries (`list1`).
     */
    private val adapter1 by lazy { PersonAdapter() }
    /**
     * Backs `recyclerView2`, the full, letter-indexed member list (`list2`).
     */
    private val adapter2 by lazy { PersonAdapter() }

    var groupId = 0
    /**
     * Viewer's role from the intent. Any value above 0 adds the manage button, 1 stops rows with
     * type 1 from being selected, and values above 1 are passed as a flag to
     * `showGroupAdminDialog`.
     */
    private var type = 0
    /**
     * Used only for the "N人" count label.
     */
    private var total = 0
    /**
     * Reassigned on every load, so anything that must stay current has to read the field again
     * instead of keeping the old list.
     */
    var list1 = mutableListOf<RelevanceEntity>()
    /**
     * The same instance is handed to `IndexBar` and `TitleItemDecoration`, so `getData` clears and
     * refills it rather than replacing it.
     */
    private val list2 = arrayListOf<RelevanceEntity>()
    /**
     * Mode: 1 browse, 2 delete members, 3 set administrators, 4 transfer the group. Rows read it
     * on every bind, so it must be set before the adapters are refreshed.
     */
    var editType = 1
    var selectList = arrayListOf<RelevanceEntity>()
    /**
     * Rows with type above 0 that were unchecked while selecting. Mode 3 sends their ids as the
     * administrators to remove.
     */
    private val selectList2 = arrayListOf<RelevanceEntity>()
    private var decoration: TitleItemDecoration? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_person)
        setActionBarTitle("群成员")
        groupId = intent.getIntExtra(GROUP_ID, 0)
        type = intent.getIntExtra(TYPE, 0)
        total = intent.getIntExtra(TOTAL, 0)
        // A missing extra falls back to 1, which is browse mode.
        editType = intent.getIntExtra(EDIT_TYPE, 1)
        // `setManage` sets the default title, so the mode-specific titles below must come after it
        // or they would be overwritten.
        setManage()

        when (editType) {
            3 -> setActionBarTitle("设置群管理员")
            4 -> setActionBarTitle("转让群聊")
        }
        // In any editing mode the right action text is hidden and the OK button is shown. The rows
        // pick up the mode the next time they are bound.
        if (editType > 1) {
            adapter1.notifyDataSetChanged()
            adapter2.notifyDataSetChanged()
            setRightTextVisibility(false)
            findViewById<ShapeButton>(R.id.okBtn).makeVisible()
        }
        // Must run before `getData` (called at the end of `onCreate`), because `getData` calls
        // `Pinyin.toPinyin`.
        Pinyin.init(Pinyin.newConfig())
        findViewById<TextView>(R.id.totalCount).text = "${total}人"
        if (editType == 4) {
            findViewById<TextView>(R.id.totalCount).makeInVisible()
        }
        // The search key hides the keyboard and reloads. Returning false leaves the default editor
        // handling in place.
        findViewById<EditText>(R.id.searchEdit).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                closeSoftKeyInput()
                getData()
            }
            false
        }
        findViewById<EditText>(R.id.searchEdit).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Every text change triggers a fresh member request that uses the current search
                // text. Each request also clears the current selections.
                getData()
            }
        })
        findViewById<ShapeButton>(R.id.okBtn).setOnClickListener {
            when (editType) {
                2 -> {
                    // Deletes every checked member. In mode 2 the 10-item cap in `clickCheck` is
                    // not applied.
                    viewModel.deletedGroupMembers(groupId, selectList) { result ->
                        toast(result.message)
                        if (result.code == 1000) {
                            getData()
                            postEvent(EventMessage.EventState.UPDATE_GROUP_OK, "")
                        }
                    }
                }
                3 -> {
                    // Joins the checked ids with commas, for example ids 5 and 9 give "5,9". An
                    // empty list gives an empty string.
                    val userId = StringBuilder()
                    for (i in 0 until selectList.size) {
                        if (i > 0) userId.append(",")
                        userId.append(selectList[i].relevanceId)
                    }
                    // Built the same way from `selectList2`, so it holds the ids of administrators
                    // that were unchecked.
                    val adminId = StringBuilder()
                    for (i in 0 until selectList2.size) {
                        if (i > 0) adminId.append(",")
                        adminId.append(selectList2[i].relevanceId)
                    }
                    viewModel.setGroupAdministrator(userId.toString(), adminId.toString(), groupId) { result ->
                        toast(result.message)
                        if (result.code == 1000) {
                            getData()
                            postEvent(EventMessage.EventState.UPDATE_GROUP_OK, "")
                        }
                    }
                }
                4 -> {
                    // `clickCheck` clears `selectList` before each pick in mode 4, so at most one
                    // member is ever selected here.
                    if (selectList.isEmpty()) {
                        toast("请选择一名管理员")
                        return@setOnClickListener
                    }
                    val hint = "确定要把群转让给【${selectList.first().relevanceNickName}】吗?"
                    AnyLayer.dialog(this)
                        .contentView(R.layout.dialog_simple_layout)
                        .backgroundColorRes(R.color.dialog_bg)
                        .gravity(Gravity.CENTER)
                        .bindData { layer ->
                            layer.getView<TextView>(R.id.hint2).text = hint
                            // The dialog is dismissed right after the request starts, without
                            // waiting for the result. On success the whole screen finishes.
                            layer.getView<TextView>(R.id.ok).setOnClickListener {
                                viewModel.transferGroup(groupId, selectList.first().relevanceId) { result ->
                                    toast(result.message)
                                    if (result.code == 1000) {
                                        postEvent(EventMessage.EventState.UPDATE_GROUP_OK, "")
                                        finish()
                                    }
                                }
                                layer.dismiss()
                            }
                        }
                        .onClickToDismiss(com.cretin.www.cretinautoupdatelibrary.R.id.cancel)
                        .show()
                }
            }
        }
        // The adapters and layout managers are attached before the first load, so `setList` has
        // somewhere to render.
        initRecyclerView()
        getData()
    }

    /**
     * Called once from `onCreate`. The manage button appears only when `type` is above 0, and the
     * dialog's choice (1 to 3) switches the mode in place without restarting the screen.
     */
    private fun setManage() {
        setActionBarTitle("群成员")
        if (type > 0) {
            setConfirmButtonOnClickListener("管理") {
                this.showGroupAdminDialog(getRightText(), type > 1, true) {
                    when (it) {
                        1 -> {
                            selectList.clear()
                            editType = 1
                            // Choice 1 returns to browse mode and opens the screen that picks
                            // non-member friends for this group.
                            NotGroupFriendActivity.start(this, groupId)
                            setRightTextVisibility(true)
                        }
                        2 -> {
                            selectList.clear()
                            setActionBarTitle("删除群成员")
                            editType = 2
                            adapter1.notifyDataSetChanged()
                            adapter2.notifyDataSetChanged()
                            setRightTextVisibility(false)
                            findViewById<ShapeButton>(R.id.okBtn).makeVisible()
                        }
                        3 -> {
                            selectList.clear()
                            setActionBarTitle("设置群管理员")
                            editType = 3
                            // Mode 3 starts with the current administrators (type 1) already
                            // checked, so an unchanged submit keeps them.
                            selectList.addAll(list1.filter { it.type == 1 })
                            adapter1.notifyDataSetChanged()
                            adapter2.notifyDataSetChanged()
                            setRightTextVisibility(false)
                            findViewById<ShapeButton>(R.id.okBtn).makeVisible()
                        }
                    }
                }
            }
        }
    }

    /**
     * Selections are cleared before the request, so a reload always drops any picks that were not
     * yet submitted.
     */
    fun getData() {
        selectList.clear()
        selectList2.clear()
        viewModel.getAllGroupMembers(groupId, findViewById<EditText>(R.id.searchEdit).text.toString()) {
            loge("成员列表: ${it.data3.size}")
            list2.clear()
            for (i in it.data3) {
                // A fresh entity is built per member; type is copied for the owner and admin guards.
                val item = RelevanceEntity()
                item.relevanceId = i.relevanceId
                item.type = i.type
                item.relevanceImage = i.relevanceImage
                item.relevanceNickName = i.relevanceNickName
                item.isFriend = i.isFriend
                item.account = i.account
                // The section tag is the first character of the pinyin, with its case kept. For
                // example, "abc" gives "a", while an empty nickname or one starting with "7" gives
                // "#".
                val pinyin = Pinyin.toPinyin(i.relevanceNickName, "")
                val tag = pinyin.firstOrNull() ?: '#'
                item.baseIndexTag = if (tag in 'a'..'z' || tag in 'A'..'Z') {
                    tag.toString()
                } else {
                    "#"
                }
                loge("拼音 $tag")
                list2.add(item)
            }
            adapter2.setList(list2)
            // Removes the previous decoration before adding a new one built over `list2`, so
            // headers are not drawn twice.
            decoration?.let { findViewById<RecyclerView>(R.id.recyclerView2).removeItemDecoration(it) }
            decoration = TitleItemDecoration(this, list2)
            findViewById<RecyclerView>(R.id.recyclerView2).addItemDecoration(decoration!!)
            // list1 is a copy of it.data1 with data2 appended after it. The
            // admin list then shows data1 followed by data2.
            list1 = it.data1.toMutableList()
            list1.addAll(it.data2)
            // In mode 3 a reload checks the `data2` entries again, because `selectList` was just
            // cleared.
            if (editType == 3) {
                selectList.addAll(it.data2)
            }
            adapter1.setNewInstance(list1)
            // Counts everything in `list1`, including the `data1` entries. For example, 3 entries
            // show "(3/10)". In mode 4 only the plain label is shown.
            findViewById<TextView>(R.id.administratorCount).text = if (editType == 4) {
                "管理员"
            } else {
                "管理员 (${list1.size}/10)"
            }
        }
    }

    private fun initRecyclerView() {
        // The administrator list has vertical scrolling turned off; only the full list below
        // scrolls.
        findViewById<RecyclerView>(R.id.recyclerView1).layoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        findViewById<RecyclerView>(R.id.recyclerView1).adapter = adapter1

        // 字母
        val mLayoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                return true
            }
        }
        findViewById<RecyclerView>(R.id.recyclerView2).layoutManager = mLayoutManager
        findViewById<RecyclerView>(R.id.recyclerView2).adapter = adapter2
        // The index bar scrolls through `mLayoutManager` using the tags in `list2`, and shows the
        // pressed letter in `tvSideBarHint`.
        findViewById<IndexBar>(R.id.indexBar)
            .setmPressedShowTextView(findViewById<TextView>(R.id.tvSideBarHint))
            .setNeedRealIndex(false)
            .setmLayoutManager(mLayoutManager)
            .setmSourceDatas(list2)
    }

    /**
     * Sends a friend request with the remark the user typed and only shows a toast with the
     * result. The member lists are not reloaded.
     */
    fun addFriend(remark: String, userId: Int) {
        viewModel.addFriendOrGroup(userId, remark, 0) {
            toast(it.message)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles only request code 111 with an OK result. It adds the returned "friend" list to
        // the group and reloads on code 1000.
        if (data != null && resultCode == Activity.RESULT_OK && requestCode == 111) {
            val list = data.getSerializableExtra("friend") as MutableList<RelevanceEntity>
            viewModel.addGroupMembers(groupId, list) {
                toast(it.message)
                if (it.code == 1000) {
                    getData()
                }
            }
        }
    }

    /**
     * Shared by both lists. `convert` reattaches the click listeners on every bind, so a mode
     * change takes effect once the adapters are notified.
     */
    inner class PersonAdapter : BaseQuickAdapter<RelevanceEntity, BaseViewHolder>(R.layout.item_class_person_list_layout) {
        override fun convert(holder: BaseViewHolder, item: RelevanceEntity) {
            loadImage(item.relevanceImage, holder.getView(R.id.headImage))
            holder.setText(R.id.name, item.relevanceNickName)
            // In editing modes a tap on the row toggles its selection. In browse mode it opens
            // that member's home page.
            if (editType > 1) {
                holder.itemView.setOnClickListener {
                    clickCheck(item)
                }
            } else {
                holder.itemView.setOnClickListener {
                    ChatHomePageActivity.start(this@GroupPersonActivity, "${item.relevanceId}")
                }
            }
            val addFriend = holder.getView<ShapeTextView>(R.id.addFriend)
            // Opens a dialog that cannot be dismissed from outside. OK sends the remark with the
            // member's `relevanceId` to `addFriend`.
            addFriend.setOnClickListener {
                AnyLayer.dialog(this@GroupPersonActivity)
                    .contentView(R.layout.dialog_add_verification_layout)
                    .backgroundColorRes(R.color.dialog_bg)
                    .gravity(Gravity.CENTER)
                    .cancelableOnTouchOutside(false)
                    .cancelableOnClickKeyBack(false)
                    .bindData { layer ->
                        loadImage(item.relevanceImage, layer.getView(R.id.headImage))
                        layer.getView<TextView>(R.id.name).text = item.relevanceNickName
                        layer.getView<TextView>(R.id.userId).text = "ID: ${item.account}"
                        layer.getView<TextView>(com.cretin.www.cretinautoupdatelibrary.R.id.cancel)
                            .setOnClickListener {
                                layer.dismiss()
                            }
                        layer.getView<TextView>(R.id.ok).setOnClickListener {
                            val remark = layer.getView<EditText>(R.id.remark)
                            this@GroupPersonActivity.addFriend(remark.text.toString(), item.relevanceId)
                            layer.dismiss()
                        }
                    }.show()
            }
            val checkBox = holder.getView<CheckBox>(R.id.checkbox)
            // Type 2 marks the owner and shows the creator badge.
            holder.getView<ShapeTextView>(R.id.creator).visibility = if (item.type == 2) View.VISIBLE else View.GONE
            // Checkbox visibility follows the same rules as `clickCheck`: the owner, and
            // administrators when the viewer's type is 1, get no checkbox.
            if (editType > 1) {
                addFriend.makeGone()
                if (item.type == 2) { // 群主
                    checkBox.makeGone()
                } else if (type == 1 && item.type == 1) { // 管理员不可选
                    checkBox.makeGone()
                } else {
                    checkBox.makeVisible()
                }
            } else {
                // In browse mode, add-friend is hidden for the signed-in user's own row and for
                // members who are already friends.
                if (App.USER_ID == item.relevanceId) {
                    addFriend.makeGone()
                } else {
                    addFriend.visibility = if (item.isFriend) View.GONE else View.VISIBLE
                }
                checkBox.makeGone()
            }
            // The checked state is rebuilt from `selectList` on each bind, so
            // `notifyDataSetChanged` is what keeps the checkboxes in sync.
            checkBox.isChecked = selectList.contains(item)
            checkBox.setOnClickListener {
                clickCheck(item)
            }
        }

        /**
         * Toggles a member's selection. Unchecking moves a row with type above 0 into
         * `selectList2`. Checking removes the row from `selectList2` and adds it to `selectList`,
         * unless 10 rows are already chosen outside mode 2. For example, an 11th pick in mode 3 is
         * ignored, though the row still leaves `selectList2`.
         */
        private fun clickCheck(item: RelevanceEntity) {
            if (item.type == 2) {
                return
            }
            if (type == 1 && item.type == 1) {
                return
            }
            // Clearing first means a tap in mode 4 always selects the tapped row. Tapping the
            // selected row again keeps it selected.
            if (editType == 4) {
                selectList.clear()
            }
            if (selectList.contains(item)) {
                selectList.remove(item)
                if (item.type > 0) {
                    selectList2.add(item)
                }
            } else {
                if (editType == 2 || selectList.size < 10) {
                    selectList.add(item)
                }
                if (selectList2.contains(item)) {
                    selectList2.remove(item)
                }
            }
            // The button label shows the current count, for example "确定删除(3)" in mode 2 or
            // "确定(3/10)" in mode 3.
            findViewById<ShapeButton>(R.id.okBtn).apply {
                when (editType) {
                    2 -> {
                        text = "确定删除(${selectList.size})"
                    }
                    3 -> {
                        text = "确定(${selectList.size}/10)"
                    }
                    else -> {
                        text = "确定"
                    }
                }
            }
            // Refreshes only the adapter whose row was tapped.
            notifyDataSetChanged()
        }
    }

    /**
     * Intent extra keys shared by `start` and `onCreate`.
     */
    companion object {
        private const val GROUP_ID = "group_id"
        private const val TYPE = "type"
        private const val TOTAL = "total"
        private const val EDIT_TYPE = "edit_type"
        private const val GROUP_TYPE = "group_type"
        /**
         * @param editType 1:浏览 2:删除群成员 3:设置群管理员 4:转让群聊
         */
        @JvmStatic
        fun start(context: Context, groupId: Int, type: Int, total: Int, editType: Int = 1, groupType: Int) =
            context.startActivity(
                Intent(context, GroupPersonActivity::class.java)
                    .putExtra(GROUP_ID, groupId)
                    .putExtra(TYPE, type)
                    .putExtra(TOTAL, total)
                    .putExtra(EDIT_TYPE, editType)
                    .putExtra(GROUP_TYPE, groupType)
            )
    }
}
