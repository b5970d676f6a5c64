/*
 * Shows a paged list of uploaded wrong-question images for the type passed to newInstance, with
 * swipe-to-refresh and load-more. pageNo and the three date filter fields are shared between
 * refresh, load-more and the event handler: each request reads them, and each response is checked
 * against pageNo. A WRONG_TIME_REFRESH event replaces the date filter and reloads from page 1.
 * Deleting an item first asks for confirmation in a dialog and then reloads the list.
 */
package com.valtabex.android.shengtangfeng.ui.my.wrong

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
import com.valtabex.android.common.base.BaseFragment
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.common.getShortTime
import com.valtabex.android.common.loadImage
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.ImageWrongQuestionEntity
import com.valtabex.android.shengtangfeng.api.TimeEntity
import com.valtabex.android.shengtangfeng.getEmptyView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import kotlinx.android.synthetic.main.fragment_include_wrong_child_layout.*
import per.goweii.anylayer.AnyLayer
import splitties.toast.toast

class IncludeWrongChildFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {
    private val viewModel: WrongViewModel by viewModels()

    /**
     * Holds the last page requested; 0 means none yet, because getData increments it before each
     * request.
     */
    private var pageNo = 0

    /**
     * Date filter from the latest WRONG_TIME_REFRESH event; all three stay null until one arrives
     * and are sent unchanged with every request.
     */
    private var dateType: Int? = null
    private var startTime: String? = null
    private var endTime: String? = null
    private val adapter by lazy {
        Adapter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_include_wrong_child_layout, container, false)
    }

    /**
     * The adapter and its listeners are set up before onRefresh requests the first page.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        registerEvent()
        initRecyclerView()
        onRefresh()
    }

    override fun onEventMessage(message: EventMessage) {
        when (message.state) {
            EventMessage.EventState.WRONG_TIME_REFRESH -> {
                // The payload is cast to TimeEntity; the new filter replaces the old one and the
                // list restarts at page 1.
                val timeEntity = message.`object` as TimeEntity
                dateType = timeEntity.dateType
                startTime = timeEntity.startTime
                endTime = timeEntity.endTime
                onRefresh()
            }
            else -> {

            }

        }

    }

    inner class Adapter : BaseQuickAdapter<ImageWrongQuestionEntity, BaseViewHolder>(R.layout.item_image_question_layout), LoadMoreModule {
        override fun convert(holder: BaseViewHolder, item: ImageWrongQuestionEntity) {
            // Numbering is 1-based, so layoutPosition 0 shows "1".
            holder.setText(R.id.index, "" + (holder.layoutPosition + 1))
                    .setText(R.id.time, item.createTime.getShortTime())
            item.img.loadImage(holder.getView(R.id.image))
            val del = holder.getView<ImageView>(R.id.del)
            // The listener is set again on every bind, so a recycled row deletes the item it
            // currently shows.
            del.setOnClickListener {
                delQuestion(item.id)
            }
        }

    }

    private fun initRecyclerView() {
        refreshLayout?.setColorSchemeColors(resources.getColor(R.color.colorPrimary))
        refreshLayout.setOnRefreshListener(this)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter
        adapter.setEmptyView(getEmptyView(R.mipmap.ic_empty_wrong, "暂无错题"))
        // Each load-more call advances pageNo by one and fetches that page.
        adapter.loadMoreModule.setOnLoadMoreListener {
            getData()
        }
        adapter.loadMoreModule.checkDisableLoadMoreIfNotFullPage()
    }

    /**
     * Resetting pageNo to 0 makes getData's increment request page 1, whose response replaces the
     * whole list.
     */
    override fun onRefresh() {
        pageNo = 0
        getData()
    }

    private fun getData() {
        // Example: page 2 is in flight when a refresh resets pageNo and requests page 1; the late
        // page 2 response sees requestedPage 2 != pageNo 1 and is ignored.
        pageNo++
        val requestedPage = pageNo
        viewModel.getSelfUpQuestion(
                requireArguments().getInt(TYPE),
                requestedPage,
                dateType,
                startTime,
                endTime
        ) {
            // A response for a page that is no longer the current one is dropped.
            if (requestedPage != pageNo) return@getSelfUpQuestion
            stopRefresh()
            // Page 1 replaces the adapter's data, which also clears stale rows after a filter
            // change or a delete; later pages are appended.
            if (requestedPage == 1) {
                adapter.setNewInstance(it.list)
            } else {
                adapter.addData(it.list)
            }
            // Only an exact match ends loading: with totalPage 3, page 3 calls loadMoreEnd, while
            // pages 1 and 2 leave load-more enabled.
            if (it.totalPage == requestedPage) {
                adapter.loadMoreModule.loadMoreEnd()
            }
        }

    }

    /**
     * Runs before loadMoreEnd in getData, so re-enabling load-more here does not undo the end
     * state for the last page.
     */
    private fun stopRefresh() {
        refreshLayout?.let {
            it.postDelayed(
                    {
                        // The spinner is hidden 800 ms later rather than at once.
                        it.isRefreshing = false
                    }, 800
            )
        }
        adapter.loadMoreModule.isEnableLoadMore = true
        adapter.loadMoreModule.loadMoreComplete()
    }


    /**
     * i is the question id taken from the bound item.
     */
    private fun delQuestion(i: Int) {
        AnyLayer.dialog(requireActivity())
                .contentView(R.layout.dialog_simple_layout)
                .backgroundColorRes(R.color.dialog_bg)
                .gravity(Gravity.CENTER)
                .bindData { layer ->
                    layer.getView<TextView>(R.id.hint2).text = "确定要删除此错题吗?"

                    layer.getView<TextView>(R.id.ok).setOnClickListener {
                        viewModel.delUserIncorrectQuestion(i) {
                            toast(it.message)
                            // The response message is toasted whatever its code, but the list
                            // reloads only when the code is 1000.
                            if (it.code == 1000) {
                                onRefresh()
                            }
                        }
                        // The dialog closes as soon as the delete request starts, without waiting
                        // for the response.
                        layer.dismiss()

                    }
                }
                .onClickToDismiss(com.cretin.www.cretinautoupdatelibrary.R.id.cancel)
                .show()
    }


    companion object {

        /**
         * getData reads this argument through requireArguments, which throws if the fragment has
         * no arguments, so instances are built through newInstance.
         */
        private const val TYPE = "type"

        fun newInstance(type: Int): IncludeWrongChildFragment {

            val args = Bundle()
            args.putInt(TYPE, type)
            val fragment = IncludeWrongChildFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
