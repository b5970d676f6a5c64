/*
 * Shows a paged list of articles awaiting audit, filtered by a chosen category and the search box
 * text, with pull-to-refresh, load-more, and pass, reject and delete actions on each row. On view
 * creation, initData loads the categories, selects the first one and calls onRefresh. onRefresh
 * resets pageNo so that getData asks for page 1 and replaces the list, while later load-more calls
 * append the next page. Event messages either refresh the list or reload the categories. The inner
 * Adapter chooses a row layout from each article's type and sends the audit results to the view
 * model, refreshing the list when the server reports success.
 */
package com.valtabex.android.shengtangfeng.audit_ui.audit

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.allen.library.shape.ShapeTextView
import com.valtabex.android.common.base.BaseFragment
import com.valtabex.android.common.closeSoftKeyInput
import com.valtabex.android.common.entity.NameEntity
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.common.getShortTime
import com.valtabex.android.common.loadImage
import com.valtabex.android.common.startActivity
import com.valtabex.android.common.widget.nine.SimpleNineGridLayout
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.ArticleEntity
import com.valtabex.android.shengtangfeng.audit_ui.audit.article.AuditArticleDetailsActivity
import com.valtabex.android.shengtangfeng.audit_ui.audit.user.AuditUserActivity
import com.valtabex.android.shengtangfeng.getEmptyView
import com.valtabex.android.shengtangfeng.showSingleIndexSelector
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.android.synthetic.main.fragment_audit_article_layout.*
import per.goweii.anylayer.AnyLayer
import per.goweii.anylayer.Layer
import splitties.toast.toast

class AuditArticleFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Category sent with every page request; it is set from the first loaded category and changed
     * by the type selector.
     */
    internal var categoryId = 0
    /**
     * Last page requested; 0 means nothing has been requested since the last refresh, so the next
     * getData asks for page 1.
     */
    private var pageNo = 0
    private val adapter: Adapter by lazy { Adapter() }
    /**
     * View model scoped to this fragment through the viewModels delegate; it serves the category,
     * list, audit and delete requests.
     */
    internal val viewModel by viewModels<AuditViewModel>()
    /**
     * Starts empty, so the type selector offers nothing until initData's callback fills it.
     */
    internal var categoryList: List<NameEntity> = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_audit_article_layout, container, false)
    }

    /**
     * Categories are requested before the list, because each page request needs categoryId.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initData()
        registerEvent()
        initRecyclerView()
        typeLayout.setOnClickListener {
            // The selector reports the chosen index, which maps back to the same position in
            // categoryList, since the names list was built from it in order.
            showSingleIndexSelector(this, categoryList.map { it.name } as MutableList<String>) {
                categoryId = categoryList[it].id
                typeText.text = categoryList[it].name
                onRefresh()
            }
        }
        // Search runs only on the keyboard's search action, and the list restarts from page 1 with
        // the new text. Returning false leaves the event unconsumed.
        searchEdit.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                closeSoftKeyInput()
                onRefresh()
            }
            false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with registerEvent in onViewCreated, so onEventMessage stops receiving messages
        // once the fragment is destroyed.
        unregisterEvent()
    }

    override fun onEventMessage(message: EventMessage) {
        when (message.state) {
            EventMessage.EventState.AUDIT_ARTICLE_REFRESH -> {
                onRefresh()
            }
            EventMessage.EventState.LOGIN_SUCCESS -> {
                // After a login the categories are fetched again, and initData then refreshes the
                // list itself.
                initData()
            }
            else -> {
            }
        }
    }

    private fun initRecyclerView() {
        refreshLayout?.setColorSchemeColors(resources.getColor(R.color.colorPrimary))
        refreshLayout.setOnRefreshListener(this)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter
        adapter.setEmptyView(
            getEmptyView(
                this,
                R.mipmap.empty_discuss,
                "暂无待审核文章"
            )
        )
        // Each load-more request calls getData, which moves pageNo to the next page.
        adapter.loadMoreModule.setOnLoadMoreListener { getData() }
        // Lets the library turn load-more off when the first page does not fill the screen.
        adapter.loadMoreModule.checkDisableLoadMoreIfNotFullPage()
    }

    /**
     * Assumes the server returns at least one category, because the callback reads it[0] without a
     * check.
     */
    private fun initData() {
        viewModel.getAuditArticleCategory {
            categoryList = it
            categoryId = it[0].id
            typeText.text = it[0].name
            onRefresh()
        }
    }

    override fun onRefresh() {
        pageNo = 0
        getData()
    }

    /**
     * pageNo is raised before the request and copied into page so that a stale reply can be
     * recognized. For example, if a load-more asks for page 3 and the user refreshes before it
     * answers, pageNo becomes 1. The page-3 reply then fails the check and is dropped instead of
     * being appended to the fresh list.
     */
    private fun getData() {
        pageNo++
        val page = pageNo
        viewModel.getAuditArticle(categoryId, searchEdit.text.toString(), pageNo) {
            if (page != pageNo) return@getAuditArticle
            stopRefresh()
            // Page 1 replaces the whole list, which also clears rows from an earlier category or
            // search. Later pages are appended.
            if (pageNo == 1) {
                adapter.setNewInstance(it.list)
            } else {
                adapter.addData(it.list)
            }
            // Once the page just shown equals totalPage, load-more is marked ended so that
            // scrolling requests no further pages. For example, with totalPage 3 this happens
            // after the third page.
            if (it.totalPage == pageNo) {
                adapter.loadMoreModule.loadMoreEnd(false)
            }
        }
    }

    /**
     * The spinner is hidden after an 800 ms delay, while load-more is re-enabled and completed at
     * once, so the next page can be requested.
     */
    private fun stopRefresh() {
        refreshLayout?.let {
            it.postDelayed({
                it.isRefreshing = false
            }, 800)
        }
        adapter.loadMoreModule.isEnableLoadMore = true
        adapter.loadMoreModule.loadMoreComplete()
    }

    /**
     * Binds ArticleEntity rows to one of three layouts and adds load-more paging through
     * LoadMoreModule.
     */
    inner class Adapter : BaseDelegateMultiAdapter<ArticleEntity, BaseViewHolder>(), LoadMoreModule {

        init {
            // item type: 1 text only, 2 single image, 3 image grid
            setMultiTypeDelegate(object : BaseMultiTypeDelegate<ArticleEntity>() {
                override fun getItemType(data: List<ArticleEntity>, position: Int): Int {
                    return data[position].type
                }
            })
            // The keys registered here must match the values returned by getItemType; a type
            // outside 1 to 3 has no layout.
            getMultiTypeDelegate()
                ?.addItemType(2, R.layout.item_audit_article_single_image_layout)
                ?.addItemType(3, R.layout.item_audit_article_multi_image_layout)
                ?.addItemType(1, R.layout.item_audit_article_text_layout)
        }

        /**
         * Every listener is set again on each bind, so a recycled holder always acts on the
         * article it currently shows.
         */
        override fun convert(holder: BaseViewHolder, item: ArticleEntity) {
            item.publisherIcon.loadImage(holder.getView<ImageView>(R.id.head))
            holder.setText(R.id.title, item.title)
                .setText(R.id.name, item.publisher)
                .setText(
                    R.id.time,
                    getShortTime(item.publishDate).toString()
                )
            holder.getView<ShapeTextView>(R.id.pass).setOnClickListener {
                AnyLayer.dialog(requireActivity())
                    .contentView(R.layout.dialog_no_title_layout)
                    .backgroundColorRes(R.color.dialog_bg)
                    .gravity(Gravity.CENTER)
                    .bindData(object : Layer.DataBinder {
                        override fun bindData(layer: Layer) {
                            layer.getView<TextView>(R.id.content).text =
                                "确定要通过吗？"
                            layer.getView<TextView>(R.id.ok).setOnClickListener {
                                // Result 1 is sent with no reason. The dialog closes as soon as
                                // the request is sent, and the list refreshes only when the reply
                                // code is 1000.
                                viewModel.confirmAuditArticle(item.id, null, 1) {
                                    toast(it.message)
                                    if (it.code == 1000) {
                                        onRefresh()
                                    }
                                }
                                layer.dismiss()
                            }
                        }
                    })
                    .onClickToDismiss(com.cretin.www.cretinautoupdatelibrary.R.id.cancel)
                    .show()
            }
            holder.getView<ShapeTextView>(R.id.reject).setOnClickListener {
                AnyLayer.dialog(requireActivity())
                    .contentView(R.layout.dialog_simple_edit_layout)
                    .backgroundColorRes(R.color.dialog_bg)
                    .gravity(Gravity.CENTER)
                    .bindData(object : Layer.DataBinder {
                        override fun bindData(layer: Layer) {
                            layer.getView<TextView>(R.id.content).text = "拒绝原因"
                            val edit = layer.getView<EditText>(R.id.edit)
                            edit.hint = "请输入拒绝原因"
                            layer.getView<TextView>(R.id.ok).setOnClickListener {
                                val content = edit.text.toString()
                                // Result 2 carries the entered reason exactly as typed, even if it
                                // is empty. As with the pass action, the list refreshes only on
                                // code 1000.
                                viewModel.confirmAuditArticle(item.id, content, 2) {
                                    toast(it.message)
                                    if (it.code == 1000) {
                                        onRefresh()
                                    }
                                }
                                layer.dismiss()
                            }
                        }
                    })
                    .onClickToDismiss(com.cretin.www.cretinautoupdatelibrary.R.id.cancel)
                    .show()
            }
            holder.getView<ShapeTextView>(R.id.delete).setOnClickListener {
                AnyLayer.dialog(requireActivity())
                    .contentView(R.layout.dialog_no_title_layout)
                    .backgroundColorRes(R.color.dialog_bg)
                    .gravity(Gravity.CENTER)
                    .bindData(object : Layer.DataBinder {
                        override fun bindData(layer: Layer) {
                            layer.getView<TextView>(R.id.content).text =
                                "确定要删除此篇文章吗？"
                            layer.getView<TextView>(R.id.ok).setOnClickListener {
                                // The list refreshes only on code 1000; otherwise only the
                                // server's message is shown.
                                viewModel.deletedAuditArticle(item.id) {
                                    toast(it.message)
                                    if (it.code == 1000) {
                                        onRefresh()
                                    }
                                }
                                layer.dismiss()
                            }
                        }
                    })
                    .onClickToDismiss(com.cretin.www.cretinautoupdatelibrary.R.id.cancel)
                    .show()
            }
            // Fills the part of the row that depends on the layout chosen from item.type.
            when (holder.itemViewType) {
                1 -> {
                    holder.getView<TextView>(R.id.content).text = item.summary
                }
                2 -> {
                    // When images is null or blank the pending load is cancelled and the view
                    // emptied, so it shows no image from an earlier row.
                    val image1 = holder.getView<ImageView>(R.id.image1)
                    if (!item.images.isNullOrBlank()) {
                        item.images.loadImage(image1)
                    } else {
                        Glide.with(image1.context).clear(image1)
                        image1.setImageDrawable(null)
                    }
                }
                3 -> {
                    val nine = holder.getView<SimpleNineGridLayout>(R.id.nine)
                    // Tapping any grid cell opens the same detail page as tapping the row.
                    nine.setListener { _, _, _, _, _ ->
                        startActivity<AuditArticleDetailsActivity>("id" to item.id)
                    }
                    nine.setItemPosition(holder.layoutPosition)
                    // images holds comma-separated image URLs, and each piece becomes one grid
                    // entry.
                    nine.setUrlList(item.images.split(","))
                }
            }
            // The row opens the article detail page, keyed only by the article id.
            holder.itemView.setOnClickListener {
                startActivity<AuditArticleDetailsActivity>("id" to item.id)
            }
            val head = holder.getView<CircleImageView>(R.id.head)
            head.setOnClickListener {
                // The avatar opens the publisher's page, passing the id, icon and name that the
                // row already holds.
                startActivity<AuditUserActivity>(
                    "id" to item.publishId,
                    "head" to item.publisherIcon,
                    "name" to item.publisher
                )
            }
        }
    }
}
