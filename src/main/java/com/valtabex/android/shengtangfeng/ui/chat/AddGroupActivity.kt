/*
 * Searches groups by the text typed into the search box and lets the user send a join request for
 * a result. Pressing the keyboard's search action hides the keyboard and calls getData, which
 * hands the query to the view model and replaces the adapter's rows with the callback's results.
 * Each row's apply button opens a verification dialog. Its confirm button passes the row's id and
 * the typed remark to applyGroup, which shows the response message as a toast.
 */
package com.valtabex.android.shengtangfeng.ui.chat

import android.os.Bundle
import android.view.Gravity
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.allen.library.shape.ShapeTextView
import com.valtabex.android.common.base.BaseActionBarActivity
import com.valtabex.android.common.closeSoftKeyInput
import com.valtabex.android.common.loadImage
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.FriendEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.othershe.combinebitmap.CombineBitmap
import com.othershe.combinebitmap.layout.DingLayoutManager
import com.tuyenmonkey.textdecorator.TextDecorator
import per.goweii.anylayer.AnyLayer
import per.goweii.anylayer.Layer
import splitties.toast.toast

class AddGroupActivity : BaseActionBarActivity() {

    /**
     * Shared by getData and applyGroup, and both pass 1 as the last argument of their view model
     * calls.
     */
    private val viewModel: IMViewModel by viewModels()

    /**
     * Created on first access, which happens in initRecyclerView during onCreate.
     */
    private val adapter: Adapter by lazy {
        Adapter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_group)
        setActionBarTitle("加入群聊")
        initRecyclerView()
        // Only the search action starts a request. Returning false leaves the action unconsumed,
        // so the editor's default handling still runs.
        findViewById<EditText>(R.id.searchEdit).setOnEditorActionListener { v, actionId, event ->
            if(actionId == EditorInfo.IME_ACTION_SEARCH){
                closeSoftKeyInput(this)
                getData()
            }
            false
        }
    }

    private fun getData(){
        // The box text is read at call time, so an empty query is sent as is. setList replaces all
        // rows rather than appending.
        viewModel.searchFriendOrGroup(findViewById<EditText>(R.id.searchEdit).text.toString(),1){
            adapter.setList(it)
        }
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    /**
     * 加群申请
     */
    private fun applyGroup(targetId: Int, remark: String) {
        // The outcome is reported only as a toast of the response message, and the list is not
        // reloaded.
        viewModel.addFriendOrGroup(targetId,remark,1) {
            toast(it.message)
        }
    }

    inner class Adapter :
        BaseQuickAdapter<FriendEntity, BaseViewHolder>(R.layout.item_add_group_layout) {
        override fun convert(holder: BaseViewHolder, item: FriendEntity) {
            holder.setText(R.id.name, item.name).setText(R.id.groupId, "群号: ${item.groupNum}")
            val list = mutableListOf<String>()
            // A comma in head marks several image URLs to merge into one avatar. For example,
            // "a,b," splits into a, b and an empty string; the empty entry is removed, and two
            // URLs are merged.
            if (item.head.contains(",")) {
                val images = item.head.split(",").toMutableList()
                images.remove("")
                // Only the first four URLs are used, so six URLs keep indices 0 to 3.
                if (images.size >= 4) {
                    for (i in 0..3) {
                        list.add(images[i])
                    }
                } else {
                    list.addAll(images)
                }
                // The click listener below captures list, so the dialog reuses these same URLs.
                CombineBitmap.init(this@AddGroupActivity).setLayoutManager(
                    DingLayoutManager()
                ).setSize(35).setUrls(*list.toTypedArray())
                    .setImageView(holder.getView(R.id.headImage)).build()
            }else{
                // Without a comma, head is loaded as one image and list stays empty.
                loadImage(item.head, holder.getView<ImageView>(R.id.headImage))
            }

            // The search text is read again at bind time. Editing the box without searching
            // changes the highlight on rows bound afterwards.
            if (findViewById<EditText>(R.id.searchEdit).text.isNotBlank()){
                TextDecorator.decorate(holder.getView(R.id.name), item.name).setTextColor(
                    R.color.red,findViewById<EditText>(R.id.searchEdit).text.toString()).build()
            }
            val applyAdd = holder.getView<ShapeTextView>(R.id.applyAdd).apply {
                this.setOnClickListener {
                    // The dialog cannot be closed by an outside touch or the back key, so only
                    // cancel or confirm dismiss it.
                    AnyLayer.dialog(this@AddGroupActivity)
                        .contentView(R.layout.dialog_add_verification_layout)
                        .backgroundColorRes(R.color.dialog_bg)
                        .gravity(Gravity.CENTER)
                        .cancelableOnTouchOutside(false)
                        .cancelableOnClickKeyBack(false)
                        .bindData(object : Layer.DataBinder {
                            override fun bindData(layer: Layer) {
                                // list is filled only in the comma branch above, so an empty list
                                // falls back to loading head as a single image.
                                if (!list.isNullOrEmpty()){
                                    CombineBitmap.init(this@AddGroupActivity).setLayoutManager(
                                        DingLayoutManager()
                                    ).setSize(35).setUrls(*list.toTypedArray())
                                        .setImageView(layer.getView(R.id.headImage)).build()

                                }else{
                                    loadImage(item.head, layer.getView<ImageView>(R.id.headImage))
                                }
                                layer.getView<TextView>(R.id.title).text = "申请加群"
                                layer.getView<TextView>(R.id.name).text = item.name.toString()
                                layer.getView<TextView>(R.id.groupCode).text =
                                    "群号: ${item.groupNum}"
                                layer.getView<TextView>(R.id.cancel).setOnClickListener {
                                    layer.dismiss()
                                }
                                // The remark field is looked up once, and its text is read only
                                // when confirm is clicked.
                                val remark = layer.getView<EditText>(R.id.edit)
                                layer.getView<TextView>(R.id.confirm).setOnClickListener {
                                    applyGroup(item.id, remark.text.toString())
                                    // The dialog closes right after the request is sent, before
                                    // any response arrives; the toast comes later from the
                                    // callback.
                                    layer.dismiss()
                                }
                            }
                        }).show()
                }
            }
        }
    }
}
