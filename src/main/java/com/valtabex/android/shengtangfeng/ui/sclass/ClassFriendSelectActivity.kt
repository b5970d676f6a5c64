/*
 * Shows the user's friends so they can pick some to add to a class, then sends the picked ids for
 * that class. On create it reads the class id, sets up the lists and loads friends that match the
 * search text. Each reply is flattened into `list`, which the friend adapter, the side index bar
 * and the title decoration all use. Tapping a row adds it to or removes it from `selectList`,
 * which also feeds the horizontal header strip. The confirm button submits the selection and
 * closes the screen only when the reply code is 1000.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.allen.library.shape.ShapeButton
import com.valtabex.android.common.base.BaseActionBarActivity
import com.valtabex.android.common.closeSoftKeyInput
import com.valtabex.android.common.loadImage
import com.valtabex.android.common.widget.index.IndexBar
import com.valtabex.android.common.widget.index.TitleItemDecoration
import com.valtabex.android.shengtangfeng.HeadAdapter
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.RelevanceEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import splitties.toast.createToast

class ClassFriendSelectActivity : BaseActionBarActivity() {
    companion object {
        // 班级id
        private const val CLASS_ID = "class_id"

        /**
         * Puts the class id into the intent; onCreate reads it back and falls back to 0 when it is
         * missing.
         */
        @JvmStatic
        fun start(context: Context, classId: Int) {
            context.startActivity(
                Intent(context, ClassFriendSelectActivity::class.java).putExtra(CLASS_ID, classId)
            )
        }
    }

    private var decoration: TitleItemDecoration? = null
    /**
     * This same instance is given to FriendAdapter, IndexBar and each TitleItemDecoration, and
     * getData clears and refills it in place rather than replacing it.
     */
    private val list = mutableListOf<RelevanceEntity>()

    // 选中用户
    private val selectList = ArrayList<RelevanceEntity>()
    private val adapter: FriendAdapter by lazy {
        FriendAdapter()
    }
    private val viewModel: ClassViewModel by viewModels()
    private var classId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_class_friend_select)
        classId = intent.getIntExtra(CLASS_ID,0)
        setActionBarTitle("邀请班级成员")
        findViewById<ShapeButton>(R.id.okBtn).setOnClickListener {
            // Stops a request from being sent with no member ids.
            if (selectList.isEmpty()){
                createToast("至少选择一名好友").show()
                return@setOnClickListener
            }
            // Only the ids are sent. The message toast is shown for every reply, but the screen
            // closes only on code 1000.
            viewModel.addClassMembers(classId,selectList.map { it.id }.toMutableList(),{
                createToast(it.message).show()
                if (it.code == 1000){
                    finish()
                }
            })
        }
        // Returning false lets the editor go on with its default handling after the search action.
        findViewById<EditText>(R.id.searchEdit).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                closeSoftKeyInput()
                getData()
            }
            false
        }
        findViewById<EditText>(R.id.searchEdit).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            // Each edit starts a new fetch. A reply whose keyword no longer matches the field is
            // dropped in getData.
            override fun afterTextChanged(p0: Editable?) {
                getData()
            }

        })
        initRecyclerView()
        // The first load uses whatever text the search field holds at this point.
        getData()
    }

    private fun getData() {
        // The list is emptied and refilled when the fetch result arrives; a result for an
        // outdated search text is ignored.
        val keyword = findViewById<EditText>(R.id.searchEdit).text.toString()
        viewModel.classGetFriendList(classId,keyword,{
            if (keyword != findViewById<EditText>(R.id.searchEdit).text.toString()) return@classGetFriendList
            list.clear()
            // Each section's friends are copied into new entries tagged with the section letter.
            // For example, section A with two friends and section B with one give three entries
            // tagged A, A, B, in that order.
            it.forEach { section:RelevanceEntity ->   section.list.forEach {
                val s = RelevanceEntity()
                s.id = it.id
                s.nickname = it.nickname
                s.image = it.image
                s.exists = it.exists
                s.baseIndexTag = section.letter
                list.add(s)
            }
            }
            loge("list: "+list.size)
            adapter.setList(list)
            // Each fetch adds a new decoration, so the old one is removed first; without this, the
            // titles would be drawn once per earlier fetch.
            if (decoration!=null){
                findViewById<RecyclerView>(R.id.recyclerView).removeItemDecoration(decoration!!)
            }
            decoration = TitleItemDecoration(this, list)
            findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(decoration!!)
        })
    }

    private val headAdapter:HeadAdapter by lazy {
        HeadAdapter()
    }

    private fun initRecyclerView() {
        val manager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = manager
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // The index bar shares the list's layout manager and `list`, so picking a letter can
        // scroll the list.
        findViewById<IndexBar>(R.id.indexBar)
            .setmPressedShowTextView(findViewById<TextView>(R.id.tvSideBarHint)) //设置HintTextView
            .setNeedRealIndex(false) //设置是否需要真实的索引
            .setmLayoutManager(manager) //设置RecyclerView的LayoutManager
            .setmSourceDatas(list)

        findViewById<RecyclerView>(R.id.headRecycler).layoutManager = LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false)
        findViewById<RecyclerView>(R.id.headRecycler).adapter = headAdapter
        headAdapter.setNewInstance(selectList)
    }

    private inner class FriendAdapter : BaseQuickAdapter<RelevanceEntity, BaseViewHolder>(
        R.layout.item_sel_friend_list_layout,list
    ) {
        override fun convert(holder: BaseViewHolder, item: RelevanceEntity) {
            item.image.loadImage(holder.getView<ImageView>(R.id.imageView))
            holder.setText(R.id.name,item.nickname)
            holder.itemView.setOnClickListener {
                clickCheck(item)
            }
            val checkbox = holder.getView<CheckBox>(R.id.checkbox)
            // Views are reused, so the check state is set again on every bind from selectList. It
            // uses RelevanceEntity equality through contains.
            checkbox.isChecked = selectList.contains(item)
            checkbox.setOnClickListener {
                clickCheck(item)
            }
            // The label is shown only when `exists` is true, and hidden otherwise.
            holder.getView<TextView>(R.id.isAlready).visibility = if (item.exists){View.VISIBLE}else{View.GONE}
        }

        /**
         * Adds or removes the item from selectList. The button then shows the new count, for
         * example "确定 (2)" after picking two friends, and both adapters are fully refreshed.
         */
        private fun clickCheck(item:RelevanceEntity){
            if (selectList.contains(item)){
                selectList.remove(item)
            }else{
                selectList.add(item)
            }
            headAdapter.notifyDataSetChanged()
            findViewById<ShapeButton>(R.id.okBtn).setText("确定 (${selectList.size})")
            notifyDataSetChanged()
        }
    }

}
