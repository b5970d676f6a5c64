/*
 * Lists the user's liked articles in a paged list with pull-to-refresh. Each row's layout depends
 * on the article's type. Refresh resets the page counter, and getData asks MyLikeViewModel for the
 * next page. Its callback ignores stale replies, replaces or appends rows, and ends load-more once
 * the last page arrives. Tapping a row opens the article details screen.
 */
package com.valtabex.android.shengtangfeng.ui.my.like

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.valtabex.android.common.Internals
import com.valtabex.android.common.base.BaseFragment
import com.valtabex.android.common.getShortTime
import com.valtabex.android.common.imageloader.GlideImageEngine
import com.valtabex.android.common.loadImage
import com.valtabex.android.common.widget.nine.SimpleNineGridLayout
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.ArticleEntity
import com.valtabex.android.shengtangfeng.getEmptyView
import com.valtabex.android.shengtangfeng.ui.article.ArticleDetailsActivity
import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.maning.imagebrowserlibrary.MNImageBrowser
import kotlinx.android.synthetic.main.fragment_article_child_layout.*

class MyLikeArticleFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {

    // Holds the number of the last page requested, where 0 means none yet, so the next getData
    // asks for page 1.
    private var pageNo = 0
    private val adapter: Adapter by lazy { Adapter() }
    private val viewModel: MyLikeViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_article_child_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initRecyclerView()
        // The first load goes through onRefresh so it always starts at page 1.
        onRefresh()
    }

    private fun initRecyclerView() {
        refreshLayout?.apply {
            setColorSchemeColors(resources.getColor(R.color.colorPrimary))
        }
        refreshLayout.setOnRefreshListener(this)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter
        adapter.setEmptyView(getEmptyView(R.mipmap.ic_like_empty, "暂无点赞"))
        adapter.loadMoreModule.setOnLoadMoreListener {
            getData()
        }
        adapter.loadMoreModule.checkDisableLoadMoreIfNotFullPage()
    }

    override fun onRefresh() {
        pageNo = 0
        getData()
    }

    private fun getData() {
        pageNo++
        val page = pageNo
        viewModel.pageAccoladeArticle(page) {
            // Drops a reply for a page that is no longer the latest request; for example, if a
            // refresh sets pageNo back to 1 while page 3 is loading, the page 3 reply is ignored.
            if (page != pageNo) return@pageAccoladeArticle
            stopRefresh()
            // Page 1 replaces the whole list so a refresh clears old rows, and later pages are
            // appended.
            if (pageNo == 1) {
                adapter.setNewInstance(it.list)
            } else {
                adapter.addData(it.list)
            }
            // Checked only for equality: with totalPage 3, load-more ends once page 3 arrives, and
            // false keeps the end footer shown.
            if (it.totalPage == pageNo) {
                adapter.loadMoreModule.loadMoreEnd(false)
            }
        }
    }

    private fun stopRefresh() {
        refreshLayout?.let {
            // The refresh spinner is cleared 800 ms later rather than at once.
            it.postDelayed({
                it.isRefreshing = false
            }, 800)
        }
        // Re-enables load-more and marks the current load done, so the next scroll to the bottom
        // can fetch again.
        adapter.loadMoreModule.isEnableLoadMore = true
        adapter.loadMoreModule.loadMoreComplete()
    }

    inner class Adapter : BaseDelegateMultiAdapter<ArticleEntity, BaseViewHolder>(), LoadMoreModule {

        init {
            setMultiTypeDelegate(
                object : BaseMultiTypeDelegate<ArticleEntity>() {

                    override fun getItemType(data: List<ArticleEntity>, position: Int): Int {
                        // The article's own type field picks which layout registered below is
                        // used.
                        return data[position].type
                    }

                }
            )
            // Type 2 is a single image, 3 is a nine-grid of images, and 1 is text only.
            getMultiTypeDelegate()?.addItemType(2, R.layout.item_article_single_image_layout)
                ?.addItemType(3, R.layout.item_article_multi_image_layout)
                ?.addItemType(1, R.layout.item_article_text_layout)
        }

        override fun convert(holder: BaseViewHolder, item: ArticleEntity) {
            holder
                .setText(R.id.title, item.title)
                .setText(R.id.desc, item.publisher + "  " + getShortTime(item.publishDate) + "  " + item.commentNum + "评论")


            // Type-specific views are filled only for the three registered types; title and
            // description above are shared by all.
            when (holder.itemViewType) {
                1 -> {
                    //文本类型
                    holder.getView<TextView>(R.id.content).text = item.summary
                }
                2 -> {
                    //单图类型
                    val imageView = holder.getView<ImageView>(R.id.image1)
                    // Only the first image is shown; type 2 articles need at least one entry in
                    // imageList.
                    loadImage(item.imageList[0], imageView)
                }
                3 -> {
                    //多图类型
                    val nineLayout = holder.getView<SimpleNineGridLayout>(R.id.nineLayout)
                    // A tap opens the full-screen browser over the grid's whole image list,
                    // starting at the tapped position.
                    nineLayout.setListener { _, position, _, imageList, imageView ->
                        MNImageBrowser.with(requireActivity())
                            .setCurrentPosition(position)
                            .setImageEngine(GlideImageEngine())
                            .setImageList(imageList as java.util.ArrayList<String>)
                            .setFullScreenMode(true)
                            .show(imageView) //被点击的ImageView
                    }

                    nineLayout.itemPosition = holder.layoutPosition
                    nineLayout.setUrlList(item.imageList)
                }
            }
            holder.itemView.setOnClickListener {
                // Passes the article id under the key id to the details screen.
                Internals.internalStartActivity(activity!!, ArticleDetailsActivity::class.java, arrayOf("id" to item.id))
            }
        }

    }

}
