/*
 * Shows the strings in Constant.imageList as a vertical list of images with pull-to-refresh.
 * initRecyclerView() registers this activity as the refresh listener, so every refresh gesture
 * goes to onRefresh. It also installs the adapter, which loads each item into the row's image
 * view.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import android.os.Bundle
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.valtabex.android.common.Constant
import com.valtabex.android.common.loadImage
import com.valtabex.android.common.base.BaseActionBarActivity
import com.valtabex.android.common.widget.SpacingItemDecoration
import com.valtabex.android.shengtangfeng.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import kotlinx.android.synthetic.main.activity_class_remind.*

class ClassRemindActivity : BaseActionBarActivity(), SwipeRefreshLayout.OnRefreshListener {
    // Built on first use in initRecyclerView, over the list held in Constant.imageList.
    private val adapter: Adapter by lazy {
        Adapter(Constant.imageList)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_class_remind)
        setActionBarTitle("提醒")
        initRecyclerView()
    }

    private fun initRecyclerView() {
        refreshLayout.setOnRefreshListener(this)
        recyclerView.layoutManager = LinearLayoutManager(this)
        // Adds a spacing of 15 between rows through SpacingItemDecoration.
        recyclerView.addItemDecoration(SpacingItemDecoration(15))
        recyclerView.adapter = adapter
    }

    override fun onRefresh() {

    }


    private inner class Adapter(list: MutableList<String>) :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_class_remind_layout, list) {
        /**
         * Called once for each visible row; it hands that row's string to loadImage, which fills
         * the R.id.image view.
         */
        override fun convert(holder: BaseViewHolder, item: String) {
            loadImage(item, holder.getView<ImageView>(R.id.image))
        }
    }
}
