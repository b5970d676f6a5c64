/*
 * Lists the current user's own articles page by page in a swipe-to-refresh RecyclerView, loaded
 * through MyReleaseViewModel. pageNo is the shared cursor: onRefresh resets it to zero and getData
 * raises it before each request. Pull-to-refresh, load-more, a successful delete and a
 * RELEASE_ARTICLE_OK event all go through that same fetch. Each row offers open, edit and delete,
 * and only approved articles (status 1) open the full article screen by id.
 */
package com.valtabex.android.shengtangfeng.ui.my.release

import android.os.Bundle
import android.view.Gravity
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
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.common.getShortTime
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.ArticleEntity
import com.valtabex.android.shengtangfeng.getEmptyView
import com.valtabex.android.shengtangfeng.ui.article.ArticleDetailsActivity
import com.valtabex.android.shengtangfeng.ui.release.WriteArticleActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import kotlinx.android.synthetic.main.fragment_release_article_layout.*
import per.goweii.anylayer.AnyLayer
import splitties.toast.toast

class ReleaseArticleFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * Binds one article per row and wires its tap, delete and edit handlers; LoadMoreModule
     * supplies the loadMoreModule used for paging.
     */
    inner class Adapter : BaseQuickAdapter<ArticleEntity, BaseViewHolder>(R.layout.item_release_article_layout),
        LoadMoreModule {
        override fun convert(holder: BaseViewHolder, item: ArticleEntity) {
            // Status 1 shows the read count plus the short publish time, and any other status
            // shows the time alone; the status label is blank for 1, a pending label for 0 and a
            // rejected label for anything else.
            holder.setText(R.id.title, item.title)
                .setText(R.id.publishDate,if(item.status==1) "${item.readNum}阅读  ${getShortTime(item.publishDate)}" else getShortTime(item.publishDate))
                .setText(R.id.status,
                    when (item.status) {
                        0 -> "审核中"
                        1 -> ""
                        else -> "审核未通过"
                    }
                )
            holder.itemView.setOnClickListener {
                if(item.status==1){
                    Internals.internalStartActivity(activity!!, ArticleDetailsActivity::class.java, arrayOf("id" to item.id))
                }else{
                    // Unapproved articles are shown from the row's own fields; these keys match
                    // the extras ReleaseArticleDetailsActivity reads.
                    Internals.internalStartActivity(activity!!, ReleaseArticleDetailsActivity::class.java, arrayOf("headImage" to item.publisherIcon,"content" to item.content,
                        "name" to item.publisher,"title" to item.title,"date" to "${getShortTime(item.publishDate)}"))

                }
            }
            holder.getView<ImageView>(R.id.del).setOnClickListener {
                AnyLayer.dialog(requireActivity())
                    .contentView(R.layout.dialog_simple_layout)
                    .backgroundColorRes(R.color.dialog_bg)
                    .gravity(Gravity.CENTER)
                    .bindData { layer ->
                        layer.getView<TextView>(R.id.hint2).text = "确认删除？删出后原文章将同步删除，请谨慎操作？"
                        layer.getView<TextView>(R.id.ok).setOnClickListener {
                            // The toast shows the server message either way; only code 1000
                            // reloads from page 1 so the removed row disappears.
                            viewModel.deleteArticle(item.id) {
                                toast(it.message)
                                if (it.code == 1000) {
                                    // 更新我的发布列表
                                    onRefresh()
                                }
                            }
                            // The dialog closes as soon as the request is sent, not when the
                            // response arrives.
                            layer.dismiss()
                        }
                    }
                    .onClickToDismiss(R.id.cancel)
                    .show()
            }
            holder.getView<ImageView>(R.id.edit).setOnClickListener {
                // Passes content, category as typeId, id and title so the writing screen can edit
                // this article.
                Internals.internalStartActivity(
                    activity!!,
                    WriteArticleActivity::class.java,
                    arrayOf(
                        "content" to item.content,
                        "typeId" to item.categoryId,
                        "id" to item.id,
                        "title" to item.title
                    )
                )
            }
        }

    }

    private val adapter by lazy {
        Adapter()
    }
    /**
     * Last page requested; 0 means nothing is loaded yet, and getData raises it to 1 for the first
     * page.
     */
    private var pageNo = 0
    private val viewModel: MyReleaseViewModel by viewModels()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_release_article_layout, container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Pairs with unregisterEvent in onDestroy, so RELEASE_ARTICLE_OK events keep arriving
        // until the fragment is destroyed.
        registerEvent()
        initRecyclerView()
        onRefresh()
    }

    override fun onEventMessage(message: EventMessage) {
        if (message.state == EventMessage.EventState.RELEASE_ARTICLE_OK)
            onRefresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterEvent()
    }

    private fun initRecyclerView() {
        refreshLayout?.setColorSchemeColors(resources.getColor(R.color.colorPrimary))
        refreshLayout.setOnRefreshListener(this)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter
        adapter.setEmptyView(getEmptyView(this,R.mipmap.ic_empty_release,"暂无内容"))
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
        // Incrementing first and capturing page lets the callback drop stale replies. For example,
        // page 2 is in flight and the user pulls to refresh, so pageNo becomes 1; page 2 then
        // returns, 2 != 1, and it is ignored.
        pageNo++
        val page = pageNo
        viewModel.getMyArticlePage(page) {
            if (page != pageNo) return@getMyArticlePage
            stopRefresh()
            if (pageNo == 1) adapter.setNewInstance(it.list)
            else adapter.addData(it.list)
            // Runs after stopRefresh, whose loadMoreComplete would otherwise overwrite the end
            // state; with totalPage 3, loading stops once page 3 arrives.
            if (it.totalPage == pageNo) adapter.loadMoreModule.loadMoreEnd(false)
        }
    }

    private fun stopRefresh() {
        refreshLayout?.let {
            // The spinner is hidden 800 ms later rather than at once.
            it.postDelayed(
                {
                    it.isRefreshing = false
                },
                800
            )
        }
        adapter.loadMoreModule.apply {
            isEnableLoadMore = true
            loadMoreComplete()
        }
    }
}
