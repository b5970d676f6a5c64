/*
 * Shows a paged, pull-to-refresh list of articles for the type value passed through newInstance.
 * Both a refresh and a load-more request go through getData, which advances pageNo and asks the
 * ViewModel for that page. The callback replaces the list on page 1 and appends on later pages.
 * pageNo and loadGeneration are shared by these paths: a refresh resets the page and bumps the
 * generation, so callbacks from earlier loads are dropped. The inner Adapter picks a row layout
 * from each article's type and opens the detail screen on click.
 */
package com.valtabex.android.shengtangfeng.ui.article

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
import com.valtabex.android.common.imageloader.GlideImageEngine
import com.valtabex.android.common.loadImage
import com.valtabex.android.common.shortTime
import com.valtabex.android.common.widget.nine.SimpleNineGridLayout
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.ArticleEntity
import com.valtabex.android.shengtangfeng.getEmptyView
import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.maning.imagebrowserlibrary.MNImageBrowser
import kotlinx.android.synthetic.main.fragment_article_child_layout.*
import java.util.ArrayList

class ArticleChildFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {

    private val viewModel: ArticleViewModel by viewModels()

    /**
     * Holds the last page requested, with 0 meaning none yet; getData increments it before use, so
     * the first request asks for page 1.
     */
    private var pageNo = 0
    /**
     * Bumped on each refresh; a callback holding an older value belongs to a superseded load and
     * is ignored.
     */
    private var loadGeneration = 0
    private val adapter: Adapter by lazy { Adapter() }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_article_child_layout, container, false)
    }

    /**
     * The first load reuses the refresh path, so it fetches page 1 and replaces the adapter data.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initRecyclerView()
        onRefresh()
    }

    private fun initRecyclerView() {
        refreshLayout?.apply {
            setColorSchemeColors(resources.getColor(R.color.colorPrimary))
        }
        refreshLayout.setOnRefreshListener(this)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter
        adapter.setEmptyView(getEmptyView(R.mipmap.ic_article_empty, "暂无文章"))
        adapter.loadMoreModule.setOnLoadMoreListener {
            getData()
        }
        adapter.loadMoreModule.checkDisableLoadMoreIfNotFullPage()
    }

    override fun onRefresh() {
        pageNo = 0
        // Bumping the generation makes any page callback still pending from before this refresh
        // return early.
        loadGeneration++
        getData()
    }

    private fun getData() {
        // The page is advanced before the request and captured in page, so later increments do not
        // change which page this callback handles.
        pageNo++
        val page = pageNo
        val generation = loadGeneration
        // requireArguments throws if the fragment was not built with arguments; a missing type
        // falls back to 0.
        viewModel.articlePage(page, requireArguments().getInt(TYPE, 0)) {
            if (generation != loadGeneration) return@articlePage
            stopRefresh()
            // Page 1 replaces the list, as after a refresh; later pages append.
            if (page == 1) {
                adapter.setNewInstance(it.list)
            } else {
                adapter.addData(it.list)
            }
            // Load-more ends only when the page just loaded equals totalPage; with totalPage 3,
            // the callback for page 3 marks the end of the list.
            if (it.totalPage == page) {
                adapter.loadMoreModule.loadMoreEnd(false)
            }
        }
    }

    /**
     * Hides the refresh spinner after 800 ms, re-enables load-more and reports the current
     * load-more request as finished.
     */
    private fun stopRefresh() {
        refreshLayout?.apply {
            postDelayed({
                isRefreshing = false
            }, 800)
        }
        adapter.loadMoreModule.apply {
            isEnableLoadMore = true
            loadMoreComplete()
        }
    }

    /**
     * Chooses the row layout from ArticleEntity.type: 1 is text only, 2 a single image and 3 an
     * image grid.
     */
    inner class Adapter : BaseDelegateMultiAdapter<ArticleEntity, BaseViewHolder>(), LoadMoreModule {
        init {
            setMultiTypeDelegate(object : BaseMultiTypeDelegate<ArticleEntity>() {
                override fun getItemType(data: List<ArticleEntity>, position: Int): Int {
                    return data[position].type
                }
            })
            getMultiTypeDelegate()?.addItemType(2, R.layout.item_article_single_image_layout)
                ?.addItemType(3, R.layout.item_article_multi_image_layout)
                ?.addItemType(1, R.layout.item_article_text_layout)
        }

        override fun convert(holder: BaseViewHolder, item: ArticleEntity) {
            holder.setText(R.id.title, item.title)
                .setText(R.id.desc, "${item.publisher}  ${item.publishDate.shortTime}  ${item.commentNum}评论")
            when (holder.itemViewType) {
                1 -> {
                    holder.getView<TextView>(R.id.content).text = item.summary
                }
                2 -> {
                    val imageView = holder.getView<ImageView>(R.id.image1)
                    // Only the first image is shown, and an empty imageList would make this index
                    // fail.
                    item.imageList[0].loadImage(imageView)
                }
                3 -> {
                    val simpleNineGridLayout = holder.getView<SimpleNineGridLayout>(R.id.image1)
                    //图片的回调
                    simpleNineGridLayout.setListener { _, currentPosition, _, list, imageView ->
                        val mnImageBrowser = MNImageBrowser.with(requireActivity())
                            .setCurrentPosition(currentPosition)//设置当前位置
                            .setImageEngine(GlideImageEngine())//设置图片加载引擎
                        // A tap on a grid cell opens a full-screen browser over the whole URL
                        // list, starting at the tapped index.
                        mnImageBrowser.setImageList(list as ArrayList<String>).setFullScreenMode(true) //是否全屏
                            .show(imageView) //展示控件
                    }
                    simpleNineGridLayout.setItemPosition(holder.layoutPosition) //设置当前位置
                    simpleNineGridLayout.urlList = (item.imageList)
                }

            }
            // A click anywhere on the row opens ArticleDetailsActivity with the article id under
            // the key "id".
            holder.itemView.setOnClickListener {
                Internals.internalStartActivity(
                    activity!!,
                    ArticleDetailsActivity::class.java,
                    arrayOf("id" to item.id)
                )
            }

        }
    }


    companion object {
        /**
         * The argument key is written by newInstance and read in getData.
         */
        private const val TYPE = "type"
        fun newInstance(type: Int) = ArticleChildFragment().apply {
            arguments = Bundle().apply {
                putInt(TYPE, type)
            }
        }

    }
}
