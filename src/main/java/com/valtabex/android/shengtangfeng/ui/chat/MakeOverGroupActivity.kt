/*
 * Lets the user pick one member of a group and transfer the group to them after a confirmation
 * dialog. The group id arrives through the start intent, and getData asks IMViewModel for members
 * matching the search text. It rebuilds the shared list with an index letter per member and pushes
 * that list to the adapter, the title decoration and the side index bar. The chosen member is held
 * in the adapter's selectItem. The OK button reads it, calls transferGroup, and on success posts
 * an update event and closes.
 */
package com.valtabex.android.shengtangfeng.ui.chat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.valtabex.android.common.base.BaseActionBarActivity
import com.valtabex.android.common.closeSoftKeyInput
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.common.loadImage
import com.valtabex.android.common.widget.index.TitleItemDecoration
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.RelevanceEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.github.promeg.pinyinhelper.Pinyin
import kotlinx.android.synthetic.main.activity_make_over_group.*
import per.goweii.anylayer.AnyLayer
import per.goweii.anylayer.Layer
import splitties.toast.createToast

/**
 * 群转让
 */
class MakeOverGroupActivity : BaseActionBarActivity() {

    companion object {
        private const val GROUP_ID = "group_id"

        @JvmStatic
        fun start(context: Context, groupId: Int) {
            Intent(context, MakeOverGroupActivity::class.java).also {
                it.putExtra(GROUP_ID, groupId)
                context.startActivity(it)
            }
        }
    }

    private val viewModel: IMViewModel by viewModels()
    var groupId: Int = 0

    /**
     * The adapter and the index bar both hold this one instance, so getData clears and refills it
     * instead of replacing it.
     */
    private val list: MutableList<RelevanceEntity> = mutableListOf()
    private var decoration: TitleItemDecoration? = null

    private val adapter by lazy { FriendAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_make_over_group)
        setActionBarTitle("转让群聊")
        // Without the extra, the id falls back to 0 and all requests use it.
        groupId = intent.getIntExtra(GROUP_ID, 0)
        okBtn.setOnClickListener {
            if (adapter.selectItem == null) {
                createToast("请选择一名成员", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            } else {

                // The nickname is read when the button is tapped, so the dialog names whoever is
                // selected at that moment.
                val str = "确定要把群转让给【" + adapter.selectItem?.relevanceNickName + "】吗?"
                AnyLayer.dialog(this).contentView(R.layout.dialog_simple_layout)
                        .backgroundColorRes(R.color.dialog_bg)
                        .gravity(Gravity.CENTER).bindData { layer: Layer ->
                            layer.getView<TextView>(R.id.hint2).text = str

                            layer.getView<TextView>(R.id.ok).setOnClickListener {
                                viewModel.transferGroup(groupId, adapter.selectItem!!.relevanceId) {
                                    createToast(it.message, Toast.LENGTH_SHORT).show()
                                    // Only code 1000 counts as success. Any other code just shows
                                    // the server message and leaves the screen open.
                                    if (it.code == 1000) {
                                        postEvent(EventMessage.EventState.UPDATE_GROUP_OK, "")
                                        finish()
                                    }
                                }
                                // The dialog closes as soon as the request is sent, without
                                // waiting for the callback.
                                layer.dismiss()
                            }
                        }.onClickToDismiss(R.id.cancel)
                        .show()
            }
        }

        searchEdit.setOnEditorActionListener({ _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    closeSoftKeyInput(this)
                    getData()
                }
            }
            // Returning false leaves the editor's default handling of the action in place.
            false
        })

        searchEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Each edit starts a new member query, so several can be in flight at once. The
                // keyword check in getData drops stale replies.
                getData()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        initRecyclerView()
        getData()

    }

    private fun getData() {
        val keyword = searchEdit.text.toString()
        viewModel.getAllGroupMembers(groupId, keyword) {
            // Ignores a reply whose keyword no longer matches the box, so an older slower response
            // cannot overwrite newer results.
            if (keyword != searchEdit.text.toString()) return@getAllGroupMembers
            list.clear()
            loge("成员列表: " + it.data3.size)
            for (info in it.data3) {
                val groupInfo = RelevanceEntity()
                groupInfo.relevanceId = info.relevanceId
                groupInfo.relevanceImage = info.relevanceImage
                groupInfo.relevanceNickName = info.relevanceNickName
                val pinyin: String = Pinyin.toPinyin(info.relevanceNickName, "")
                // An empty nickname has no first character and falls back to '#'.
                val char = pinyin.toCharArray().firstOrNull() ?: '#'
                // Only a Latin letter becomes a section tag. For example, a converted name
                // starting with '7' or '_' is grouped under "#".
                val tag = if (char in 'a'..'z' || char in 'A'..'Z') char.toString() else "#"
                groupInfo.baseIndexTag = tag
                loge("拼音 $char")
                list.add(groupInfo)
            }
            adapter.setList(list)
            // The old decoration is removed first, otherwise each search would add another set of
            // section headers on top.
            if (decoration != null) {
                recyclerView.removeItemDecoration(decoration!!)
            }

            decoration = TitleItemDecoration(this, list)
            recyclerView.addItemDecoration(decoration!!)
        }
    }

    private fun initRecyclerView() {
        val mLayoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = mLayoutManager
        recyclerView.adapter = adapter

        // Chained setters configure the index bar to scroll the same layout manager over the
        // shared list.
        indexBar.setmPressedShowTextView(tvSideBarHint)//设置HintTextView
                .setNeedRealIndex(false)//不使用真实的索引
                .setmLayoutManager(mLayoutManager)//设置RecyclerView的LayoutManager
                .setmSourceDatas(list)//设置数据源

    }

    inner class FriendAdapter : BaseQuickAdapter<RelevanceEntity, BaseViewHolder>(R.layout.item_sel_friend_list_layout, list) {
        var selectItem: RelevanceEntity? = null

        override fun convert(holder: BaseViewHolder, item: RelevanceEntity) {
            loadImage(item.relevanceImage, holder.getView<ImageView>(R.id.icon))
            holder.setText(R.id.name, item.relevanceNickName)
            val checkBox = holder.getView<CheckBox>(R.id.checkbox)
            // Ticks only the row equal to selectItem, which makes the check boxes act as a single
            // choice.
            checkBox.isChecked = selectItem == item
            checkBox.setOnClickListener {
                selectItem = item
                // Rebinds every row so that the previously ticked box is cleared.
                notifyDataSetChanged()
            }

        }
    }

}
