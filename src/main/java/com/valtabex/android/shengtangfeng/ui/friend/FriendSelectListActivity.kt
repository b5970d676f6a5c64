/*
 * Shows the user's contacts grouped by letter and lets them pick exactly one, which is sent back
 * to the caller as the activity result. getData asks the view model for contact groups and
 * flattens them into the shared list, tagging each entry with its group letter. That same list is
 * given to the adapter, the index bar and the title decoration. Tapping a row or its checkbox
 * stores the choice in selectItem and redraws every row. The OK button returns the choice only
 * once one exists.
 */
package com.valtabex.android.shengtangfeng.ui.friend

import android.app.Activity
import android.os.Bundle
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.allen.library.shape.ShapeButton
import com.valtabex.android.common.base.BaseActionBarActivity
import com.valtabex.android.common.loadImage
import com.valtabex.android.common.widget.index.IndexBar
import com.valtabex.android.common.widget.index.TitleItemDecoration
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.RelevanceEntity
import com.valtabex.android.shengtangfeng.ui.chat.IMViewModel
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import splitties.toast.toast

//选择好友列表
class FriendSelectListActivity : BaseActionBarActivity() {
    companion object {
        /**
         * Extra key under which the chosen RelevanceEntity is put into the result intent.
         */
        const val FRIEND_KEY = "friend"
        const val SELECT_FRIEND = 222
    }

    /**
     * The single chosen friend; it stays null until a row is tapped, and the OK button refuses to
     * finish while it is null.
     */
    private var selectItem: RelevanceEntity? = null
    /**
     * One flattened entry per friend, in the order the groups arrive.
     */
    private var list: MutableList<RelevanceEntity> = ArrayList()
    private val adapter: FriendAdapter by lazy { FriendAdapter() }
    private val viewModel by viewModels<IMViewModel>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_friend_select_list)

        // A null or blank "title" extra falls back to the default title.
        val title = intent.getStringExtra("title")
        setActionBarTitle(if (title.isNullOrBlank()) "选择好友" else title)
        // The adapter and index bar are set up before getData, so they exist when the contacts
        // arrive.
        initRecyclerView()

        findViewById<ShapeButton>(R.id.okBtn).setOnClickListener {
            if (selectItem == null) {
                toast("请选择一名好友")
                return@setOnClickListener
            }
            intent.putExtra(FRIEND_KEY, selectItem)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        getData()

    }

    private fun getData() {
        // Each friend is copied into a new entry with only its id, nickname and image, plus the
        // group letter as baseIndexTag; for example, a group "A" with two friends adds two entries
        // tagged "A".
        viewModel.getContacts(0) {
            it.forEach { indexBarEntity ->
                indexBarEntity.list.forEach { relevanceEntity ->
                    val re = RelevanceEntity()
                    re.relevanceId = relevanceEntity.relevanceId
                    re.relevanceNickName = relevanceEntity.relevanceNickName
                    re.relevanceImage = relevanceEntity.relevanceImage
                    re.baseIndexTag = indexBarEntity.letter
                    list.add(re)
                }
            }
            loge("list: ${list.size}")
            adapter.setNewInstance(list)
            // The section-title decoration is added only after the list has been filled.
            findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
                TitleItemDecoration(this@FriendSelectListActivity, list)
            )
        }
    }

    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        //indexbar
        findViewById<IndexBar>(R.id.indexBar).setmPressedShowTextView(
            findViewById<TextView>(
                R.id.tvSideBarHint
            )
        )//设置HintTextView
            .setNeedRealIndex(false)//设置需要真实的索引
            .setmLayoutManager(layoutManager)//设置RecyclerView的LayoutManager
            .setmSourceDatas(list)
    }

    inner class FriendAdapter :
        BaseQuickAdapter<RelevanceEntity, BaseViewHolder>(R.layout.item_sel_friend_list_layout, list) {
        override fun convert(holder: BaseViewHolder, item: RelevanceEntity) {
            item.relevanceImage.loadImage(holder.getView<ImageView>(R.id.avatar))
            holder.setText(com.valtabex.android.common.R.id.name, item.relevanceNickName)
            val select = holder.getView<CheckBox>(R.id.checkbox)

            // Rows are recycled, so every bind must reset the checked state; only the row whose
            // item equals selectItem stays checked.
            select.isChecked = selectItem == item
            // A full redraw unchecks the previously chosen row, which keeps the choice single;
            // tapping the checked box again leaves it checked.
            select.setOnClickListener {
                selectItem = item
                notifyDataSetChanged()
            }
            holder.itemView.setOnClickListener {
                selectItem = item
                notifyDataSetChanged()
            }
        }
    }
}
