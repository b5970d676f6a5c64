/*
 * Shows a paged, searchable list of one user's videos for audit, where each row lets the reviewer
 * pass, reject or delete the video. On view creation the search box, events and list are wired,
 * and then page 1 loads. onRefresh resets the page counter. getData advances it and asks the view
 * model for 10 items, and its callback drops any response that is no longer the latest page. Each
 * action opens a confirm dialog, calls the view model, shows the result message as a toast and
 * reloads from page 1 on code 1000. The video player's shared pause and resume follow the
 * fragment's lifecycle.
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
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd
import com.allen.library.shape.ShapeLinearLayout
import com.allen.library.shape.ShapeTextView
import com.valtabex.android.common.base.BaseFragment
import com.valtabex.android.common.closeSoftKeyInput
import com.valtabex.android.common.formatSeconds
import com.valtabex.android.common.loadImage
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.VideoEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import de.hdodenhof.circleimageview.CircleImageView
import per.goweii.anylayer.AnyLayer
import splitties.toast.toast

/**
 * Build this fragment with newInstance; getData reads "id" and "type" from the arguments with
 * requireArguments and would throw without them.
 */
class AuditUserVideoFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {

    companion object {
        /**
         * The user id is stored under "id" and the type under "type". getData reads both again as
         * ints on every request.
         */
        fun newInstance(userId: Int, type: Int): AuditUserVideoFragment {
            val args = Bundle()
            args.putInt("id", userId)
            args.putInt("type", type)
            val fragment = AuditUserVideoFragment()
            fragment.arguments = args
            return fragment
        }
    }

    val viewModel: AuditUserViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_audit_user_video_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Pressing the search key hides the keyboard and restarts from page 1, using the edit's
        // current text as the keyword. Returning false leaves the action unconsumed.
        requireView().findViewById<EditText>(R.id.searchEdit4).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                closeSoftKeyInput()
                onRefresh()
            }
            false
        }
        // Paired with unregisterEvent in onDestroy.
        registerEvent()
        initRecyclerView()
        // First load, run after the swipe layout, list and empty view are set up, because the
        // callback touches all of them.
        onRefresh()
    }

    private fun initRecyclerView() {
        requireView().findViewById<ImageView>(R.id.image).setBackgroundResource(R.mipmap.ic_article_empty)
        // Placeholder text shown in the empty view when no items are loaded.
        requireView().findViewById<TextView>(R.id.text).text = "暂无待审核视频"
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.setColorSchemeColors(resources.getColor(R.color.colorPrimary))
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(this)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // Each load-more runs getData, which moves pageNo on by one before requesting.
        adapter.loadMoreModule.setOnLoadMoreListener {
            getData()
        }
        adapter.loadMoreModule.checkDisableLoadMoreIfNotFullPage()
    }


    override fun onDestroy() {
        super.onDestroy()
        unregisterEvent()
    }

    /**
     * The last page requested, where 0 means none. The next getData asks for pageNo + 1.
     */
    private var pageNo = 0
    override fun onRefresh() {
        pageNo = 0
        getData()
    }

    private fun getData() {
        // Captures the page for the callback. For example, if a refresh resets pageNo to 0 and
        // requests page 1 while a page-3 load-more is still in flight, the late page-3 reply sees
        // 3 != 1 and is ignored.
        pageNo++
        val page = pageNo
        viewModel.getUserVideo(requireArguments().getInt("type"), requireView().findViewById<EditText>(R.id.searchEdit4).text.toString(), page, 10, requireArguments().getInt("id")) {
            if (page != pageNo) return@getUserVideo
            stopRefresh()
            // Page 1 replaces the whole list, which clears stale rows after a refresh or a search.
            // Later pages append.
            if (page == 1) {
                adapter.setNewInstance(it.list)
            } else {
                adapter.addData(it.list)
            }
            // This runs after stopRefresh re-enabled load-more, so on the last page (page 3 of
            // totalPage 3, for example) this call wins and no further load-more fires.
            if (it.totalPage == page) {
                adapter.loadMoreModule.loadMoreEnd(false)
            }
            // The empty view is decided from everything the adapter now holds, not just this page.
            requireView().findViewById<View>(R.id.emptyView).visibility = if (adapter.data.isNotEmpty()) View.GONE else View.VISIBLE
        }
    }

    /**
     * Drops the spinner after 800 ms rather than at once. It also re-enables load-more and marks
     * the current load-more finished, so the next scroll can request again.
     */
    private fun stopRefresh() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.let { layout ->
            layout.postDelayed({
                layout.isRefreshing = false
            }, 800)
        }
        adapter.loadMoreModule.isEnableLoadMore = true
        adapter.loadMoreModule.loadMoreComplete()
    }

    /**
     * Mixing in LoadMoreModule gives the adapter the loadMoreModule the fragment uses for paging.
     */
    inner class Adapter : BaseQuickAdapter<VideoEntity, BaseViewHolder>(R.layout.item_audit_video_layout), LoadMoreModule {
        override fun convert(holder: BaseViewHolder, item: VideoEntity) {
            val passView = holder.getView<ShapeTextView>(R.id.pass)
            val rejectView = holder.getView<ShapeTextView>(R.id.reject)
            val deleteView = holder.getView<ShapeTextView>(R.id.delete)
            val statusLay = holder.getView<ShapeLinearLayout>(R.id.statusLay)
            // Status 0 shows pass, reject and delete and hides statusLay. Status 1 shows only
            // delete plus statusLay. Status 2 shows pass and delete. Any other value leaves
            // whatever visibility the recycled row last had.
            when (item.status) {
                0 -> {
                    passView.visibility = View.VISIBLE
                    rejectView.visibility = View.VISIBLE
                    deleteView.visibility = View.VISIBLE
                    statusLay.visibility = View.GONE
                }
                1 -> {
                    passView.visibility = View.GONE
                    rejectView.visibility = View.GONE
                    deleteView.visibility = View.VISIBLE
                    statusLay.visibility = View.VISIBLE
                }
                2 -> {
                    passView.visibility = View.VISIBLE
                    rejectView.visibility = View.GONE
                    deleteView.visibility = View.VISIBLE
                    statusLay.visibility = View.GONE
                }
            }
            // Pass sends audit status 1 with no reason. The dialog closes as soon as OK is tapped,
            // without waiting for the reply.
            passView.setOnClickListener {
                AnyLayer.dialog(requireActivity())
                    .contentView(R.layout.dialog_no_title_layout)
                    .backgroundColorRes(R.color.dialog_bg)
                    .gravity(Gravity.CENTER)
                    .bindData { layer ->
                        layer.getView<TextView>(R.id.title).text = "确定要通过吗？"
                        layer.getView<TextView>(R.id.ok).setOnClickListener(View.OnClickListener {
                            viewModel.confirmAuditVideo(item.id, null, 1) { result ->
                                this@AuditUserVideoFragment.toast(result.message)
                                // Only code 1000 reloads the list from page 1. Any other code just
                                // shows the message.
                                if (result.code == 1000) {
                                    onRefresh()
                                }
                            }
                            layer.dismiss()
                        })
                    }
                    .onClickToDismiss(R.id.cancel)
                    .show()
            }
            // Reject sends audit status 2 with the text typed in the dialog as the reason. That
            // text is read when OK is tapped, and an empty box is sent as an empty string.
            rejectView.setOnClickListener {
                AnyLayer.dialog(requireActivity())
                    .contentView(R.layout.dialog_simple_edit_layout)
                    .backgroundColorRes(R.color.dialog_bg)
                    .gravity(Gravity.CENTER)
                    .bindData { layer ->
                        layer.getView<TextView>(R.id.title).text = "拒绝原因"
                        val edit = layer.getView<EditText>(R.id.editText)
                        edit.hint = "请输入拒绝原因"
                        layer.getView<TextView>(R.id.ok).setOnClickListener(View.OnClickListener {
                            val reason = edit.text.toString()
                            viewModel.confirmAuditVideo(item.id, reason, 2) { result ->
                                this@AuditUserVideoFragment.toast(result.message)
                                if (result.code == 1000) {
                                    onRefresh()
                                }
                            }
                            layer.dismiss()
                        })
                    }
                    .onClickToDismiss(R.id.cancel)
                    .show()
            }
            // Delete asks for confirmation, then calls deletedAuditVideo with the same toast and
            // refresh handling as the audit actions.
            deleteView.setOnClickListener {
                AnyLayer.dialog(requireActivity())
                    .contentView(R.layout.dialog_no_title_layout)
                    .backgroundColorRes(R.color.dialog_bg)
                    .gravity(Gravity.CENTER)
                    .bindData { layer ->
                        layer.getView<TextView>(R.id.title).text = "确定要删除此条视频吗？"
                        layer.getView<TextView>(R.id.ok).setOnClickListener(View.OnClickListener {
                            viewModel.deletedAuditVideo(item.id) { result ->
                                this@AuditUserVideoFragment.toast(result.message)
                                if (result.code == 1000) {
                                    onRefresh()
                                }
                            }
                            layer.dismiss()
                        })
                    }
                    .onClickToDismiss(R.id.cancel)
                    .show()
            }
            item.publisherIcon.loadImage(holder.getView<CircleImageView>(R.id.headerImg))
            val videoPlayer = holder.getView<JzvdStd>(R.id.jzvdStd)
            // item.content is passed to the player as its source and item.title as its title, in
            // normal (non-fullscreen) mode. The poster image is loaded separately below.
            videoPlayer.setUp(item.content, item.title, Jzvd.SCREEN_NORMAL)
            val image = item.image
            image.loadImage(videoPlayer.posterImageView)
            holder.setText(R.id.userName, item.publisher)
            val duration = item.duration
            // The duration is shown through formatSeconds rather than as a raw number.
            holder.setText(R.id.playTime, duration.formatSeconds())
            holder.itemView.setOnClickListener {

            }
        }
    }

    /**
     * Created on first access, which happens in initRecyclerView.
     */
    private val adapter by lazy {
        Adapter()
    }

    override fun onResume() {
        super.onResume()
        // Resumes the shared Jzvd player when the fragment returns, matching the pause in onPause.
        Jzvd.goOnPlayOnResume()
    }

    override fun onPause() {
        super.onPause()
        // Pauses the shared player whenever the fragment leaves the foreground.
        Jzvd.goOnPlayOnPause()
    }
}
