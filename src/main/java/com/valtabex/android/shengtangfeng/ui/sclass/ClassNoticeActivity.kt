/*
 * Shows a paged list of notices for one class, whose id comes from the "id" extra. onCreate reads
 * the id and asks for the first page, then wires the RecyclerView. onRefresh resets the page
 * counter, and getData advances it and requests that page from the view model. The callback either
 * replaces or appends the adapter's items. Pull-to-refresh and load-more both go through getData,
 * and each response stops the spinner and re-enables load-more, marking the end once the last page
 * arrives.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.valtabex.android.common.base.BaseActionBarActivity
import com.valtabex.android.common.imageloader.GlideImageEngine
import com.valtabex.android.common.widget.nine.SimpleNineGridLayout
import com.valtabex.android.common.loadImage
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.getEmptyView
import com.valtabex.android.shengtangfeng.api.ClassNoticeEntity
import com.valtabex.android.shengtangfeng.ui.chat.ChatHomePageActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ctetin.expandabletextviewlibrary.ExpandableTextView
import com.maning.imagebrowserlibrary.MNImageBrowser
import kotlinx.android.synthetic.main.activity_class_notice.*

class ClassNoticeActivity : BaseActionBarActivity(), SwipeRefreshLayout.OnRefreshListener {

    companion object {
        @JvmStatic
        fun start(context: Context,id:Int) {
            // Stores the class id under the "id" key that init reads back.
            val intent = Intent(context, ClassNoticeActivity::class.java).apply {
                putExtra("id",id)
            }
            context.startActivity(intent)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_class_notice)
        setActionBarTitle("班级通知")
        init()
        initRecyclerView()
    }
    private var classId = 0
    private val viewModel: ClassViewModel by viewModels()

    private val adapter by lazy {
        ClassNoticeAdapter()
    }
    private fun init() {
        // A missing extra gives 0, which is passed unchanged to the view model request.
        classId = intent.getIntExtra("id", 0)
        onRefresh()

    }
    // Holds the last page requested; 0 means none yet, so the next getData asks for page 1.
    private var pageNo = 0

    // Resetting to 0 makes getData fetch page 1, which replaces the list instead of appending to
    // it.
    override fun onRefresh() {
        pageNo = 0

        getData()
    }

    private fun getData() {
        //分页获取班级通知
        pageNo++
        val page = pageNo
        viewModel.getclassInformById(classId,page){
            // stopRefresh runs before the end check, so on the last page loadMoreEnd below
            // overrides the loadMoreComplete it sets.
            stopRefresh()
            // Page 1 replaces the whole list, as after a refresh; a later page, such as page 3, is
            // appended.
            if (page==1){
                adapter.setNewInstance(it.list)
            }else{
                adapter.addData(it.list)
            }
            // For example, with totalPage 3, loading stops after page 3 arrives.
            if (it.totalPage==page){
                adapter.loadMoreModule.loadMoreEnd()
            }
        }
    }
    private fun stopRefresh() {
        refreshLayout?.let {
            // The spinner is hidden 800 ms after the response, not at once.
            it.postDelayed({
                it.isRefreshing = false
            }, 800)
        }
        adapter.loadMoreModule.isEnableLoadMore = true
        adapter.loadMoreModule.loadMoreComplete()
    }


    private fun initRecyclerView() {
        refreshLayout.setOnRefreshListener(this)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        adapter.setEmptyView(getEmptyView(this, R.mipmap.ic_empty_wrong, "暂无通知"))
        // Scrolling to the bottom calls getData, which fetches pageNo + 1.
        adapter.loadMoreModule.setOnLoadMoreListener { getData() }
        adapter.loadMoreModule.checkDisableLoadMoreIfNotFullPage()


    }
    private inner class ClassNoticeAdapter : BaseQuickAdapter<ClassNoticeEntity, BaseViewHolder>(R.layout.item_class_notice_layout),
            LoadMoreModule {
        override fun convert(holder: BaseViewHolder, item: ClassNoticeEntity) {
            val content = holder.getView<ExpandableTextView>(R.id.content)
            val simpleNineGrid = holder.getView<SimpleNineGridLayout>(R.id.simpleNineGridLayout)
            // Tapping an image opens a full-screen browser over the row's whole URL list, starting
            // at the tapped position.
            simpleNineGrid.setListener { _, position, _, urlList, imageView ->
                MNImageBrowser.with(this@ClassNoticeActivity)
                        .setCurrentPosition(position)
                        .setImageEngine(GlideImageEngine())
                        .setImageList(urlList as java.util.ArrayList<String>)
                        .setFullScreenMode(true).show(imageView)
            }
            simpleNineGrid.itemPosition = holder.layoutPosition
            // images holds comma-separated URLs. For example, "a.jpg,b.jpg," splits into "a.jpg",
            // "b.jpg" and "", and that empty entry is removed. A single URL with no comma is used
            // as it is.
            if (item.images.isNotBlank()) {
                val imagesList = arrayListOf<String>()
                if (item.images.contains(",")) {
                    imagesList.addAll(item.images.split(",").toMutableList().also {
                        it.remove("")
                    })
                } else {
                    imagesList.addAll(mutableListOf(item.images))
                }

                simpleNineGrid.setUrlList(imagesList)
            } else {
                // The list is set even when it is blank, so a recycled row does not keep the
                // previous notice's images.
                simpleNineGrid.setUrlList(mutableListOf())
            }
            content.content = item.content
            holder.setText(R.id.name, item.createNickname)
                    .setText(R.id.time, item.createTime)
            item.createImage.loadImage(holder.getView<ImageView>(R.id.head))
            // Tapping the author header opens that author's chat home page, with createId passed
            // as a string.
            holder.getView<LinearLayout>(R.id.headLayout)
                    ?.setOnClickListener {
                        ChatHomePageActivity.start(this@ClassNoticeActivity, item.createId.toString())
                    }
        }
    }
}
