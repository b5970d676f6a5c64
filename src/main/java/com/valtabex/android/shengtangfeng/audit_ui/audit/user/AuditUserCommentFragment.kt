/*
 * Shows a user's comments awaiting audit as a list that loads ten per page, filtered by the search
 * box text, with pull-to-refresh and load-more. onRefresh resets pageNo and calls getData, which
 * moves to the next page and asks viewModel.getUserComment for it. The callback replaces the list
 * on page one and appends on later pages. Each row shows text, voice or images according to
 * commentType, opens a detail screen chosen by type, and can delete the comment after a confirm
 * dialog, which reloads from page one on success.
 */
package com.valtabex.android.shengtangfeng.audit_ui.audit.user

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.allen.library.shape.ShapeLinearLayout
import com.allen.library.shape.ShapeTextView
import com.valtabex.android.common.Internals
import com.valtabex.android.common.base.BaseFragment
import com.valtabex.android.common.closeSoftKeyInput
import com.valtabex.android.common.imageloader.GlideImageEngine
import com.valtabex.android.common.utils.AudioPlayer
import com.valtabex.android.common.widget.nine.SimpleNineGridLayout
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.getEmptyView
import com.valtabex.android.shengtangfeng.api.AuditCommentEntity
import com.valtabex.android.shengtangfeng.audit_ui.audit.article.AuditArticleDetailsActivity
import com.valtabex.android.shengtangfeng.audit_ui.audit.question.AuditQuestionActivity
import com.valtabex.android.shengtangfeng.audit_ui.audit.video.AuditVideoDetailsActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ctetin.expandabletextviewlibrary.ExpandableTextView
import com.maning.imagebrowserlibrary.MNImageBrowser

import per.goweii.anylayer.AnyLayer
import per.goweii.anylayer.Layer

import splitties.toast.toast

/**
 * Instances come from newInstance, which puts the "id" argument
 * that getData reads with requireArguments().
 */
class AuditUserCommentFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * Last page requested; 0 means nothing is requested yet, so the next getData asks for page 1.
     */
    private var pageNo = 0

    private val adapter by lazy { Adapter() }
    internal val viewModel by viewModels<AuditUserViewModel>()

    /**
     * Indexed by item.type for the row label; the same values 0, 1 and 2 pick the detail screen in
     * the row click handler.
     */
    private val typeList= mutableListOf("文章评论","视频评论","试题评论")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_audit_user_comment_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The search key closes the keyboard and reloads from page 1 with the new text; returning
        // false leaves the action unhandled, so default editor handling still runs.
        requireView().findViewById<EditText>(R.id.searchEdit3).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                closeSoftKeyInput()
                onRefresh()
            }
            return@setOnEditorActionListener false
        }
        initRecyclerView()
        onRefresh()
    }

    private fun initRecyclerView() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.setColorSchemeColors(resources.getColor(R.color.colorPrimary))
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(this)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter.setEmptyView(getEmptyView(R.mipmap.empty_discuss, "暂无待审核评论"))
        // Load-more only calls getData, which moves on from the current pageNo.
        adapter.loadMoreModule.setOnLoadMoreListener { getData() }
        adapter.loadMoreModule.checkDisableLoadMoreIfNotFullPage()
    }

    override fun onRefresh() {
        // Runs AudioPlayer.audioRelease before the rows are replaced, then sets pageNo to 0 so
        // getData's increment requests page 1.
        AudioPlayer.audioRelease()
        pageNo = 0
        getData()
    }

    private fun getData() {
        // The page number is taken here so the callback can tell whether a newer request has
        // started since.
        pageNo++
        val page = pageNo
        viewModel.getUserComment(requireView().findViewById<EditText>(R.id.searchEdit3).text.toString(), page, 10,requireArguments().getInt("id")) {
            // Stale replies are dropped: if load-more asked for page 3 and a refresh then set
            // pageNo to 1, the page 3 reply has 3 != 1 and is ignored.
            if (page != pageNo) return@getUserComment
            stopRefresh()
            if (page == 1) {
                adapter.setNewInstance(it.list)
            } else {
                adapter.addData(it.list)
            }
            // Load-more is ended only when the page just shown equals totalPage, e.g. page 2 of 2.
            // When totalPage is 0, page 1 never matches.
            if (it.totalPage == page) {
                adapter.loadMoreModule.loadMoreEnd(false)
            }
        }
    }

    /**
     * The spinner is cleared 800 ms later, not at once. Load-more is then re-enabled and the
     * pending load is marked complete before the new data is bound.
     */
    private fun stopRefresh() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.let {
            it.postDelayed({ it.isRefreshing = false }, 800)
        }
        adapter.loadMoreModule.isEnableLoadMore = true
        adapter.loadMoreModule.loadMoreComplete()
    }


    /**
     * Inner, so rows can reach the fragment's viewModel, typeList, onRefresh and activity.
     */
    inner class Adapter : BaseQuickAdapter<AuditCommentEntity, BaseViewHolder>(R.layout.item_audit_user_comment_layout), LoadMoreModule {
        override fun convert(holder: BaseViewHolder, item: AuditCommentEntity) {
            val content = holder.getView<ExpandableTextView>(R.id.content)
            val voiceLayout = holder.getView<ShapeLinearLayout>(R.id.voiceLayout)
            val nineGrid = holder.getView<SimpleNineGridLayout>(R.id.nineGrid)
            val delete=holder.getView<ShapeTextView>(R.id.delete)
            // Confirm dialog: OK sends deleteAuditComment with commentId and type, then dismisses
            // without waiting for the reply. Cancel only dismisses.
            delete.setOnClickListener {

                AnyLayer.dialog(requireActivity())
                    .contentView(R.layout.dialog_no_title_layout)
                    .backgroundColorRes(R.color.dialog_bg)
                    .gravity(Gravity.CENTER)
                    .bindData(Layer.DataBinder { layer ->
                        layer.getView<TextView>(R.id.message).text = "确定要删除此条评论吗？"
                        layer.getView<TextView>(R.id.ok).setOnClickListener {
                            viewModel.deleteAuditComment(item.commentId,item.type){
                                toast(it.message)
                                // Only result code 1000 reloads the list from page one. Any other
                                // code just shows its message.
                                if (it.code == 1000) {
                                    onRefresh()
                                }
                            }
                            layer.dismiss()


                        }

                    }).onClickToDismiss(R.id.cancel).show()

            }
            // commentType selects which of text, voice and images are shown
            when (item.commentType) {
                // A commentType outside 1 to 5 matches no branch, so the three views keep whatever
                // visibility the recycled holder last had.
                1 -> {
                    content.visibility = View.VISIBLE
                    voiceLayout.visibility = View.GONE
                    nineGrid.visibility = View.GONE
                }
                2 -> {
                    content.visibility = View.VISIBLE
                    voiceLayout.visibility = View.GONE
                    nineGrid.visibility = View.VISIBLE
                }
                3 -> {
                    content.visibility = View.GONE
                    voiceLayout.visibility = View.VISIBLE
                    nineGrid.visibility = View.GONE
                }
                4 -> {
                    content.visibility = View.GONE
                    voiceLayout.visibility = View.VISIBLE
                    nineGrid.visibility = View.VISIBLE
                }
                5 -> {
                    content.visibility = View.GONE
                    voiceLayout.visibility = View.GONE
                    nineGrid.visibility = View.VISIBLE
                }
            }
            // Tagging the label with this item lets the player callback check, by identity, that a
            // recycled holder has not been rebound to another comment.
            holder.getView<TextView>(R.id.voiceTime).tag = item
            voiceLayout.setOnClickListener {
                AudioPlayer.mediaNetPlay(item.voice, item.voiceTime) {
                    // Each value from the player replaces the duration label while the row still
                    // shows this comment.
                    if (holder.getView<TextView>(R.id.voiceTime).tag === item) holder.setText(R.id.voiceTime, "${it}″")

                }
            }
            holder.itemView.setOnClickListener {
                when (item.type) {
                    0 -> {
                        // Type 0 opens the article screen and type 1 the video screen, both by
                        // objectId. Type 2 opens the question screen by commentId instead. Any
                        // other type does nothing.
                        Internals.internalStartActivity(activity!!, AuditArticleDetailsActivity::class.java, arrayOf("id" to item.objectId, "comment" to true))

                    }
                    1 -> {
                        Internals.internalStartActivity(activity!!, AuditVideoDetailsActivity::class.java, arrayOf("id" to item.objectId, "video" to true))
                    }

                    2->{
                        Internals.internalStartActivity(activity!!, AuditQuestionActivity::class.java, arrayOf("id" to item.commentId))
                    }
                }
            }
            // Rebinding always resets the label to the item's own voiceTime, replacing any
            // progress text written for an earlier item.
            holder.setText(R.id.voiceTime, "${item.voiceTime}″")
                .setText(R.id.time, item.createTime)
                .setText(R.id.article, typeList[item.type])

            content.setContent(item.content)

            nineGrid.setListener { position, currentPosition, url, imageList, imageView ->
                MNImageBrowser.with(requireContext()).setCurrentPosition(currentPosition).setImageEngine(GlideImageEngine()).also {
                    it.setImageList(imageList as ArrayList<String>)
                }
                    .setFullScreenMode(true)
                    .show(imageView)
            }
            // The grid is given the holder's current layout position on every bind.
            nineGrid.setItemPosition(holder.layoutPosition)

            // When images is null or blank, the grid is emptied.
            if(!item.images.isNullOrBlank()){
                // Example: "a.jpg,b.jpg" splits into two URLs, while "a.jpg" becomes a one-element
                // list.
                if(item.images!!.contains(",")){
                    nineGrid.setUrlList(item.images.split(","))
                }else{
                    nineGrid.setUrlList(mutableListOf(item.images))
                }
            } else {
                nineGrid.setUrlList(mutableListOf<String>())
            }

        }

    }

    companion object {
        /**
         * The user id is stored under "id", which getData passes as the last argument of
         * getUserComment.
         */
        fun newInstance(userId:Int) = AuditUserCommentFragment().apply {
            arguments= Bundle().apply { putInt("id", userId) }
        }
    }
}
