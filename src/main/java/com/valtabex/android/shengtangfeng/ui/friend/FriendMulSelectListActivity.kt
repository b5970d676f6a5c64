/*
 * Lets the user pick several friends from a contact list and sends them back to the calling
 * activity. Each search-key press or text change calls getData. It asks IMViewModel for contacts
 * matching the search text, flattens the letter groups into list, and refreshes the adapter, the
 * sticky letter headers and the side index bar, which all share that one list object. Tapping a
 * row toggles it in selectList, which the horizontal head strip also shows, and the OK button
 * returns selectList as the result.
 */
package com.valtabex.android.shengtangfeng.ui.friend

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.ImageView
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
import com.valtabex.android.shengtangfeng.ui.chat.IMViewModel
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import kotlinx.android.synthetic.main.activity_friend_mul_select_list.*
import splitties.toast.toast

/**
 * 选择好友
 */
class FriendMulSelectListActivity : BaseActionBarActivity() {

    /**
     * A new decoration is built on every load; the previous one is kept here so it can be removed
     * first.
     */
    private var decoration: TitleItemDecoration? = null
    private var actionTitle: String = ""

    /**
     * Flattened contacts from the latest search; the adapter, the index bar and the decoration all
     * read this same object.
     */
    private val list = mutableListOf<RelevanceEntity>()
    /**
     * Current picks, in tap order; it is also the head strip's data, so changing it in place
     * updates both lists.
     */
    private val selectList = arrayListOf<RelevanceEntity>()
    private val adapter: FriendAdapter by lazy {
        FriendAdapter()
    }
    private val viewModel: IMViewModel by viewModels()
    private val headAdapter: HeadAdapter by lazy {
        HeadAdapter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_friend_mul_select_list)
        // The title extra is required: launching without it makes this !! throw.
        val title: String = intent.getStringExtra(TITLE)!!
        actionTitle = title
        setActionBarTitle(title)
        okBtn.setOnClickListener {
            // The result is only sent once at least one friend is picked; otherwise the screen
            // stays open with a hint.
            if (selectList.isEmpty()) {
                toast("至少选择一名好友")
                return@setOnClickListener
            }
            val intent = intent
            // The chosen entities go back on the launching intent under the extra "friend".
            intent.putExtra("friend", selectList)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        searchEdit.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                closeSoftKeyInput(this@FriendMulSelectListActivity)
                getData()
            }
            // Returning false lets the editor's default action handling still run.
            return@setOnEditorActionListener false
        }
        searchEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Starts a fetch on every text change; with the search key as well, requests can
                // overlap, and getData drops replies for outdated text.
                getData()
            }

        })
        initRecyclerView()
        getData()
    }

    private fun getData() {
        // Clear in place rather than reassign: the adapter and indexBar both hold this same list
        // object, so a new instance would leave them showing stale data. It is cleared when the
        // reply arrives, and a reply for an outdated search text is ignored.
        val keyword = searchEdit.text.toString()
        viewModel.getContacts(0, keyword) {
            if (keyword != searchEdit.text.toString()) return@getContacts
            list.clear()
            it.forEach { baseIndexEntity ->
                baseIndexEntity.list.forEach { relevance ->
                    val relevanceEntity = RelevanceEntity()
                    relevanceEntity.relevanceId = relevance.relevanceId
                    relevanceEntity.relevanceNickName = relevance.relevanceNickName
                    relevanceEntity.relevanceImage = relevance.relevanceImage
                    // The group letter is copied onto each row, so a group A with two contacts
                    // becomes two consecutive rows tagged A.
                    relevanceEntity.baseIndexTag = baseIndexEntity.letter
                    list.add(relevanceEntity)
                }
            }
            loge("list: ${list.size}")
            adapter.setList(list)
            // Removing the old decoration first keeps a single set of sticky headers on the list.
            if (decoration != null) {
                recyclerView.removeItemDecoration(decoration!!)
            }
            // 设置吸顶 titlebar
            decoration =
                TitleItemDecoration(this@FriendMulSelectListActivity, list)
            recyclerView.addItemDecoration(decoration!!)
        }
    }

    private fun initRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = adapter

        indexBar.setmPressedShowTextView(tvSideBarHint)//设置HintTextView
            .setNeedRealIndex(false)//设置是否需要真实的索引
            .setmLayoutManager(linearLayoutManager)//设置RecyclerView的LayoutManager
            .setmSourceDatas(list)

        headRecycler.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        headRecycler.adapter = headAdapter
        // Passes selectList itself, not a copy, so clickCheck only needs to notify the head strip
        // after changing it.
        headAdapter.setNewInstance(selectList)
    }

    companion object {
        const val FRIEND_KEY = "friend2"
        const val SELECT_FRIEND = 111
        private const val TITLE = "title"

        //跳转方法
        @JvmStatic
        fun start(
            context: Activity, actionTitle: String
        ) {
            // Uses SELECT_FRIEND as the request code, which the caller matches when the result
            // arrives.
            Internals.internalStartActivityForResult(
                context,
                FriendMulSelectListActivity::class.java,
                SELECT_FRIEND,
                arrayOf(TITLE to actionTitle)
            )
        }
    }

    private inner class FriendAdapter :
        BaseQuickAdapter<RelevanceEntity, BaseViewHolder>(R.layout.item_sel_friend_list_layout, list) {
        override fun convert(holder: BaseViewHolder, item: RelevanceEntity) {
            loadImage(item.relevanceImage, holder.getView<ImageView>(R.id.accountAvatarIv))
            holder.setText(R.id.name, item.relevanceNickName)
            holder.itemView.setOnClickListener{
                clickCheck(item)
            }
            holder.getView<CheckBox>(R.id.checkbox).apply {
                // Selection is checked with contains, so whether a pick stays ticked after a new
                // search reloads fresh entity objects depends on how RelevanceEntity defines
                // equality.
                isChecked = selectList.contains(item)
                setOnClickListener {
                    clickCheck(item)
                }
            }
        }

        private fun clickCheck(item: RelevanceEntity) {
            if (selectList.contains(item)) {
                selectList.remove(item)
            } else {
                selectList.add(item)
            }
            // Refreshes the head strip, the count label (a second pick shows 确定(2)) and every row,
            // so a checkbox that flipped itself on tap is redrawn from selectList.
            headAdapter.notifyDataSetChanged()
            okBtn.text = "确定(${selectList.size})"
            notifyDataSetChanged()
        }
    }
}
