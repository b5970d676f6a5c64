/*
 * Shows a paged, searchable list of one user's comments awaiting audit, with pull-to-refresh and
 * load-more. onRefresh resets the page counter and calls getData, which asks the view model for
 * ten rows of the next page. The callback drops any page that is no longer the latest request,
 * replaces the list for page 1 and appends otherwise. The inner adapter binds each row: which
 * parts are visible depending on commentType, a confirm dialog for deleting, voice playback
 * through the shared AudioPlayer, an image grid, and opening a detail screen when the row is
 * tapped.
 */
package com.valtabex.android.shengtangfeng.audit_ui.audit.user

import android.os.Bundle
import android.view.Gravity
import android.view.View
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
import splitties.toast.toast

class AuditUserSpeakCommentFragment : BaseFragment(R.layout.fragment_audit_user_speak_comment_layout), SwipeRefreshLayout.OnRefreshListener {
    companion object {
        /**
         * The user id is stored under "id", and getData reads it back with requireArguments, so
         * the fragment has to be created through this method or that call throws.
         */
        fun newInstance(userId: Int): AuditUserSpeakCommentFragment {
            val args = Bundle()
            args.putInt("id", userId)
            return AuditUserSpeakCommentFragment().apply {
                arguments = args
            }
        }
    }

    /**
     * Last page requested, where 0 means none yet; getData increments it before each request.
     */
    private var pageNo = 0

    val viewModel: AuditUserViewModel by viewModels()
    private val adapter by lazy {
        Adapter()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The search key hides the keyboard and reloads from page 1 with the current text, and
        // returning false lets the editor's default handling go on as well.
        view.findViewById<EditText>(R.id.searchEdit2).setOnEditorActionListener { textView, i, keyEvent ->
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                closeSoftKeyInput()
                onRefresh()
            }
            false
        }
        initRecyclerView()
        // Called only after initRecyclerView, because the response callback writes into the
        // adapter and its load-more module.
        onRefresh()
    }

    private fun initRecyclerView() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.setColorSchemeColors(resources.getColor(R.color.colorPrimary))
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(this)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter.setEmptyView(getEmptyView(R.mipmap.empty_discuss, "暂无待审核评论"))
        adapter.loadMoreModule.setOnLoadMoreListener {
            getData()
        }
        adapter.loadMoreModule.checkDisableLoadMoreIfNotFullPage()
    }

    override fun onRefresh() {
        // Stops any voice that is playing before the rows that started it are replaced.
        AudioPlayer.audioRelease()
        pageNo = 0
        getData()
    }

    private fun getData() {
        // Example: a refresh sets 0 and this makes it 1, then a load-more makes it 2. If a refresh
        // comes while page 2 is still pending, pageNo goes back to 1, so the late page 2 reply
        // fails the check below and is ignored.
        pageNo++
        val page = pageNo
        viewModel.getUserComment(requireView().findViewById<EditText>(R.id.searchEdit2).text.toString(), page, 10, requireArguments().getInt("id")) {
            if (page != pageNo) return@getUserComment
            stopRefresh()
            if (page == 1) {
                adapter.setNewInstance(it.list)
            } else {
                adapter.addData(it.list)
            }
            // When the last page has arrived, load-more is ended. For example, with totalPage 3
            // this happens after the third page.
            if (it.totalPage == page)
                adapter.loadMoreModule.loadMoreEnd(false)
        }
    }

    /**
     * Hides the refresh spinner only after 800 ms, then turns load-more back on and marks the
     * current load as finished so the next one can fire.
     */
    private fun stopRefresh() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.let {
            it.postDelayed({
                it.isRefreshing = false
            }, 800)
        }
        adapter.loadMoreModule.isEnableLoadMore = true
        adapter.loadMoreModule.loadMoreComplete()
    }

    inner class Adapter : BaseQuickAdapter<AuditCommentEntity, BaseViewHolder>(R.layout.item_audit_user_speak_comment_layout), LoadMoreModule {
        override fun convert(holder: BaseViewHolder, item: AuditCommentEntity) {
           val  contentText=holder.getView<ExpandableTextView>(R.id.content)
            val contentVoice=holder.getView<ShapeLinearLayout>(R.id.contentVoice)
            val contentImage=holder.getView<SimpleNineGridLayout>(R.id.contentImage)
            // Asks for confirmation first. OK sends commentId and type to the view model and
            // closes the dialog right away without waiting for the reply. The reply's message is
            // always shown, and a full reload happens only when code is 1000.
            holder.getView<ShapeTextView>(R.id.delete).setOnClickListener {
                AnyLayer.dialog(requireActivity()).contentView(R.layout.dialog_no_title_layout).backgroundColorRes(R.color.dialog_bg)
                        .gravity(Gravity.CENTER).bindData { layer ->
                            layer.getView<TextView>(R.id.content).setText("确定要删除此条评论吗？")
                            layer.getView<TextView>(R.id.ok).setOnClickListener {
                                viewModel.deleteAuditComment(item.commentId,item.type){
                                    toast(it.message)
                                    if (it.code==1000){
                                        onRefresh()
                                    }
                                }
                                layer.dismiss()
                            }
                        }.onClickToDismiss(R.id.cancel).show()
            }
            // Type 1 shows text, 2 text and images, 3 voice, 4 voice and images, 5 images only.
            // Any other value leaves the visibility this recycled view already had.
            when (item.commentType) {
                1 -> {
                    contentText.visibility = View.VISIBLE
                    contentVoice.visibility = View.GONE
                    contentImage.visibility = View.GONE
                }
                2 -> {
                    contentText.visibility = View.VISIBLE
                    contentVoice.visibility = View.GONE
                    contentImage.visibility = View.VISIBLE
                }
                3 -> {
                    contentText.visibility = View.GONE
                    contentVoice.visibility = View.VISIBLE
                    contentImage.visibility = View.GONE
                }
                4 -> {
                    contentText.visibility = View.GONE
                    contentVoice.visibility = View.VISIBLE
                    contentImage.visibility = View.VISIBLE
                }
                5 -> {
                    contentText.visibility = View.GONE
                    contentVoice.visibility = View.GONE
                    contentImage.visibility = View.VISIBLE
                }
            }
            // The row's item is kept as the tag, so a later player callback can check by identity
            // that the view has not been recycled for another comment.
            holder.getView<TextView>(R.id.voiceTime).tag = item
            contentVoice.setOnClickListener {
                AudioPlayer.mediaNetPlay(item.voice,item.voiceTime){
                    // The player callback rewrites the label with its own value plus the ″ mark,
                    // while the row still shows this comment.
                    if (holder.getView<TextView>(R.id.voiceTime).tag === item) holder.setText(R.id.voiceTime,"${it}″")
                }
            }
            holder.itemView.setOnClickListener {
                // Type 0 opens the article screen and type 1 the video screen, both with objectId
                // and a flag. Type 2 opens the question screen with commentId instead. Any other
                // type does nothing.
                when(item.type){
                    0->{
                        Internals.internalStartActivity(activity!!, AuditArticleDetailsActivity::class.java, arrayOf("id" to item.objectId, "comment" to true))
                    }
                    1->{
                        Internals.internalStartActivity(activity!!, AuditVideoDetailsActivity::class.java, arrayOf("id" to item.objectId, "video" to true))
                    }
                    2->{
                        Internals.internalStartActivity(activity!!, AuditQuestionActivity::class.java, arrayOf("id" to item.commentId))
                    }
                }
            }
            // Each bind puts the label back to the item's own voiceTime, which overwrites any
            // value a player callback wrote while the view showed an earlier comment.
            holder.setText(R.id.voiceTime, "${item.voiceTime}″").setText(R.id.time, item.createTime)
            //设置文本内容
            contentText.setContent(item.content)


            // Tapping a thumbnail opens a full-screen browser at the tapped index, with the grid's
            // list cast to ArrayList.
            contentImage.setListener { _, index, _, listData, imageView ->
                MNImageBrowser.with(requireContext()).setCurrentPosition(index).setImageEngine(GlideImageEngine()).apply {
                    setImageList(listData as ArrayList<String>)
                    setFullScreenMode(true)
                }.show(imageView)
            }
            // The row's current position is passed to the grid along with the URLs.
            contentImage.setItemPosition(holder.layoutPosition)
            // images holds a comma-separated list, for example "a.jpg,b.jpg" gives two URLs. When
            // it is blank, the grid is emptied.
            if (!item.images.isNullOrBlank()) {
                if (item.images.contains(",")) {
                    contentImage.setUrlList(item.images.split(","))
                } else
                    contentImage.setUrlList(mutableListOf(item.images))
            } else {
                contentImage.setUrlList(mutableListOf<String>())
            }
        }

    }
}
