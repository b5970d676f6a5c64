/*
 * Runs an article search screen: the search field's query is sent to ArticleViewModel one page at
 * a time, and the results fill a RecyclerView that picks one of three row layouts from each
 * article's type. While there are no results, the adapter's empty view shows two keyword lists.
 * One is the search history, which is saved as JSON in local cache. The other is the recommended
 * keywords from App.articleKeywords. Tapping a keyword in either list puts it in the field and
 * starts a new search. onRefresh resets paging, getData asks for the next page, and stopRefresh
 * ends the spinner and load-more state after each response.
 */
package com.valtabex.android.shengtangfeng.ui.article

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.valtabex.android.common.Internals
import com.valtabex.android.common.closeSoftKeyInput
import com.valtabex.android.common.fix8Crash
import com.valtabex.android.common.getLocalCache
import com.valtabex.android.common.getShortTime
import com.valtabex.android.common.imageloader.GlideImageEngine
import com.valtabex.android.common.isTranslucentOrFloating
import com.valtabex.android.common.loadImage
import com.valtabex.android.common.localCache
import com.valtabex.android.common.toJson
import com.valtabex.android.common.utils.SystemBarHelper
import com.valtabex.android.common.widget.nine.SimpleNineGridLayout
import com.valtabex.android.shengtangfeng.App
import com.valtabex.android.shengtangfeng.KeywordAdapter
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.ArticleEntity
import com.valtabex.android.shengtangfeng.api.CacheListEntity
import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.gson.Gson
import com.maning.imagebrowserlibrary.MNImageBrowser
import kotlinx.android.synthetic.main.activity_article_search.*

class ArticleSearchActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener {

    private val adapter by lazy { Adapter() }
    private val viewModel: ArticleViewModel by viewModels()
    // The last page requested; 0 means none yet, and because getData increments before calling,
    // the first request always asks for page 1.
    private var pageNo: Int = 0
    // Search history, newest first; the same instance is handed to keywordAdapter through
    // setNewInstance, so changes made here show once notifyDataSetChanged is called.
    private val keywordList: MutableList<String> = mutableListOf()
    private val recommendedList: MutableList<String> = mutableListOf()
    private val keywordAdapter by lazy { KeywordAdapter() }
    private val recommendedAdapter by lazy { KeywordAdapter() }
    private val list: MutableList<ArticleEntity> = mutableListOf()
    // These two views come from the inflated empty view and stay null until initRecyclerView runs,
    // so every use goes through ?.
    private var historyLayout: LinearLayout? = null
    private var searchEmptyLayout: LinearLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so that it applies when the window's views are
        // created.
        setTheme(R.style.AppTheme)
        fix8Crash(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_article_search)
        back_layout.setOnClickListener {
            onBackPressed()
        }
        SystemBarHelper.immersiveStatusBar(this, 0f)
        SystemBarHelper.setHeightAndPadding(this, toolbar)
        // The icon hides while the field has focus and returns on focus loss only when the text is
        // blank, so a typed query keeps it hidden.
        searchEdit.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                searchIcon.visibility = View.GONE
            } else {
                if (searchEdit.text.isBlank()) {
                    searchIcon.visibility = View.VISIBLE
                }
            }
        }
        searchEdit.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    closeSoftKeyInput(this)
                    if (searchEdit.text.isNotBlank()) {
                        // Removing before inserting moves a repeated keyword to the front; e.g.
                        // history [b, a] searching "a" becomes [a, b], not [a, b, a].
                        if (keywordList.contains(searchEdit.text.toString())) {
                            keywordList.remove(searchEdit.text.toString())
                        }
                        keywordList.add(0, searchEdit.text.toString())
                        historyLayout?.visibility = View.VISIBLE
                        keywordAdapter.notifyDataSetChanged()
                        // The history is saved under "article_search_list" after every non-blank
                        // search, so it is there on the next start.
                        localCache(this, "article_search_list", CacheListEntity(keywordList).toJson())
                    }
                    searchEmptyLayout?.visibility = View.VISIBLE
                    onRefresh()
                }
            }
            // Returning false leaves the action unconsumed, so the default editor handling still
            // runs.
            false
        }
        initRecyclerView()
    }

    override fun setRequestedOrientation(requestedOrientation: Int) {
        // On Android O and later, an orientation request is dropped when the activity is
        // translucent or floating; every other case passes to the superclass.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isTranslucentOrFloating(this)) {
            return
        }
        super.setRequestedOrientation(requestedOrientation)
    }

    // Shared by swipe-to-refresh, the search action and keyword taps; resetting pageNo to 0 makes
    // the next response page 1, which replaces the adapter data.
    override fun onRefresh() {
        list.clear()
        pageNo = 0
        getData()
    }

    private fun initRecyclerView() {
        refreshLayout?.setColorSchemeColors(resources.getColor(R.color.colorPrimary))
        refreshLayout.setOnRefreshListener(this)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        adapter.loadMoreModule.setOnLoadMoreListener {
            getData()
        }
        adapter.loadMoreModule.checkDisableLoadMoreIfNotFullPage()
        // Inflated with no parent and given to the adapter at the end of this method, so history
        // and recommendations appear whenever the result list is empty.
        val empty = View.inflate(this, R.layout.empty_article_layout, null)
        val historyRecycler = empty.findViewById<RecyclerView>(R.id.historyRecycler)
        historyLayout = empty.findViewById(R.id.historyLayout)
        searchEmptyLayout = empty.findViewById(R.id.search_empty_layout)
        empty.findViewById<TextView>(R.id.clean).setOnClickListener {
            localCache(this, "article_search_list", "")
            keywordList.clear()
            historyLayout?.visibility = View.GONE
            keywordAdapter.notifyDataSetChanged()
        }
        historyRecycler.layoutManager = FlexboxLayoutManager(this)
        val string = getLocalCache(this, "article_search_list", "")
        if (string.isNotBlank()) {
            // The stored JSON has the CacheListEntity shape written by the search action, so it
            // reads back as the same keyword list.
            val cacheNewsList = Gson().fromJson(string, CacheListEntity::class.java).list
            keywordList.addAll(cacheNewsList)
        }
        historyRecycler.adapter = keywordAdapter
        keywordAdapter.setNewInstance(keywordList)
        keywordAdapter.setOnItemClickListener { _, _, position ->
            searchEdit.setText(keywordAdapter.data[position])
            onRefresh()
        }
        if (keywordList.isEmpty()) {
            historyLayout?.visibility = View.GONE
        } else {
            historyLayout?.visibility = View.VISIBLE
        }
        val recommendedRecycler = empty.findViewById<RecyclerView>(R.id.recommendedRecycler)
        recommendedRecycler.layoutManager = FlexboxLayoutManager(this)
        // Recommended keywords are copied once per onCreate; later changes to App.articleKeywords
        // are not seen here.
        recommendedList.addAll(App.articleKeywords)
        recommendedRecycler.adapter = recommendedAdapter
        recommendedAdapter.setNewInstance(recommendedList)
        recommendedAdapter.setOnItemClickListener { _, _, position ->
            searchEdit.setText(recommendedAdapter.data[position])
            onRefresh()
        }
        keywordAdapter.setOnItemClickListener { _, _, position ->
            searchEdit.setText(keywordAdapter.data[position])
            onRefresh()
        }
        adapter.setEmptyView(empty)
    }

    private fun getData() {
        // The page number is captured so a late response can be recognised; e.g. load-more asks
        // for page 3, the user refreshes and pageNo becomes 1, and when page 3 arrives, 3 != 1 and
        // it is dropped.
        pageNo++
        val page = pageNo
        viewModel.articleSearchPage(pageNo, searchEdit.text.toString()) {
            if (page != pageNo) return@articleSearchPage
            stopRefresh()
            // Page 1 replaces the rows and later pages append, so a refresh never mixes old and
            // new results.
            if (pageNo == 1) {
                adapter.setNewInstance(it.list)
            } else {
                adapter.addData(it.list)
            }
            // E.g. with totalPage 3, pages 1 and 2 append and keep load-more on; page 3 marks the
            // end so no further request is made.
            if (it.totalPage == pageNo) {
                adapter.loadMoreModule.loadMoreEnd(false)
            }
            // An empty adapter after a response shows the "no results" part of the empty view.
            if (adapter.data.isEmpty()) {
                searchEmptyLayout?.visibility = View.VISIBLE
            }
        }
    }

    private fun stopRefresh() {
        refreshLayout?.let {
            // The spinner is cleared after 800 ms, posted on refreshLayout, while load-more is
            // re-enabled and completed at once.
            it.postDelayed({
                it.isRefreshing = false
            }, 800)
        }
        adapter.loadMoreModule.isEnableLoadMore = true
        adapter.loadMoreModule.loadMoreComplete()
    }

    // Inner so that its click handlers can start activities from this screen; LoadMoreModule
    // supplies loadMoreModule.
    inner class Adapter :
        BaseDelegateMultiAdapter<ArticleEntity, BaseViewHolder>(), LoadMoreModule {
        init {
            setMultiTypeDelegate(object : BaseMultiTypeDelegate<ArticleEntity>() {
                // The row type is ArticleEntity.type, and it must match one of the types
                // registered below.
                override fun getItemType(data: List<ArticleEntity>, position: Int): Int =
                    data[position].type
            })
            // item types: 2 single image, 3 multi image, 1 text only
            getMultiTypeDelegate()
                ?.addItemType(2, R.layout.item_article_single_image_layout)
                ?.addItemType(3, R.layout.item_article_multi_image_layout)
                ?.addItemType(1, R.layout.item_article_text_layout)
        }

        override fun convert(holder: BaseViewHolder, item: ArticleEntity) {
            holder
                .setText(R.id.title, item.title)
                .setText(
                    R.id.desc, item.publisher + "  " + getShortTime(item.publishDate) + "  " + item.commentNum + "评论"
                )
            when (holder.itemViewType) {
                3 -> {
                    holder.getView<SimpleNineGridLayout>(R.id.nineGrid).apply {
                        // Opens a full-screen image browser at the tapped index i2, over the image
                        // list given by the grid.
                        setListener { _, i2, _, list, view ->
                            MNImageBrowser
                                .with(this@ArticleSearchActivity)
                                .setCurrentPosition(i2)
                                .setImageEngine(GlideImageEngine())
                                .setImageList(list as ArrayList<String>)
                                .setFullScreenMode(true)
                                .show(view)
                        }
                        // The row position and URLs are set after the listener on every bind,
                        // because rows are recycled between articles.
                        setItemPosition(holder.layoutPosition)
                        setUrlList(item.imageList)
                    }
                }
                2 -> {
                    val image = holder.getView<ImageView>(R.id.image1)
                    // Only the first image is shown, so a type 2 article needs at least one entry
                    // in imageList.
                    loadImage(item.imageList[0], image)
                }
                1 -> {
                    holder.getView<TextView>(com.chad.library.R.id.content).text = item.summary
                }
            }
            holder.itemView.setOnClickListener {
                // Each row opens ArticleDetailsActivity with the article id passed under the key
                // "id".
                Internals.internalStartActivity(
                    this@ArticleSearchActivity,
                    ArticleDetailsActivity::class.java,
                    arrayOf("id" to item.id)
                )
            }
        }
    }
}
