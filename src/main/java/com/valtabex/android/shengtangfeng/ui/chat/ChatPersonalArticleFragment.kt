/*
 * Shows one user's articles as a paged list with pull-to-refresh and load-more. `newInstance`
 * stores the user id in the arguments, and `onViewCreated` reads it before the first load. Each
 * load goes through `getData`, which asks the view model for the next page. Page 1 replaces the
 * list, and later pages are appended. A response is dropped if a newer request has started since.
 * The adapter picks a layout from each item's type value.
 */
package com.valtabex.android.shengtangfeng.ui.chat

import android.os.Bundle
import android.view.View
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
import kotlinx.android.synthetic.main.fragment_chat_personal_article.*

class ChatPersonalArticleFragment : BaseFragment(R.layout.fragment_chat_personal_article),
    SwipeRefreshLayout.OnRefreshListener  {

    private val viewModel: IMViewModel by viewModels()
    // Last page number requested. 0 means nothing is requested yet, so the next `getData` asks for
    // page 1.
    private var pageNo = 0
    private var userId = ""

    private val adapter: Adapter by lazy { Adapter() }

    inner class Adapter : BaseDelegateMultiAdapter<ArticleEntity, BaseViewHolder>(), LoadMoreModule {
        init {
            setMultiTypeDelegate(object : BaseMultiTypeDelegate<ArticleEntity>() {
                // The item's own type value is the view type, matched against the layouts
                // registered below.
                override fun getItemType(data: List<ArticleEntity>, position: Int): Int = data[position].type
            })
            // 1: text only, 2: single image, 3: image grid
            getMultiTypeDelegate()?.addItemType(2, R.layout.item_article_single_image_layout)
                ?.addItemType(3,R.layout.item_article_multi_image_layout)
                ?.addItemType(1,R. layout.item_article_text_layout)

        }

        override fun convert(holder: BaseViewHolder, item: ArticleEntity) {
            holder.setText(R.id.title, item.title)
                    .setText(R.id.desc, "${item.publisher}  ${item.publishDate.getShortTime()}  ${item.commentNum}评论")

            when (holder.itemViewType) {
                1 -> {
                    holder.getView<TextView>(R.id.content).text = item.summary
                }
                2 -> {
                    val imageView = holder.getView<ImageView>(R.id.image1)
                    // Expects at least one URL in `imageList`; only the first one is shown.
                    item.imageList[0].loadImage(imageView)
                }
                3 -> {
                    holder.getView<SimpleNineGridLayout>(R.id.nineGridButton)
                        .run {
                            // Tapping a grid cell opens a full-screen browser over the grid's
                            // images, starting at the tapped index.
                            setListener { _, position, _, images, view ->
                                MNImageBrowser.with(requireActivity())
                                    .setCurrentPosition(position)
                                    .setImageEngine(GlideImageEngine())
                                    .setImageList(images as ArrayList<String>)
                                    .setFullScreenMode(true)
                                    .show(view)
                            }
                            // The grid receives the holder's current position along with the URLs.
                            setItemPosition(holder.layoutPosition)
                            setUrlList(item.imageList)
                        }


                }
            }

            // Any tap on the row opens the article details, passing the article id under the key
            // "id".
            holder.itemView.setOnClickListener {
                Internals.internalStartActivity(
                    activity!!,
                    ArticleDetailsActivity::class.java,
                    arrayOf("id" to item.id)
                )
            }

        }

    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initRecyclerView()
        userId = requireArguments().getString(USER_ID,"")
        onRefresh()
    }

    override fun onRefresh() {
        pageNo = 0
        // Load-more stays off while refreshing, so it cannot request a page while the counter
        // restarts. `stopRefresh` turns it back on.
        adapter.loadMoreModule.isEnableLoadMore = false
        getData()
    }

    private fun initRecyclerView() {
        refreshLayout.setOnRefreshListener(this)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter
        adapter.setEmptyView(getEmptyView(R.mipmap.ic_article_empty, "暂无文章"))
        adapter.loadMoreModule.setOnLoadMoreListener {
            getData()
        }
        adapter.loadMoreModule.checkDisableLoadMoreIfNotFullPage()
    }


    private fun getData() {
        // Pre-increment takes the next page. For example, after a refresh `pageNo` goes from 0 to
        // 1 and page 1 is requested.
        val page = ++pageNo
        viewModel.getUserArticle(userId,page) { pageEntity ->
            if (page != pageNo) return@getUserArticle
            stopRefresh()
            if (page == 1)
                adapter.setNewInstance(pageEntity.list)
            else
                adapter.addData(pageEntity.list)
            // Once the last page has arrived, load-more ends. For example, with `totalPage` 3 and
            // page 3 received, no further pages are requested. A `totalPage` of 0 also ends after
            // page 1.
            if (page >= pageEntity.totalPage)
                adapter.loadMoreModule.loadMoreEnd()
        }
    }

    private fun stopRefresh() {
        refreshLayout?.run {
            // Hides the refresh spinner 800 ms later, and only if the layout is not null.
            postDelayed({ isRefreshing = false }, 800)
        }
        adapter.loadMoreModule.isEnableLoadMore = true
        adapter.loadMoreModule.loadMoreComplete()
    }

    companion object {
        private const val USER_ID = "user_id"
        /**
         * Builds the fragment with the user id under `USER_ID`. `onViewCreated` reads it back,
         * with an empty string if absent.
         */
        fun newInstance(userId: String) =
            ChatPersonalArticleFragment().apply {
                val bundle =  Bundle()
                bundle.putString(USER_ID,userId)
                arguments = bundle
            }
    }
}
