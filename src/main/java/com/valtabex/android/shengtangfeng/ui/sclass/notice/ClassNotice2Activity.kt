/*
 * Shows a paged list of class notices with pull-to-refresh, load-more, an image grid and
 * class-name tags per notice, plus a delete dialog. onCreate wires the list and calls onRefresh,
 * which resets pageNo and calls getData; each load-more call also goes through getData, which
 * advances pageNo and fetches that page via the view model. Page 1 replaces the adapter's data and
 * later pages are appended. A successful delete posts NOTICE_REFRESH, and on receiving that event
 * the activity reloads from page 1.
 */
package com.valtabex.android.shengtangfeng.ui.sclass.notice

import android.os.Bundle
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.valtabex.android.common.Internals
import com.valtabex.android.common.base.BaseActionBarActivity
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.common.imageloader.GlideImageEngine
import com.valtabex.android.common.widget.nine.SimpleNineGridLayout
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.ClassNoticeEntity
import com.valtabex.android.shengtangfeng.getEmptyView
import com.valtabex.android.shengtangfeng.ui.sclass.ClassViewModel
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ctetin.expandabletextviewlibrary.ExpandableTextView
import com.maning.imagebrowserlibrary.MNImageBrowser
import per.goweii.anylayer.AnyLayer
import splitties.toast.toast

class ClassNotice2Activity : BaseActionBarActivity(), SwipeRefreshLayout.OnRefreshListener {
    internal val viewModel by viewModels<ClassViewModel>()
    /**
     * Last page requested; 0 means none yet, so the next getData asks for page 1.
     */
    private var pageNo = 0
    private val adapter by lazy {
        ClassNoticeAdapter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_class_notice2)
        setActionBarTitle("通知")
        setConfirmButtonOnClickListener(R.mipmap.ic_add_w) {
            Internals.internalStartActivity(this, PublishNoticeActivity::class.java)
        }
        initRecyclerView()
        // onRefresh doubles as the initial load because it resets pageNo before fetching.
        onRefresh()
    }

    override fun onEventMessage(message: EventMessage) {
        when (message.state) {
            //刷新通知
            EventMessage.EventState.NOTICE_REFRESH -> {
                onRefresh()
            }
            else -> {}
        }
    }

    override fun onRefresh() {
        pageNo = 0
        getData()
    }

    private fun getData() {
        // The pre-increment advances pageNo and captures the requested page in a local, so the
        // callback compares against the page it asked for; e.g. pageNo 2 requests page 3.
        val page = ++pageNo
        viewModel.getMyInform(page) {
            stopRefresh()
            if (page == 1) {
                adapter.setNewInstance(it.list)
            } else {
                adapter.addData(it.list)
            }
            // Load-more is ended only when totalPage equals exactly the page just loaded;
            // otherwise the next scroll to the end calls getData again.
            if (it.totalPage == page) {
                adapter.loadMoreModule.loadMoreEnd(false)
            }
        }
    }

    /**
     * Runs first in every response callback, so the loadMoreEnd call in getData comes after
     * loadMoreComplete here.
     */
    private fun stopRefresh() {
        val refreshLayout = findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
        // The spinner is hidden 800 ms after the response instead of at once.
        refreshLayout?.postDelayed({
            refreshLayout.isRefreshing = false
        }, 800)
        // Load-more is re-enabled and marked complete on every response, including page 1 after a
        // pull-to-refresh.
        adapter.loadMoreModule.isEnableLoadMore = true
        adapter.loadMoreModule.loadMoreComplete()
    }

    private fun initRecyclerView() {
        findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(this)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter.setEmptyView(getEmptyView(this, R.mipmap.ic_empty_wrong, "暂无通知"))
        adapter.loadMoreModule.setOnLoadMoreListener {
            getData()
        }
        adapter.loadMoreModule.checkDisableLoadMoreIfNotFullPage()
    }

    inner class ClassNoticeAdapter :
        BaseQuickAdapter<ClassNoticeEntity, BaseViewHolder>(R.layout.item_class_notice2_layout),
        LoadMoreModule {
        override fun convert(holder: BaseViewHolder, item: ClassNoticeEntity) {
            val contentTv = holder.getView<ExpandableTextView>(R.id.content)

            val nineGrid = holder.getView<SimpleNineGridLayout>(R.id.nineGridLayout)
            // Tapping an image opens a full-screen browser at the tapped position, using the
            // grid's URL list.
            nineGrid.setListener { _, position, _, urls, draweeView ->
                MNImageBrowser.with(this@ClassNotice2Activity)
                    .setCurrentPosition(position).setImageEngine(GlideImageEngine())
                    .setImageList(urls as ArrayList<String>)
                    .setFullScreenMode(true)
                    .show(draweeView)
            }
            nineGrid.setItemPosition(holder.layoutPosition)
            // With a blank images string, the grid is given an empty list for this row.
            if (item.images.isNotBlank()) {
                val images = mutableListOf<String>()
                // Example: "a,b," splits to [a, b, ""], and remove("") drops the first empty
                // entry, giving [a, b]; a value with no comma is used whole as one URL.
                if (item.images.contains(",")) {
                    val urls = item.images.split(",").toMutableList()
                    urls.remove("")
                    images.addAll(urls)
                } else {
                    images.addAll(mutableListOf(item.images))
                }
                nineGrid.setUrlList(images)
            } else {
                nineGrid.setUrlList(mutableListOf())
            }
            contentTv.setContent(item.content)
            holder.setText(R.id.createTimeTv, item.createTime)
            // With null tails, the class-name list is cleared for this row.
            item.tails?.let {
                // A new horizontal layout manager and ClassNameAdapter are created on every bind
                // of the row.
                val recyclerView = holder.getView<RecyclerView>(R.id.classNameRecycler)
                recyclerView.layoutManager =
                    LinearLayoutManager(
                        this@ClassNotice2Activity,
                        RecyclerView.HORIZONTAL,
                        false
                    )
                recyclerView.adapter = ClassNameAdapter(it.classNames)
            }
            // Rows are recycled, so without this a row with null tails would keep the class names
            // of the notice it last showed.
            if (item.tails == null) {
                holder.getView<RecyclerView>(R.id.classNameRecycler).adapter = null
            }
            val deleteView = holder.getView<ImageView>(R.id.delete)
            deleteView.setOnClickListener {
                AnyLayer.dialog(this@ClassNotice2Activity)
                    .contentView(R.layout.dialog_simple_layout)
                    .backgroundColorRes(R.color.dialog_bg)
                    .gravity(Gravity.CENTER)
                    .bindData {
                        it.getView<TextView>(R.id.hint2).text = "确定要删除吗?"
                        // The dialog is dismissed right after the delete request is sent, without
                        // waiting for the response.
                        it.getView<TextView>(R.id.ok).setOnClickListener { _ ->
                            viewModel.deleteMyInform(item.id) {
                                this@ClassNotice2Activity.toast(it.message)
                                // The server message is toasted in every case, but only code 1000
                                // triggers the refresh event.
                                if (it.code == 1000) {
                                    postEvent(EventMessage.EventState.NOTICE_REFRESH, "")
                                }
                            }
                            it.dismiss()
                        }
                    }
                    .onClickToDismiss(com.cretin.www.cretinautoupdatelibrary.R.id.cancel)
                    .show()
            }
        }
    }

    /**
     * Copies the given names into its own mutable list and binds each one to a single text view.
     */
    private inner class ClassNameAdapter(list: List<String>) :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_class_name_layout, list.toMutableList()) {
        override fun convert(holder: BaseViewHolder, item: String) {
            holder.setText(R.id.name, item)
        }
    }
}
