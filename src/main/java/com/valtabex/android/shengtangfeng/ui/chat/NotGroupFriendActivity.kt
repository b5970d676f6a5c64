/*
 * Lets the user pick friends to add to a group and returns the picks to the calling screen.
 * getData asks IMViewModel for friends matching the search text and rebuilds the shared list,
 * tagging each entry with the first letter of its pinyin so the index bar and section decoration
 * can group it. Tapping a row toggles it in selectList, which also backs the horizontal head
 * strip. The OK button returns selectList with RESULT_OK to the caller, which start() launches
 * with request code SELECT_FRIEND.
 */
package com.valtabex.android.shengtangfeng.ui.chat

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valtabex.android.common.Internals
import com.valtabex.android.common.base.BaseActionBarActivity
import com.valtabex.android.common.closeSoftKeyInput
import com.valtabex.android.common.loadImage
import com.valtabex.android.common.widget.index.TitleItemDecoration
import com.valtabex.android.shengtangfeng.HeadAdapter
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.RelevanceEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.github.promeg.pinyinhelper.Pinyin
import kotlinx.android.synthetic.main.activity_not_group_friend.*
import splitties.toast.createToast

//现在选中的好友并显示出来
class NotGroupFriendActivity : BaseActionBarActivity() {
    private var decoration: TitleItemDecoration? = null
    /**
     * Falls back to 0 when the launching intent carries no GROUP_ID extra.
     */
    private var groupId = 0
    private val list = mutableListOf<RelevanceEntity>()
    /**
     * Holds the chosen friends; the same instance is handed to headAdapter, so changes show there
     * once it is notified.
     */
    private val selectList = arrayListOf<RelevanceEntity>()
    private val adapter by lazy {
        FriendAdapter()
    }
    private val viewModel by viewModels<IMViewModel>()
    private val headAdapter by lazy {
        HeadAdapter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_not_group_friend)
        setActionBarTitle("添加群成员")
        groupId = intent.getIntExtra(GROUP_ID, 0)
        okBtn.setOnClickListener {
            if (selectList.isEmpty()) {
                createToast("至少选择一名好友", Toast.LENGTH_SHORT).show()
            } else {
                // The launching intent itself is reused as the result, with the selection stored
                // under FRIEND_KEY.
                intent.putExtra(FRIEND_KEY,selectList)
                setResult(RESULT_OK, intent)
                finish()
            }
        }
        // The search key hides the keyboard and reloads; returning false lets the default editor
        // action run as well.
        searchEdit.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    closeSoftKeyInput(this)
                    getData()
                }
            }
            false
        }
        // Every edit also reloads, so results follow typing without pressing search.
        searchEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                getData()
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

        })
        initRecyclerView()
        getData()
    }

    private fun getData() {
        // The list is cleared when the reply arrives. The adapter and the index bar hold this
        // same list, and a reply for an outdated search text is ignored.
        val keyword = searchEdit.text.toString()
        viewModel.getFriendList(groupId,keyword) {
            if (keyword != searchEdit.text.toString()) return@getFriendList
            list.clear()
            it.forEach { entity ->
                val relevanceEntity = RelevanceEntity()
                relevanceEntity.id = entity.id
                relevanceEntity.name = entity.name
                relevanceEntity.headImage = entity.headImage
                // The empty separator joins the syllables, so only the first character matters; an
                // empty name yields no character and falls back to '#'.
                val toPinyin = Pinyin.toPinyin(entity.name, "")
                val charArray = toPinyin.toCharArray()
                val firstChar = charArray.firstOrNull() ?: '#'
                // 拼音首字母作为索引，非字母归入 #
                val targetTag = if (firstChar in 'a'..'z') {
                    firstChar.toString()
                } else if (firstChar in 'A'..'Z') {
                    firstChar.toString()
                } else {
                    "#"
                }
                relevanceEntity.baseIndexTag = targetTag
                list.add(relevanceEntity)
            }
            loge("list: ${list.size}")
            adapter.setList(list)
            // The old decoration is removed first so section headers from earlier searches do not
            // stack on top of each other.
            decoration?.run {
                recyclerView.removeItemDecoration(this)
            }
            // The decoration is rebuilt around the refreshed list so its section headers follow
            // the new tags.
            decoration = TitleItemDecoration(this, list)
            recyclerView.addItemDecoration(decoration!!)
        }
    }

    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        // The index bar reads the same list object that getData refills, so it needs no re-binding
        // after each search.
        indexBar.setmPressedShowTextView(tvSideBarHint)
            .setNeedRealIndex(false)
            .setmLayoutManager(layoutManager)
            .setmSourceDatas(list)
        headRecycler.layoutManager=LinearLayoutManager(this,RecyclerView.HORIZONTAL,false)
        headRecycler.adapter=headAdapter
        headAdapter.setNewInstance(selectList)
    }

    private inner class FriendAdapter :
        BaseQuickAdapter<RelevanceEntity, BaseViewHolder>(R.layout.item_sel_friend_list_layout, list) {
        override fun convert(holder: BaseViewHolder, item: RelevanceEntity) {
            loadImage(item.headImage, holder.getView<ImageView>(R.id.headIv))
            holder.setText(com.valtabex.android.common.R.id.name, item.name)
            val cb = holder.getView<CheckBox>(R.id.checkbox)
            // Rows are recycled, so the check state is always reset from selectList instead of
            // kept on the view.
            cb.isChecked = selectList.contains(item)
            holder.itemView.setOnClickListener {
                clickCheck(item)
            }
            // The checkbox gets its own listener because it would otherwise consume the tap
            // without toggling the selection.
            cb.setOnClickListener {
                clickCheck(item)
            }
        }

        /**
         * Toggles membership, then refreshes the head strip, the count on the OK button and every
         * row, so a checkbox flipped by the tap is redrawn from selectList.
         */
        private fun clickCheck(item: RelevanceEntity) {
            if (selectList.contains(item)) {
                selectList.remove(item)
            } else {
                selectList.add(item)
            }
            headAdapter.notifyDataSetChanged()
            okBtn.text="确定(${selectList.size})"
            notifyDataSetChanged()
        }

    }
    companion object {
        private const val GROUP_ID = "group_id"
        /**
         * Request code passed to startActivityForResult; the caller compares it in
         * onActivityResult before reading FRIEND_KEY.
         */
        const val SELECT_FRIEND = 111
        const val FRIEND_KEY="friend"
        @JvmStatic
        fun start(context: Activity, groupId: Int) {
            Internals.internalStartActivityForResult(
                context,
                NotGroupFriendActivity::class.java,
                SELECT_FRIEND,
                arrayOf(GROUP_ID to groupId)
            )
        }
    }
}
