/*
 * Shows a paged list of videos awaiting audit, filtered by a chosen category and the search box
 * text, and lets the user approve, reject with a reason, or delete each one. `initData` loads the
 * categories and selects the first, then `onRefresh` resets paging and `getData` fetches a page.
 * `getData` either replaces or appends the adapter data, depending on the page. Pull-to-refresh,
 * load-more, the search key, category changes, successful row actions and event-bus messages all
 * lead back to `onRefresh`. Shared video playback is paused and resumed with the fragment.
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
import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd
import com.allen.library.shape.ShapeTextView
import com.valtabex.android.common.base.BaseFragment
import com.valtabex.android.common.closeSoftKeyInput
import com.valtabex.android.common.entity.NameEntity
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.common.formatSeconds
import com.valtabex.android.common.loadImage
import com.valtabex.android.common.startActivity
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.VideoEntity
import com.valtabex.android.shengtangfeng.audit_ui.audit.user.AuditUserActivity
import com.valtabex.android.shengtangfeng.showSingleIndexSelector
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import de.hdodenhof.circleimageview.CircleImageView
import per.goweii.anylayer.AnyLayer
import splitties.toast.toast

class AuditSmallVideoFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Created lazily and bound once in `initRecyclerView`, so later refreshes keep the same
     * adapter and its load-more state.
     */
    private val adapter: Adapter by lazy { Adapter() }


    /**
     * Last page requested, with 0 meaning nothing is requested yet; `getData` increments it before
     * each request, so a refresh starts at page 1.
     */
    private var pageNo = 0

    val viewModel: AuditViewModel by viewModels()

    /**
     * Both fields are filled by `initData` and changed by the category selector; every page
     * request reads `categoryId`.
     */
    private var categoryId = 0
    private var categoryList: List<NameEntity> = mutableListOf()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_audit_video_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Registration is undone in `onDestroy` rather than when the view goes, so events can
        // arrive while there is no view; `getData` checks for that.
        registerEvent()
        initRecyclerView()
        requireView().findViewById<LinearLayout>(R.id.typeLayout).setOnClickListener {
            // The selector returns a position in the name list, which lines up with
            // `categoryList`, so the same index picks the id and the label.
            showSingleIndexSelector(categoryList.map {
                it.name
            } as MutableList<String>) {
                categoryId = categoryList[it].id
                requireView().findViewById<TextView>(R.id.typeText).text = categoryList[it].name
                onRefresh()
            }
        }
        // Returning false lets the editor still apply its default handling after the search
        // triggers a refresh.
        requireView().findViewById<EditText>(R.id.searchEdit).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                closeSoftKeyInput()
                onRefresh()
            }
            return@setOnEditorActionListener false
        }
        // Runs last because its callback calls `onRefresh`, which needs the adapter and listeners
        // set up above.
        initData()
    }

    override fun onEventMessage(message: EventMessage) {
        when (message.state) {
            EventMessage.EventState.LOGIN_SUCCESS -> {
                initData()
            }
            EventMessage.EventState.AUDIT_VIDEO_REFRESH -> {
                onRefresh()
            }
            else -> {

            }
        }
    }

    private fun initData() {
        // The first category returned becomes the default selection before the first page is
        // requested.
        viewModel.getAuditVideoCategory(2) {
            categoryList = it
            categoryId = categoryList[0].id
            requireView().findViewById<TextView>(R.id.typeText).text = categoryList[0].name
            onRefresh()
        }
    }

    private fun initRecyclerView() {
        // Sets up the shared empty-state view with this screen's icon and text; `getData` toggles
        // its visibility.
        requireView().findViewById<ImageView>(R.id.image).setBackgroundResource(R.mipmap.ic_article_empty)
        requireView().findViewById<TextView>(R.id.text).text = "暂无待审核视频"
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.setColorSchemeColors(resources.getColor(R.color.colorPrimary))
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(this)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter.loadMoreModule.setOnLoadMoreListener { getData() }
        // Stops load-more from triggering when the first page does not fill the screen.
        adapter.loadMoreModule.checkDisableLoadMoreIfNotFullPage()
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterEvent()
    }

    /**
     * Resetting to 0 makes `getData` request page 1, which takes the replace branch instead of
     * appending.
     */
    override fun onRefresh() {
        pageNo = 0
        getData()
    }

    private fun getData() {
        if (view == null) return
        // The page number is captured before the request so the callback can tell whether a newer
        // request has replaced it.
        pageNo++
        val page = pageNo
        viewModel.getAuditVideo(
            categoryId,
            requireView().findViewById<EditText>(R.id.searchEdit).text.toString(),
            pageNo,
            2
        ) {
            // Drops stale replies: if page 3 is loading and the user refreshes, `pageNo` becomes
            // 1, and the page-3 reply (page = 3) is ignored.
            if (page != pageNo) return@getAuditVideo
            stopRefresh()
            if (pageNo == 1) {
                adapter.setNewInstance(it.list)
            } else {
                adapter.addData(it.list)
            }
            // Once the last page arrives (for example page 2 of `totalPage` 2), load-more is
            // ended, and the end footer stays visible because its argument is false.
            if (it.totalPage == pageNo) {
                adapter.loadMoreModule.loadMoreEnd(false)
            }
            // Checked after the data changes, so it reflects the merged list and not only the
            // latest page.
            requireView().findViewById<View>(R.id.emptyView).visibility = if (adapter.data.isEmpty()) View.VISIBLE else View.GONE

        }
    }

    private fun stopRefresh() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.let {
            // Hides the spinner 800 ms later instead of right away.
            it.postDelayed({ it.isRefreshing = false }, 800)
        }
        // Re-enables load-more and clears its loading state after every accepted reply, whether
        // from a refresh or a load-more.
        adapter.loadMoreModule.isEnableLoadMore = true
        adapter.loadMoreModule.loadMoreComplete()
    }

    /**
     * An inner class so that its click handlers can reach the fragment's `viewModel`, activity and
     * `onRefresh`.
     */
    inner class Adapter : BaseQuickAdapter<VideoEntity, BaseViewHolder>(R.layout.item_audit_video_layout),
        LoadMoreModule {

        /**
         * Listeners are set again on every bind, so a recycled row always acts on the `item` it
         * currently shows.
         */
        override fun convert(holder: BaseViewHolder, item: VideoEntity) {
            holder.getView<ShapeTextView>(R.id.adopt).setOnClickListener {
                AnyLayer.dialog(requireActivity())
                    .contentView(R.layout.dialog_no_title_layout)
                    .backgroundColorRes(R.color.dialog_bg)
                    .gravity(Gravity.CENTER)
                    .bindData { layer ->
                        layer.getView<TextView>(R.id.hint).text = "确定要通过吗？"
                        layer.getView<TextView>(R.id.ok).setOnClickListener {
                            // status 1: approve
                            viewModel.confirmAuditVideo(item.id, null, 1) {
                                toast(it.message)
                                // The server message is shown in every case, but only code 1000
                                // reloads the list from page 1.
                                if (it.code == 1000) {
                                    onRefresh()
                                }
                            }
                            // The dialog closes at once, without waiting for the request to
                            // finish.
                            layer.dismiss()
                        }
                    }
                    .onClickToDismiss(R.id.cancel)
                    .show()
            }
            holder.getView<ShapeTextView>(R.id.reject).setOnClickListener {
                AnyLayer.dialog(requireActivity())
                    .contentView(R.layout.dialog_simple_edit_layout)
                    .backgroundColorRes(R.color.dialog_bg)
                    .gravity(Gravity.CENTER)
                    .bindData { layer ->
                        layer.getView<TextView>(R.id.hint).text = "拒绝原因"
                        // The reason is read when OK is pressed, so it is whatever the user typed,
                        // possibly empty.
                        val edit = layer.getView<EditText>(R.id.edit)
                        edit.hint = "请输入拒绝原因"
                        layer.getView<TextView>(R.id.ok).setOnClickListener {
                            // status 2: reject with the entered reason
                            viewModel.confirmAuditVideo(item.id, edit.text.toString(), 2) {
                                toast(it.message)
                                if (it.code == 1000) {
                                    onRefresh()
                                }
                            }
                            layer.dismiss()
                        }
                    }
                    .onClickToDismiss(R.id.cancel)
                    .show()
            }
            holder.getView<ShapeTextView>(R.id.delete).setOnClickListener {
                AnyLayer.dialog(requireActivity())
                    .contentView(R.layout.dialog_no_title_layout)
                    .backgroundColorRes(R.color.dialog_bg)
                    .gravity(Gravity.CENTER)
                    .bindData { layer ->
                        layer.getView<TextView>(R.id.hint).text = "确定要删除此条视频吗？"
                        layer.getView<TextView>(R.id.ok).setOnClickListener {
                            // Same success rule as approve: the message is toasted, and code 1000
                            // refreshes the list.
                            viewModel.deletedAuditVideo(item.id){
                                toast(it.message)
                                if (it.code == 1000) {
                                    onRefresh()
                                }
                            }
                            layer.dismiss()
                        }
                    }
                    .onClickToDismiss(R.id.cancel)
                    .show()
            }
            loadImage(item.publisherIcon, holder.getView<CircleImageView>(R.id.head))
            holder.getView<JzvdStd>(R.id.player).apply {
                // Points the inline player at the item's content and title; playback starts only
                // when the user starts it.
                setUp(item.content, item.title, Jzvd.SCREEN_NORMAL)
                loadImage(item.image, posterImageView)
                holder.setText(R.id.userName, item.publisher)
                holder.setText(R.id.playTime, item.duration.formatSeconds())
                holder.itemView.setOnClickListener { view ->
                }
                // Opens the publisher's audit page, passing the id, avatar and name as extras.
                holder.getView<CircleImageView>(R.id.head).setOnClickListener {
                    startActivity<AuditUserActivity>(
                        "id" to item.publishId,
                        "head" to item.publisherIcon,
                        "name" to item.publisher
                    )
                }
            }

        }

    }

    override fun onResume() {
        super.onResume()
        // Resumes the player that Jzvd tracks globally, which was paused in `onPause`.
        Jzvd.goOnPlayOnResume()
    }

    override fun onPause() {
        super.onPause()
        // Pauses any video playing in this list when the fragment leaves the foreground.
        Jzvd.goOnPlayOnPause()
    }
}
