/*
 * Shows a question search screen where a typed query or a tapped keyword starts a paged search
 * through QuestionViewModel, with results in a pull-to-refresh, load-more list. While the result
 * list is empty, the adapter shows an empty view holding the search history and the recommended
 * keywords. The history is stored as JSON under "learn_search_list" and is read back when the list
 * is set up. onRefresh resets the page counter, and getData advances it, so each request's
 * callback can drop answers for pages that are no longer current.
 */
package com.valtabex.android.shengtangfeng.ui.learn.search

import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.valtabex.android.common.Internals
import com.valtabex.android.common.base.BaseActivity
import com.valtabex.android.common.closeSoftKeyInput
import com.valtabex.android.common.getLocalCache
import com.valtabex.android.common.localCache
import com.valtabex.android.common.toJson
import com.valtabex.android.shengtangfeng.App
import com.valtabex.android.shengtangfeng.KeywordAdapter
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.CacheListEntity
import com.valtabex.android.shengtangfeng.api.QuestionEntity
import com.valtabex.android.shengtangfeng.ui.learn.question.QuestionViewModel
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_learn_search.*

class LearnSearchActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener{
    private val viewModel: QuestionViewModel by viewModels()
    // Created lazily with its own empty list; this adapter's data holds the results on screen.
    val adapter: Adapter by lazy { Adapter(ArrayList()) }
    // Set in initRecyclerView from the empty view, so it is null until then, which is why it is
    // accessed with safe calls.
    private var historyLayout: LinearLayout? = null
    private var searchEmptyLayout: LinearLayout? = null
    // History with the most recent query first; the same instance is given to keywordAdapter, so
    // edits show after notifyDataSetChanged.
    private val keywordList: MutableList<String> = ArrayList()
    private val recommendedList: MutableList<String> = ArrayList()
    private val keywordAdapter: KeywordAdapter by lazy { KeywordAdapter() }
    private val recommendedAdapter: KeywordAdapter by lazy { KeywordAdapter() }
    // Last page requested; 0 means none yet, so the next getData asks for page 1.
    private var pageNo = 0
    private val list: MutableList<QuestionEntity> = mutableListOf()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_learn_search)
        backLayout.setOnClickListener { onBackPressed() }
        searchEdit.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    closeSoftKeyInput(this)
                    // Removing an existing copy and then inserting at index 0 keeps one entry per
                    // query, e.g. history [a, b] and a search for b gives [b, a].
                    if (keywordList.contains(searchEdit.text.toString())) {
                        keywordList.remove(searchEdit.text.toString())
                    }
                    // Blank queries are not stored, but the search below still runs with them.
                    if (searchEdit.text.isNotBlank()) keywordList.add(0, searchEdit.text.toString())
                    historyLayout?.visibility = View.VISIBLE
                    searchEmptyLayout?.visibility = View.VISIBLE
                    keywordAdapter.notifyDataSetChanged()
                    // Saves the whole history each time, in the form initRecyclerView parses back.
                    localCache(this@LearnSearchActivity, "learn_search_list", toJson(CacheListEntity(keywordList)))
                    onRefresh()
                }
            }
            // Returning false does not mark the action as consumed.
            return@setOnEditorActionListener false
        }
        initRecyclerView()
    }

    private fun initRecyclerView() {
        refreshLayout?.setColorSchemeColors(resources.getColor(R.color.colorPrimary))
        refreshLayout.setOnRefreshListener(this)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        // Each load-more event calls getData, which moves on to the next page.
        adapter.loadMoreModule.setOnLoadMoreListener { getData() }
        adapter.loadMoreModule.checkDisableLoadMoreIfNotFullPage()
        // The empty view hosts the search history and the recommended keywords
        val emptyView: View = View.inflate(this, R.layout.empty_article_layout, null)
        val historyRecycler: RecyclerView = emptyView.findViewById(R.id.historyRecycler)
        historyLayout = emptyView.findViewById(R.id.historyLayout)
        searchEmptyLayout = emptyView.findViewById(R.id.search_empty_layout)
        val clean: TextView = emptyView.findViewById(R.id.clean)
        clean.setOnClickListener {
            // An empty string is what the load check below treats as no history.
            localCache(this@LearnSearchActivity, "learn_search_list", "")
            keywordList.clear()
            historyLayout?.visibility = View.GONE
            keywordAdapter.notifyDataSetChanged()
        }
        historyRecycler.layoutManager = FlexboxLayoutManager(this)
        val cache = getLocalCache(this, "learn_search_list", "")
        if (cache.isNotBlank()) {
            val entity = Gson().fromJson(cache, CacheListEntity::class.java)
            keywordList.addAll(entity.list)
        }
        historyRecycler.adapter = keywordAdapter
        // Passing keywordList itself lets the search and clear handlers update this list in place.
        keywordAdapter.setNewInstance(keywordList)
        keywordAdapter.setOnItemClickListener { _, _, i ->
            searchEdit.setText(keywordAdapter.data[i])
            onRefresh()
        }
        // The history section is hidden when there are no entries to show.
        if (keywordList.isEmpty()) {
            historyLayout?.visibility = View.GONE
        } else {
            historyLayout?.visibility = View.VISIBLE
        }
        val searchRecommendedRecycler: RecyclerView = emptyView.findViewById(R.id.recommendedRecycler)
        searchRecommendedRecycler.layoutManager = FlexboxLayoutManager(this)
        // Recommended keywords are copied once, when the screen is set up.
        recommendedList.addAll(App.questionKeywords)
        searchRecommendedRecycler.adapter = recommendedAdapter
        recommendedAdapter.setNewInstance(recommendedList)
        recommendedAdapter.setOnItemClickListener { _, _, i ->
            searchEdit.setText(recommendedAdapter.data[i])
            onRefresh()
        }
        // The adapter shows this view only while its data is empty.
        adapter.setEmptyView(emptyView)
    }

    override fun onRefresh() {
        list.clear()
        // Resetting to 0 makes getData request page 1, whose results replace the current data
        // instead of being appended.
        pageNo = 0
        getData()
    }

    private fun getData(){
        ++pageNo
        // Captured so the callback can tell whether its request is still the latest one.
        val page = pageNo
        viewModel.searchQuestion(pageNo, searchEdit.text.toString()) {
            // Drops stale answers, e.g. load more asks for page 3, then a refresh sets pageNo to
            // 1, and the page-3 answer arrives with 3 != 1 and is ignored.
            if (page != pageNo) return@searchQuestion
            stopRefresh()
            if (pageNo == 1) {
                adapter.setNewInstance(it.list)
            }else {
                adapter.addData(it.list)
            }
            // Compared for equality, so loading ends when the page just shown equals totalPage.
            if (it.totalPage == pageNo) {
                adapter.loadMoreModule.loadMoreEnd(false)
            }
            if (adapter.data.isEmpty()) {
                searchEmptyLayout?.visibility = View.VISIBLE
            }
        }
    }

    private fun stopRefresh() {
        // The spinner stays visible for 800 ms after the data arrives, while load more is enabled
        // again at once.
        refreshLayout?.postDelayed({ refreshLayout.isRefreshing = false }, 800)
        adapter.loadMoreModule.isEnableLoadMore = true
        adapter.loadMoreModule.loadMoreComplete()
    }
    inner class Adapter(list: MutableList<QuestionEntity>) :
        BaseQuickAdapter<QuestionEntity, BaseViewHolder>(R.layout.item_learn_search_layout, list), LoadMoreModule {
        override fun convert(holder: BaseViewHolder, item: QuestionEntity) {
            // Hides the divider under the last data item only.
            holder.getView<View>(R.id.line).visibility =
                if (holder.layoutPosition == data.size - 1) View.GONE else View.VISIBLE
            holder.setText(R.id.tag,item.subjectName)
                .setText(R.id.name,item.title)
            holder.itemView.setOnClickListener {
                // Opens SearchQuestionActivity with the tapped question passed under the key
                // "data".
                Internals.internalStartActivity(this@LearnSearchActivity,SearchQuestionActivity::class.java, arrayOf("data" to item))

            }
        }
    }
}
