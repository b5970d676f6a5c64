/*
 * Shows the blocked contacts with a count and lets each one be restored. getData asks the view
 * model for contacts with argument 2, writes the size as the count and replaces the adapter's
 * rows. A row's restore button calls addOrRemoveBlack with 0, toasts the response message and
 * reloads through getData only when the code is 1000. Tapping an avatar opens that contact's home
 * page.
 */
package com.valtabex.android.shengtangfeng.ui.chat

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valtabex.android.common.base.BaseActionBarActivity
import com.valtabex.android.common.loadImage
import com.valtabex.android.common.widget.CircleImageView
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.RelevanceEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import splitties.toast.toast

class BlackListActivity : BaseActionBarActivity() {

    private val viewModel: IMViewModel by viewModels()

    private val adapter: Adapter by lazy {
        Adapter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_black_list)
        setActionBarTitle("黑名单")
        initRecyclerView()
        // Loads once on creation. Later reloads come only after a successful restore.
        getData()
    }

    private fun getData() {
        viewModel.getContacts(2) {
            // Count and rows come from the same callback, so three entries show "3人".
            findViewById<TextView>(R.id.count).text = it.size.toString() + "人"
            adapter.setList(it)
        }
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    inner class Adapter :
        BaseQuickAdapter<RelevanceEntity, BaseViewHolder>(R.layout.item_black_list_layout) {
        override fun convert(holder: BaseViewHolder, item: RelevanceEntity) {
            loadImage(item.relevanceImage, holder.getView<ImageView>(R.id.headImage))
            val head = holder.getView<CircleImageView>(R.id.headImage).apply {
                setOnClickListener {
                    // The numeric id is turned into a string for the home page launcher.
                    ChatHomePageActivity.start(this@BlackListActivity, item.relevanceId.toString())
                }
            }
            holder.setText(R.id.name, item.relevanceNickName)
            holder.getView<TextView>(R.id.recover).setOnClickListener {
                viewModel.addOrRemoveBlack(item.relevanceId, 0) {
                    toast(it.message)
                    // Reloading the whole list removes the restored row and updates the count
                    // together. With any other code, both stay unchanged.
                    if (it.code == 1000) {
                        getData()
                    }
                }
            }
        }
    }
}
