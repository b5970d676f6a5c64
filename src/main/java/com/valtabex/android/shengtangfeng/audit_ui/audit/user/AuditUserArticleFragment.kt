/*
 * Shows one user's articles for audit in a paged, searchable list with pass, reject and delete
 * actions on each row. onRefresh resets paging and bumps a generation counter, then getData asks
 * the view model for the next page of 10 and passes it the search text and the "id" argument. The
 * callback either replaces or appends the adapter data, and it ends load-more once the last page
 * arrives. Swipe-to-refresh, the keyboard search action and any action result with code 1000 all
 * go through onRefresh, while load-more calls getData directly.
 */
package com.valtabex.android.shengtangfeng.audit_ui.audit.user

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
import com.allen.library.shape.ShapeLinearLayout
import com.allen.library.shape.ShapeTextView
import com.valtabex.android.common.base.BaseFragment
import com.valtabex.android.common.closeSoftKeyInput
import com.valtabex.android.common.imageloader.GlideImageEngine
import com.valtabex.android.common.loadImage
import com.valtabex.android.common.startActivity
import com.valtabex.android.common.widget.nine.SimpleNineGridLayout
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.ArticleEntity
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.audit_ui.audit.article.AuditArticleDetailsActivity
import com.valtabex.android.shengtangfeng.getEmptyView
import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.maning.imagebrowserlibrary.MNImageBrowser
import kotlinx.android.synthetic.main.fragment_user_audit_article_layout.*
import per.goweii.anylayer.AnyLayer
import splitties.toast.toast

/**
 * Instances should come from newInstance, which always sets the "id" argument that getData
 * requires.
 */
class AuditUserArticleFragment : BaseFragment(),
    SwipeRefreshLayout.OnRefreshListener {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_user_audit_article_layout, container, false)
    }

    /**
     * Holds the last page requested, not the last one received; getData increments it before
     * sending, so the first call after onRefresh asks for page 1.
     */
    private var pageNo = 0
    /**
     * Each onRefresh increments this. A response callback compares the value it captured against
     * it, so a reply from before a refresh is dropped instead of being appended. For example, page
     * 3 of an old search arriving after a new search starts is ignored.
     */
    private var loadGeneration = 0
    private val adapter: Adapter by lazy { Adapter() }

    val viewModel by viewModels<AuditUserViewModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Only IME_ACTION_SEARCH triggers a reload, and returning false leaves the editor action
        // unconsumed.
        searchEdit1.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                closeSoftKeyInput()
                onRefresh()
            }
            false
        }

        initRecyclerView()
        // initRecyclerView runs first so that the refresh and load-more listeners are attached
        // before the first page comes back.
        onRefresh()
    }

    override fun onRefresh() {
        pageNo = 0
        loadGeneration++
        getData()
    }

    private fun getData() {
        pageNo++
        val generation = loadGeneration
        // The page size is fixed at 10. The search text is read at call time, so a load-more uses
        // whatever is in the box then. requireArguments throws if the fragment was built without
        // arguments.
        viewModel.getUserArticle(searchEdit1.text.toString(), pageNo, 10, requireArguments().getInt("id")){
            // The response is ignored when a refresh has happened since this request was sent.
            if (generation != loadGeneration) return@getUserArticle
            stopRefresh()
            // A refresh gives pageNo 1 and replaces the list; the next load-more gives pageNo 2
            // and appends to it.
            if(pageNo==1){
                adapter.setNewInstance(it.list)
            }else{
                adapter.addData(it.list)
            }
            // Only exact equality ends paging: with totalPage 3, the page-3 callback calls
            // loadMoreEnd. That call overrides the re-enable done in stopRefresh just above.
            if(it.totalPage == pageNo) {
                adapter.loadMoreModule.loadMoreEnd(false)
            }
        }
    }

    inner class Adapter() :
        BaseDelegateMultiAdapter<ArticleEntity, BaseViewHolder>(),
        LoadMoreModule {

        init {
            // The item's type field is used directly as the view type, so only the values
            // registered below have a layout: 1 for text, 2 for a single image and 3 for several
            // images.
            setMultiTypeDelegate(object : BaseMultiTypeDelegate<ArticleEntity>() {
                override fun getItemType(data: List<ArticleEntity>, position: Int): Int {
                    return data[position].type
                }
            })
            getMultiTypeDelegate()?.addItemType(
                2,
                R.layout.item_audit_article_single_image_layout
            )?.addItemType(
                3,
                R.layout.item_audit_article_multi_image_layout
            )?.addItemType(1, R.layout.item_audit_article_text_layout)

        }

        /**
         * Click listeners are set again on every bind, replacing those left by the row's previous
         * item, so each closure captures the item currently shown.
         */
        override fun convert(holder: BaseViewHolder, item: ArticleEntity) {
            // Only items of status 0 show the pass and reject buttons; every other status shows the
            // status row instead. The same rule sets the "delete" extra when opening the details
            // screen.
            if (item.status != 0) {
                holder.getView<ShapeTextView>(R.id.pass).visibility = View.GONE
                holder.getView<ShapeTextView>(R.id.reject).visibility = View.GONE
                holder.getView<ShapeLinearLayout>(R.id.statusLay).visibility = View.VISIBLE
            } else {
                holder.getView<ShapeTextView>(R.id.pass).visibility = View.VISIBLE
                holder.getView<ShapeTextView>(R.id.reject).visibility = View.VISIBLE
                holder.getView<ShapeLinearLayout>(R.id.statusLay).visibility = View.GONE
            }


            item.publisherIcon.loadImage(holder.getView<ImageView>(R.id.headImage))

            holder.setText(R.id.title, item.title)
                .setText(R.id.name, item.publisher)

            holder.getView<ShapeTextView>(R.id.pass)
                .setOnClickListener {
                    AnyLayer.dialog(requireActivity())
                        .contentView(R.layout.dialog_no_title_layout)
                        .backgroundColorRes(R.color.dialog_bg)
                        .gravity(Gravity.CENTER)
                        .bindData { layer ->
                            layer.getView<TextView>(R.id.title).setText("确定要通过吗？")
                            layer.getView<TextView>(R.id.ok).setOnClickListener {
                                // A pass sends status 1 with no detail, and a reject sends 2 with
                                // the typed reason. In both cases the dialog is dismissed right
                                // after the request is issued, not when its result arrives.
                                viewModel.confirmAuditArticle(item.id, null, 1) {
                                    showResult(it)
                                }
                                layer.dismiss()
                            }
                        }
                        .onClickToDismiss(R.id.cancel)
                        .show()
                }

            holder.getView<ShapeTextView>(R.id.reject)
                .setOnClickListener {
                    AnyLayer.dialog(requireActivity())
                        .contentView(R.layout.dialog_simple_edit_layout)
                        .backgroundColorRes(R.color.dialog_bg)
                        .gravity(Gravity.CENTER)
                        .bindData { layer ->
                            layer.getView<TextView>(R.id.title).setText("拒绝原因")
                            val edit = layer.getView<EditText>(R.id.edit)
                            edit.hint = "请输入拒绝原因"
                            layer.getView<TextView>(R.id.ok).setOnClickListener {
                                // The reason is sent as typed, including when it is empty.
                                val detail = edit.text.toString()
                                viewModel.confirmAuditArticle(item.id, detail, 2) {
                                    showResult(it)
                                }
                                layer.dismiss()
                            }
                        }
                        .onClickToDismiss(R.id.cancel)
                        .show()
                }

            holder.getView<ShapeTextView>(R.id.delete)
                .setOnClickListener {
                    AnyLayer.dialog(requireActivity())
                        .contentView(R.layout.dialog_no_title_layout)
                        .backgroundColorRes(R.color.dialog_bg)
                        .gravity(Gravity.CENTER)
                        .bindData { layer ->
                            layer.getView<TextView>(R.id.title).setText("确定要删除此篇文章吗？")
                            layer.getView<TextView>(R.id.ok).setOnClickListener {
                                // The result goes through showResult, so a successful delete
                                // reloads the list from page 1.
                                viewModel.deletedAuditArticle(item.id) {
                                    showResult(it)
                                }
                                layer.dismiss()
                            }
                        }
                        .onClickToDismiss(R.id.cancel)
                        .show()
                }

            when (holder.itemViewType) {
                1 -> {
                    //纯文本

                    holder.getView<TextView>(R.id.content).text = item.summary

                }
                2 -> {
                    //单图
                    val imageView = holder.getView<ImageView>(R.id.image1)
                    // Only the first entry of imageList is shown, and nothing is loaded when the
                    // list is null or empty.
                    if (!item.imageList.isNullOrEmpty()) {
                        item.imageList[0].loadImage(imageView)
                    }
                }
                3 -> {
                    //多图
                    val nineGridView = holder.getView<SimpleNineGridLayout>(R.id.nineGridView)
                    // Multi-image rows take their URLs from the comma-separated images string, so
                    // "a,b,c" fills three cells.
                    val images = item.images

                    // Tapping a cell opens a full-screen browser that starts at the tapped
                    // position within that row's URL list.
                    nineGridView.setListener { itemPosition, position, url, urlList, imageView ->
                        MNImageBrowser.with(requireActivity())
                            .setCurrentPosition(position)
                            .setImageEngine(GlideImageEngine())
                            .setImageList(urlList as ArrayList<String>)
                            .setFullScreenMode(true)
                            .show(imageView)
                    }
                    // The grid is given the holder's layout position, which it passes back as the
                    // listener's first argument.
                    nineGridView.itemPosition = holder.layoutPosition
                    nineGridView.setUrlList(images.split(","))
                }

            }

            holder.itemView.setOnClickListener {
                // The details screen gets delete=true for any status other than 0, which is the
                // same test that hides the pass and reject buttons.
                startActivity<AuditArticleDetailsActivity>("id" to item.id, "delete" to (item.status != 0))
            }

        }

    }



    /**
     * The server message is toasted for every result. Only code 1000 triggers a full reload, so
     * any other code leaves the list as it is.
     */
    private fun showResult(it: BaseResultEntity<Any>) {
        toast(it.message)
        if (it.code == 1000) {
            onRefresh()
        }
    }

    private fun initRecyclerView() {
        refreshLayout?.setColorSchemeColors(
            resources.getColor(R.color.colorPrimary)
        )
        // A swipe calls onRefresh on this fragment, which restarts from page 1 under a new
        // generation.
        refreshLayout.setOnRefreshListener(this)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter
        adapter.setEmptyView(
            getEmptyView(
                R.mipmap.empty_discuss,
                "暂无待审核文章"
            )
        )
        // Load-more calls getData without changing loadGeneration, so it continues the current
        // search and the current generation.
        adapter.loadMoreModule.setOnLoadMoreListener {
            getData()
        }

        adapter.loadMoreModule.checkDisableLoadMoreIfNotFullPage()
    }

    /**
     * Each accepted response calls this before handling its data. It hides the refresh spinner
     * after an 800 ms delay, then re-enables load-more and marks the current load as complete.
     */
    private fun stopRefresh() {
        refreshLayout?.apply {
            postDelayed({ isRefreshing = false }, 800)
        }
        adapter.loadMoreModule.isEnableLoadMore=(true)
        adapter.loadMoreModule.loadMoreComplete()
    }

    companion object {
        /**
         * This is the only place shown that sets the "id" argument that getData reads with
         * requireArguments.
         */
        fun newInstance(userId: Int): AuditUserArticleFragment {
            val bundle = Bundle()
            bundle.putInt("id", userId)
            val fragment =
                AuditUserArticleFragment()
            fragment.arguments = bundle
            return fragment

        }

    }
}
