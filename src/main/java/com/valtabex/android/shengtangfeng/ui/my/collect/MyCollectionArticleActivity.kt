/*
 * Shows the user's collected articles as a paged list with pull-to-refresh and load-more. Creating
 * the activity sets up the list and calls onRefresh, which resets the page counter and runs
 * getData. getData asks the view model for the next page. Its callback drops replies that are no
 * longer current, then either replaces or extends the list and ends load-more on the last page.
 * The inner adapter chooses a layout from each article's type and opens the article's details when
 * a row is tapped.
 */
package com.valtabex.android.shengtangfeng.ui.my.collect

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.valtabex.android.common.Internals
import com.valtabex.android.common.base.BaseActionBarActivity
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
import kotlinx.android.synthetic.main.activity_my_collection_article.*

class MyCollectionArticleActivity : BaseActionBarActivity(), SwipeRefreshLayout.OnRefreshListener {
    // Holds the last page requested, and 0 before any request. getData increments it before
    // asking, so the first request is for page 1.
    private var pageNo = 0

    private val adapter by lazy { Adapter() }
    private val viewModel: CollectionViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_collection_article)
        setActionBarTitle("我的收藏")

        initRecyclerView()

        // Loads the first page straight away, the same way a pull-to-refresh does.
        onRefresh()
    }

    private fun initRecyclerView() {

        refreshLayout?.setColorSchemeColors(
            resources.getColor(R.color.colorPrimary)
        )
        refreshLayout.setOnRefreshListener(this)
        recyclerView.apply {
            this.layoutManager = LinearLayoutManager(this@MyCollectionArticleActivity)
            this.adapter = this@MyCollectionArticleActivity.adapter
        }
        adapter.setEmptyView(getEmptyView(this, R.mipmap.ic_empty_collection, "暂无收藏"))
        adapter.loadMoreModule.setOnLoadMoreListener {
            getData()
        }
        adapter.loadMoreModule.checkDisableLoadMoreIfNotFullPage()

    }

    override fun onRefresh() {
        // Resetting to 0 makes getData request page 1, and that reply replaces the whole list
        // instead of appending.
        pageNo = 0
        getData()
    }

    private fun getData() {
        // The page is bumped before the call and copied into page for the callback. For example,
        // if a refresh happens while page 3 is loading, pageNo becomes 1 and the late page-3 reply
        // is ignored.
        pageNo++
        val page = pageNo
        viewModel.pageFavoritesArticle(page) {
            // A reply for a page other than the one last requested belongs to an earlier request.
            if (page != pageNo) return@pageFavoritesArticle
            stopRefresh()
            // Page 1 replaces the adapter's data, and any later page is added to the end.
            if (page == 1) {
                adapter.setNewInstance(it.list)
            } else {
                adapter.addData(it.list)
            }
            // Load-more ends only when this page equals totalPage exactly. This runs after
            // stopRefresh, so the end state is not undone by the re-enable there.
            if (it.totalPage == page) {
                adapter.loadMoreModule.loadMoreEnd(false)
            }
        }
    }

    private fun stopRefresh() {
        refreshLayout?.let {
            // The spinner is cleared 800 ms after the reply arrives, not immediately.
            it.postDelayed({
                it.isRefreshing = false
            }, 800)
        }
        // Every accepted reply re-enables load-more and marks the current load-more as finished.
        adapter.loadMoreModule.isEnableLoadMore = true
        adapter.loadMoreModule.loadMoreComplete()
    }

    inner class Adapter : BaseDelegateMultiAdapter<ArticleEntity, BaseViewHolder>(),
        LoadMoreModule {
        init {
            // The article's type picks the layout: 1 text, 2 single image, 3 multiple images
            setMultiTypeDelegate(object : BaseMultiTypeDelegate<ArticleEntity>() {
                override fun getItemType(data: List<ArticleEntity>, position: Int): Int {
                    // Returns the article's type unchanged, so it has to be one of the types
                    // registered below (1, 2 or 3).
                    return data[position].type
                }
            })
            getMultiTypeDelegate()
                ?.addItemType(2,R.layout.item_article_single_image_layout)
                ?.addItemType(3,R.layout.item_article_multi_image_layout)
                ?.addItemType(1,R.layout.item_article_text_layout)
        }

        override fun convert(holder: BaseViewHolder, item: ArticleEntity) {
            holder.setText(R.id.title, item.title).setText(
                R.id.desc,
                item.publisher + "  " + item.publishDate.getShortTime() + "  " + item.commentNum + "评论"
            )
            when (holder.itemViewType) {
                2 -> {
                    val image1 = holder.getView<ImageView>(R.id.image1)
                    // Reads the first image, so a type 2 article is expected to carry at least one
                    // image.
                    item.imageList[0].loadImage(image1)
                }
                3 -> {
                    val nineGrid = holder.getView<SimpleNineGridLayout>(R.id.layout_nine_grid_1)
                    // Tapping a grid image opens a full-screen browser over that article's image
                    // list, starting at the tapped position.
                    nineGrid.setListener { _, position, _, list, imageView ->
                        MNImageBrowser.with(this@MyCollectionArticleActivity)
                            .setCurrentPosition(position)
                            .setImageEngine(GlideImageEngine())
                            .setImageList(list as ArrayList<String>)
                            .setFullScreenMode(true)
                            .show(imageView)
                    }
                    // Passes the row's current layout position to the grid.
                    nineGrid.setItemPosition(holder.layoutPosition)
                    nineGrid.setUrlList(item.imageList)

                }
                1 -> {
                    // Text-only articles show their summary in place of images.
                    holder.getView<TextView>(com.chad.library.R.id.content).text = item.summary
                }
            }
            // Any row opens ArticleDetailsActivity with the article's id under the key "id".
            holder.itemView.setOnClickListener {
                Internals.internalStartActivity(
                    this@MyCollectionArticleActivity,
                    ArticleDetailsActivity::class.java,
                    arrayOf("id" to item.id)
                )
            }




        }

    }
}
