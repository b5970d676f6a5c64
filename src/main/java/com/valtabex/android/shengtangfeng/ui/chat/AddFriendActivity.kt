/*
 * Searches for users and sends friend requests. Pressing the keyboard's search action hides the
 * keyboard and passes the typed text, with 0, to IMViewModel.searchFriendOrGroup, whose callback
 * replaces the list. Each row can open the user's home page or a confirmation dialog. Confirming
 * the dialog sends the typed remark and the user id through addFriend, which shows the returned
 * message as a toast.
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
import com.allen.library.shape.ShapeTextView
import com.valtabex.android.common.base.BaseActionBarActivity
import com.valtabex.android.common.closeSoftKeyInput
import com.valtabex.android.common.loadImage
import com.valtabex.android.common.widget.CircleImageView
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.FriendEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tuyenmonkey.textdecorator.TextDecorator
import kotlinx.android.synthetic.main.activity_add_friend.*
import per.goweii.anylayer.AnyLayer
import splitties.toast.toast

class AddFriendActivity : BaseActionBarActivity() {
    private val viewModel: IMViewModel by viewModels()
    private val adapter: Adapter by lazy { Adapter() }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_friend)
        setActionBarTitle("添加好友")
        initRecyclerView()
        // Returning false leaves the event unconsumed, so the editor's default handling still runs
        // after a search.
        searchEdit.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                closeSoftKeyInput(this)
                viewModel.searchFriendOrGroup(
                    searchEdit.text.toString(),
                    0
                ) { list ->
                    adapter.setList(list)
                }
            }
            false
        }

    }

    /**
     * Called from the adapter's dialog; the toast text comes from the view model callback's
     * result, not from local state.
     */
    fun addFriend(remark: String, userId: Int) {
        viewModel.addFriendOrGroup(userId, remark, 0) {
            toast(it.message)
        }
    }

    private fun initRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
    }

    /**
     * Inner, so rows can read searchEdit and call addFriend on the enclosing activity.
     */
    inner class Adapter :
        BaseQuickAdapter<FriendEntity, BaseViewHolder>(R.layout.item_add_friend_layout) {
        override fun convert(holder: BaseViewHolder, item: FriendEntity) {
            //item_add_friend_layout
            holder.setText(R.id.name, item.name)
                .setText(R.id.account, item.account)
            item.headImage.loadImage(holder.getView<ImageView>(R.id.headImage))

            // The numeric id is passed as a string to the home page screen.
            holder.getView<CircleImageView>(R.id.headImage).setOnClickListener {
                ChatHomePageActivity.start(this@AddFriendActivity, item.id.toString())
            }
            holder.getView<ShapeTextView>(R.id.addBtn).setOnClickListener {
                // The dialog cannot be closed by tapping outside or pressing back, so it closes
                // only through cancel or confirm.
                AnyLayer.dialog(this@AddFriendActivity)
                    .contentView(R.layout.dialog_add_verification_layout)
                    .backgroundColorRes(R.color.dialog_bg)
                    .gravity(Gravity.CENTER)
                    .cancelableOnTouchOutside(false)
                    .cancelableOnClickKeyBack(false)
                    .bindData { layer ->
                        item.headImage.loadImage(layer.getView<ImageView>(R.id.headImage))
                        (layer.getView<TextView>(R.id.name) as TextView).text = item.name
                        (layer.getView<TextView>(R.id.account) as TextView).text = "ID: ${item.account}"
                        (layer.getView<TextView>(R.id.cancel) as TextView).setOnClickListener {
                            layer.dismiss()
                        }
                        (layer.getView<TextView>(R.id.confirm) as TextView).setOnClickListener {
                            addFriend(
                                (layer.getView<EditText>(R.id.remark) as EditText).text.toString(),
                                item.id
                            )
                            // Dismisses right after sending, without waiting for the request's
                            // result.
                            layer.dismiss()
                        }
                    }
                    .show()
            }
            // Uses the box's text at bind time, not the query that produced the list, so rows
            // bound after an edit highlight the new text. A blank box skips highlighting.
            if (!searchEdit.text.isBlank()) {
                TextDecorator
                    .decorate(holder.getView<TextView>(R.id.name), item.name)
                    .setTextColor(R.color.red, searchEdit.text.toString())
                    .build();
            }
        }
    }

}
