/*
 * Shows a paged, filterable list of comments waiting for review, and lets a reviewer approve,
 * reject or delete each one. onRefresh resets the page counter and calls getData, which asks
 * AuditViewModel for the next page using the chosen type filter and the search text. The result
 * callback either replaces or extends the adapter's data. The adapter binds each row and opens
 * confirmation dialogs whose actions call the view model and then refresh the whole list on
 * success. pageNo is shared between refresh, load-more and the result callback, and that callback
 * uses it to drop responses that arrive late.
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
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.valtabex.android.common.Internals
import com.valtabex.android.common.base.BaseFragment
import com.valtabex.android.common.closeSoftKeyInput
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.common.imageloader.GlideImageEngine
import com.valtabex.android.common.loadImageFitCenter
import com.valtabex.android.common.utils.AudioPlayer
import com.valtabex.android.common.widget.nine.SimpleNineGridLayout
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.showSingleIndexSelector
import com.valtabex.android.shengtangfeng.getEmptyView
import com.valtabex.android.shengtangfeng.api.AuditCommentEntity
import com.valtabex.android.shengtangfeng.audit_ui.audit.article.AuditArticleDetailsActivity
import com.valtabex.android.shengtangfeng.audit_ui.audit.question.AuditQuestionActivity
import com.valtabex.android.shengtangfeng.audit_ui.audit.user.AuditUserActivity
import com.valtabex.android.shengtangfeng.audit_ui.audit.video.AuditVideoDetailsActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ctetin.expandabletextviewlibrary.ExpandableTextView
import com.maning.imagebrowserlibrary.MNImageBrowser
import per.goweii.anylayer.AnyLayer
import per.goweii.anylayer.Layer
import splitties.toast.toast

class AuditCommentFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Holds the last page number requested. getData increments it before each request, so 0 only
     * appears after a reset and the first request is always page 1.
     */
    private var pageNo: Int = 0
    private val adapter: Adapter by lazy { Adapter() }
    /**
     * Index into typeList picked in the selector. Index 0 means no filter is sent.
     */
    private var type = 0
    /**
     * Indexed both by the selector and by item.type + 1 when a row is bound, so the order must
     * stay aligned with the server's comment types.
     */
    private val typeList = mutableListOf("全部评论", "文章评论", "视频评论", "试题评论")
    private val viewModel: AuditViewModel by viewModels()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_audit_comment_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Pairs with unregisterEvent in onDestroy.
        registerEvent()
        initRecyclerView()
        requireView().findViewById<LinearLayout>(R.id.typeLayout).setOnClickListener {
            // Picking an entry stores its index, updates the label and reloads from page 1 with
            // the new filter.
            showSingleIndexSelector(typeList) {
                this.type = it
                requireView().findViewById<TextView>(R.id.typeText).text = typeList[it]
                onRefresh()
            }
        }
        requireView().findViewById<TextView>(R.id.typeText).text = typeList[0]
        requireView().findViewById<EditText>(R.id.searchEdit)
            .setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    closeSoftKeyInput()
                    onRefresh()
                }
                // Returning false leaves the action unconsumed, so the editor's own handling still
                // runs after the search starts.
                return@setOnEditorActionListener false
            }
        // Initial load once the listeners and adapter are in place.
        onRefresh()
    }

    /**
     * A successful login reloads the list, since earlier requests may have been made without a
     * session.
     */
    override fun onEventMessage(message: EventMessage) {
        if (message.state == EventMessage.EventState.LOGIN_SUCCESS) {
            onRefresh()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterEvent()
    }
    private fun initRecyclerView() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
            ?.setColorSchemeColors(resources.getColor(R.color.colorPrimary))
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshListener(this)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = this.adapter
        this.adapter.setEmptyView(getEmptyView(R.mipmap.empty_discuss, "暂无待审核评论"))
        // Each load-more trigger calls getData, which moves on to the next page.
        this.adapter.loadMoreModule.setOnLoadMoreListener {
            getData()
        }
        this.adapter.loadMoreModule.checkDisableLoadMoreIfNotFullPage()
    }

    /**
     * Called by the swipe gesture, by the type selector, by search and after any successful review
     * action.
     */
    override fun onRefresh() {
        AudioPlayer.audioRelease()
        // Reset to 0 so that the increment in getData requests page 1, which also makes the
        // callback replace the list rather than append to it.
        this.pageNo = 0
        getData()
    }

    private fun getData() {
        // The page is captured before the request so the callback can tell whether a newer request
        // has replaced this one. For example, if a refresh happens while page 3 is loading, pageNo
        // becomes 1 and the late page-3 result is ignored.
        this.pageNo++
        val page = this.pageNo
        // The filter sent is the selector index minus one. Index 2 sends 1, and index 0 sends
        // null.
        this.viewModel.getAuditComment(
            if (this.type > 0) this.type - 1 else null,
            requireView().findViewById<EditText>(R.id.searchEdit).text.toString(),
            this.pageNo
        ) {
            if (page != this.pageNo) return@getAuditComment
            stopRefresh()
            // Page 1 replaces the data, which also clears rows from an earlier filter or search.
            // Later pages are appended.
            if (this.pageNo == 1) this.adapter.setNewInstance(it.list)
            else this.adapter.addData(it.list)
            // Only an exact match ends paging. With totalPage 3, the third page's result stops
            // further load-more calls.
            if (it.totalPage == this.pageNo)
                this.adapter.loadMoreModule.loadMoreEnd(false)
        }
    }

    private fun stopRefresh() {
        val refreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
        // The spinner is hidden 800 ms later rather than at once.
        refreshLayout?.postDelayed({
            refreshLayout.isRefreshing = false
        }, 800)
        // Re-enabled and marked complete after every result so that the next scroll to the end can
        // trigger another page.
        this.adapter.loadMoreModule.isEnableLoadMore = true
        this.adapter.loadMoreModule.loadMoreComplete()
    }


    /**
     * Inner class so it can reach the fragment's view model, typeList, activity and refresh logic.
     */
    inner class Adapter :
        BaseQuickAdapter<AuditCommentEntity, BaseViewHolder>(R.layout.item_audit_comment_layout),
        LoadMoreModule {
        /**
         * Listeners are set again on each bind because holders are recycled, and each lambda must
         * capture the current item.
         */
        override fun convert(holder: BaseViewHolder, item: AuditCommentEntity) {
            val name = holder.getView<TextView>(com.valtabex.android.common.R.id.name)
            val content = holder.getView<ExpandableTextView>(com.chad.library.R.id.content)
            val voiceLayout =
                holder.getView<com.allen.library.shape.ShapeLinearLayout>(R.id.voiceLayout)
            val head = holder.getView<ImageView>(R.id.head)
            val images = holder.getView<SimpleNineGridLayout>(R.id.images)
            holder.getView<com.allen.library.shape.ShapeTextView>(R.id.passText).setOnClickListener {
                // The approve dialog sends status 1. The dialog closes right after the request is
                // sent, without waiting for the reply. The server message is always shown as a
                // toast, and only code 1000 reloads the list.
                AnyLayer.dialog(requireActivity())
                    .contentView(R.layout.dialog_no_title_layout)
                    .backgroundColorRes(R.color.dialog_bg)
                    .gravity(Gravity.CENTER)
                    .bindData(Layer.DataBinder { target ->
                        target.getView<TextView>(R.id.info).text = "确定要通过吗？"
                        target.getView<TextView>(R.id.ok).setOnClickListener {
                            this@AuditCommentFragment.viewModel.updateAuditComment(
                                item.commentId,
                                1,
                                item.type
                            ) {
                                this@AuditCommentFragment.toast(it.message)
                                if (it.code == 1000) {
                                    this@AuditCommentFragment.onRefresh()
                                }
                            }
                            target.dismiss()
                        }
                    })
                    .onClickToDismiss(R.id.cancel)
                    .show()
            }
            holder.getView<com.allen.library.shape.ShapeTextView>(R.id.rejectText)
                .setOnClickListener {
                    // The reject dialog reads the typed reason only when OK is pressed. Cancel
                    // dismisses the dialog without sending anything.
                    AnyLayer.dialog(requireActivity())
                        .contentView(R.layout.dialog_simple_edit_layout)
                        .backgroundColorRes(R.color.dialog_bg)
                        .gravity(Gravity.CENTER)
                        .bindData(Layer.DataBinder { layer ->
                            layer.getView<TextView>(R.id.info).text = "拒绝原因"
                            val edit = layer.getView<EditText>(R.id.edit)
                            edit.hint = "请输入拒绝原因"
                            layer.getView<TextView>(R.id.ok).setOnClickListener {
                                val reason = edit.text.toString()
                                // Status 2 rejects the comment, with the reason typed.
                                this@AuditCommentFragment.viewModel.updateAuditComment(
                                    item.commentId,
                                    2,
                                    item.type,
                                    reason
                                ) {
                                    this@AuditCommentFragment.toast(it.message)
                                    if (it.code == 1000) {
                                        this@AuditCommentFragment.onRefresh()
                                    }
                                }
                                layer.dismiss()
                            }
                        })
                        .onClickToDismiss(R.id.cancel)
                        .show()
                }
            holder.getView<com.allen.library.shape.ShapeTextView>(R.id.deleteText)
                .setOnClickListener {
                    // The delete dialog sends the comment id and type. As with the other actions,
                    // only code 1000 triggers a reload.
                    AnyLayer.dialog(requireActivity())
                        .contentView(R.layout.dialog_no_title_layout)
                        .backgroundColorRes(R.color.dialog_bg)
                        .gravity(Gravity.CENTER)
                        .bindData(Layer.DataBinder { layer ->
                            layer.getView<TextView>(R.id.info).text = "确定要删除此条评论吗？"
                            layer.getView<TextView>(R.id.ok).setOnClickListener {
                                this@AuditCommentFragment.viewModel.deleteAuditComment(
                                    item.commentId,
                                    item.type
                                ) {
                                    this@AuditCommentFragment.toast(it.message)
                                    if (it.code == 1000) {
                                        this@AuditCommentFragment.onRefresh()
                                    }
                                }
                                layer.dismiss()
                            }
                        })
                        .onClickToDismiss(R.id.cancel)
                        .show()
                }

            // Values 1 and 2 show text, values 3 and 4 show the voice bar, and values 2, 4 and 5
            // show the image grid. Any other value leaves the three views as the previous bind
            // left them.
            when (item.commentType) {
                1 -> {
                    content.visibility = View.VISIBLE
                    voiceLayout.visibility = View.GONE
                    images.visibility = View.GONE
                }
                2 -> {
                    content.visibility = View.VISIBLE
                    voiceLayout.visibility = View.GONE
                    images.visibility = View.VISIBLE
                }
                3 -> {
                    content.visibility = View.GONE
                    voiceLayout.visibility = View.VISIBLE
                    images.visibility = View.GONE
                }
                4 -> {
                    content.visibility = View.GONE
                    voiceLayout.visibility = View.VISIBLE
                    images.visibility = View.VISIBLE
                }
                5 -> {
                    content.visibility = View.GONE
                    voiceLayout.visibility = View.GONE
                    images.visibility = View.VISIBLE
                }
            }
            // The tag marks which item this row currently shows, so that playback updates from an
            // old bind can be told apart.
            holder.getView<TextView>(R.id.voiceTime).tag = item
            voiceLayout.setOnClickListener {
                // The callback receives a count in seconds and writes it into the duration label,
                // for example 12 becomes "12″", while the row still shows this comment.
                AudioPlayer.mediaNetPlay(item.voice, item.voiceTime) { s: Int ->
                    if (holder.getView<TextView>(R.id.voiceTime).tag === item) holder.setText(R.id.voiceTime, "${s}″")
                }
            }
            holder.itemView.setOnClickListener {
                // Type 0 opens the article screen with delete set to true. Type 1 opens the video
                // screen with delete set to false, because there item.type != 1 is false. Type 2
                // opens the question screen, which receives the comment id rather than the object
                // id. Other types do nothing on tap.
                when (item.type) {
                    0 -> {
                        Internals.internalStartActivity(
                            activity!!,
                            AuditArticleDetailsActivity::class.java,
                            arrayOf(
                                "id" to item.objectId,
                                "comment" to true,
                                "delete" to (item.type != 1)
                            )
                        )
                    }
                    1 -> {
                        Internals.internalStartActivity(
                            activity!!,
                            AuditVideoDetailsActivity::class.java,
                            arrayOf(
                                "id" to item.objectId,
                                "video" to true,
                                "delete" to (item.type != 1)
                            )
                        )
                    }
                    2 -> {
                        Internals.internalStartActivity(
                            activity!!,
                            AuditQuestionActivity::class.java,
                            arrayOf("id" to item.commentId)
                        )
                    }
                }

            }
            // Opens the user screen, passing the id, avatar and name already held by the item.
            head.setOnClickListener {
                Internals.internalStartActivity(
                    activity!!,
                    AuditUserActivity::class.java,
                    arrayOf(
                        "id" to item.userId,
                        "head" to item.userIcon,
                        "name" to item.userName
                    )
                )
            }
            with(holder) {
                // Rebinding resets the label to the full duration, replacing any countdown text
                // left from playback of a recycled row. Type 0 shows typeList[1].
                setText(R.id.voiceTime, "${item.voiceTime}″")
                    .setText(R.id.time, item.createTime)
                    .setText(R.id.type, typeList[item.type + 1])
                name.text = item.userName
                content.setContent(item.content)
                loadImageFitCenter(item.userIcon, head)
                // Tapping an image opens a full-screen browser at the tapped index over the whole
                // list.
                images.setListener { _, index, _, imageList, imageView ->
                    val browser = MNImageBrowser.with(requireContext())
                        .setCurrentPosition(index)
                        .setImageEngine(GlideImageEngine())
                    browser.setImageList(imageList as ArrayList<String>)
                        .setFullScreenMode(true)
                        .show(imageView)
                }
                // Gives the grid this row's position within the adapter.
                images.setItemPosition(layoutPosition)
                // A comma-separated string becomes several URLs. For example "a.jpg,b.jpg" gives
                // two entries, and a string with no comma gives a one-element list. A null or
                // blank value empties the grid.
                if (!item.images.isNullOrBlank()) {
                    if (item.images!!.contains(",")) {
                        images.setUrlList(item.images.split(","))
                    } else {
                        images.setUrlList(mutableListOf(item.images))
                    }
                } else {
                    images.setUrlList(mutableListOf<String>())
                }
            }
        }
    }
}
