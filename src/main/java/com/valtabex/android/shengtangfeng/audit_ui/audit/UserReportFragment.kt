/*
 * Shows a paged list of user reports for review, filtered by a report reason picked from a
 * selector and by the text in the search box. The reasons are fetched first, and their callback
 * sets the first reason as the filter and calls onRefresh. onRefresh resets pageNo so that getData
 * loads page one, while load-more calls getData on its own to fetch the next page. Each row can
 * offer up to three actions, and each opens a confirmation dialog before calling dealReport with
 * status 1, 2 or 3. A success code of 1000 reloads the list from page one.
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

import com.allen.library.shape.ShapeTextView
import com.valtabex.android.common.Internals
import com.valtabex.android.common.base.BaseFragment
import com.valtabex.android.common.closeSoftKeyInput
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.common.getShortTime
import com.valtabex.android.common.loadImage
import com.valtabex.android.common.widget.nine.SimpleNineGridLayout
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.ReasonEntity
import com.valtabex.android.shengtangfeng.api.UserReportEntity
import com.valtabex.android.shengtangfeng.audit_ui.audit.picture.ImageActivity
import com.valtabex.android.shengtangfeng.getEmptyView
import com.valtabex.android.shengtangfeng.makeGone
import com.valtabex.android.shengtangfeng.makeVisible
import com.valtabex.android.shengtangfeng.showSingleIndexSelector
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import per.goweii.anylayer.AnyLayer

import splitties.init.appCtx
import splitties.toast.toast

/**
 * Implementing OnRefreshListener lets the swipe gesture, the selector, the search box and the
 * report actions all reload through one entry, onRefresh.
 */
class UserReportFragment:BaseFragment(),SwipeRefreshLayout.OnRefreshListener {
    /**
     * Last page number requested; 0 means none yet, and getData increments it before each request,
     * so the first request asks for page 1.
     */
    private var pageNo=0
    private val adapter by lazy { Adapter() }
    private val viewModel by viewModels<AuditViewModel>()
    /**
     * Reason filter sent with every list request; it stays 0 until the reasons arrive.
     */
    internal var reasonId=0
    /**
     * Kept in the order shown in the selector, so a selected index maps straight back to an entry
     * here.
     */
    internal var reasonList= listOf<ReasonEntity>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =inflater.inflate(R.layout.fragment_audit_user_report_layout, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initData()
        registerEvent()
        initRecyclerView()
        // The label list is built in reasonList order, so the selector's index picks the matching
        // reason; picking one updates the label and reloads from page one.
        requireView().findViewById<LinearLayout>(R.id.typeLayout).setOnClickListener {
            val list= mutableListOf<String>()
            reasonList.forEach { list.add(it.reasons) }
            showSingleIndexSelector(list){
                reasonId=reasonList[it].id
                requireView().findViewById<TextView>(R.id.typeText).text=reasonList[it].reasons
                onRefresh()
            }
        }
        // The lambda returns false for every action; on a search action it first hides the
        // keyboard and reloads with the current text.
        requireView().findViewById<EditText>(R.id.searchEdit).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                closeSoftKeyInput()
                onRefresh()
            }
            false
        }
    }

    /**
     * Pairs with registerEvent in onViewCreated.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterEvent()
    }


    /**
     * Only LOGIN_SUCCESS is acted on; every other state is ignored.
     */
    override fun onEventMessage(message: EventMessage) {
        when(message.state){
            EventMessage.EventState.LOGIN_SUCCESS->{
                // The reasons are fetched again after login, and initData's callback refreshes
                // the list when they arrive.
                initData()
            }
            else -> {}
        }
    }

    private fun initRecyclerView(){
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.setColorSchemeColors(resources.getColor(R.color.colorPrimary))
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(this)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager=LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter= adapter
        adapter.setEmptyView(getEmptyView(R.mipmap.empty_discuss,"暂无待审核用户"))
        // Load-more calls getData without resetting pageNo, so it asks for the page after the last
        // one requested.
        adapter.loadMoreModule.setOnLoadMoreListener {
            getData()
        }
        adapter.loadMoreModule.checkDisableLoadMoreIfNotFullPage()
    }

    /**
     * The first entry of the result becomes the default filter and label, so the callback expects
     * at least one reason; it then reloads the list.
     */
    private fun initData(){
        viewModel.getReportReason {
            reasonList=it
            reasonId=it[0].id
            requireView().findViewById<TextView>(R.id.typeText).text=it[0].reasons
            onRefresh()
        }
    }

    /**
     * Resetting to 0 makes getData request page 1, which replaces the adapter contents instead of
     * appending to them.
     */
    override fun onRefresh() {
        pageNo=0
        getData()
    }
    private fun getData(){
        // Incrementing before the request and capturing the value in page lets the callback detect
        // a newer request; for example, a swipe while page 3 is loading sets pageNo back to 1, so
        // the reply for page 3 is dropped.
        pageNo++
        val page=pageNo
        // The search text is read when the request is sent, not when the search action fired.
        viewModel.getUserReport(requireView().findViewById<EditText>(R.id.searchEdit).text.toString(),page,reasonId){
            // A response for a page other than the latest request is dropped.
            if(page!=pageNo) return@getUserReport
            stopRefresh()
            // Page 1 replaces the rows; any later page appends its rows to them.
            if(page==1){
                adapter.setNewInstance(it.list)
            }else{
                adapter.addData(it.list)
            }
            // With totalPage 3, loading page 3 ends load-more; any earlier page marks it complete,
            // so scrolling can ask for the next page.
            if(it.totalPage==page){
                adapter.loadMoreModule.loadMoreEnd(false)
            }else{
                adapter.loadMoreModule.loadMoreComplete()
            }
        }
    }
    /**
     * The spinner is turned off 800 ms after the data is applied rather than at once.
     */
    private fun stopRefresh(){
        val refreshLayout=requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
        if(refreshLayout!=null){
            refreshLayout.postDelayed(
                {
                    refreshLayout.isRefreshing = false
                },
                800
            )
        }
    }
    /**
     * status is sent as given, and the row buttons pass 1, 2 or 3; the server message is toasted
     * whatever the result, with the application context used when the fragment is detached.
     */
    internal  fun dealReport(itemId:Int,status:Int){
        viewModel.dealReport(itemId.toString(),status){
            (context ?: appCtx).toast(it.message)
            if(it.code==1000){
                onRefresh()
            }
        }
    }

    /**
     * Inner class so the row actions can reach the fragment's activity and dealReport;
     * LoadMoreModule supplies the loadMoreModule used by the fragment.
     */
    inner class Adapter: BaseQuickAdapter<UserReportEntity, BaseViewHolder>(
        R.layout.item_audit_user_report_multi_image_layout),LoadMoreModule{
        override fun convert(holder: BaseViewHolder, item: UserReportEntity) {
            //用户头像
            item.personAvatar.loadImage(holder.getView<ImageView>(R.id.reportHead))
            //提起举报人的头像
            item.informerAvatar.loadImage(holder.getView<ImageView>(R.id.head))
            holder.setText(R.id.reportName,item.personName)//用户名字
                .setText(R.id.tag,item.reasons)//举报类型
                .setText(R.id.title,item.content)//举报内容
                .setText(R.id.name,item.informerName)//提起举报人的名字
            holder.getView<TextView>(R.id.time).text=item.createTime.getShortTime()//提交时间
            /**图片集合*/
            val simpleNineGridLayout=holder.getView<SimpleNineGridLayout>(R.id.simpleNineGridLayout)
            // Tapping an image opens ImageActivity with the full comma-split list and the tapped
            // position.
            simpleNineGridLayout.listener= { _, pos, _, _, _ ->
                Internals.internalStartActivity(activity!!, ImageActivity::class.java,
                    arrayOf(ImageActivity.STRLIST to item.images.split(","), ImageActivity.IMGPOS to pos))
            }
            simpleNineGridLayout.itemPosition = holder.layoutPosition
            // images holds one comma-separated string, split here into the grid's URLs.
            simpleNineGridLayout.urlList = item.images.split(",")
            // A status outside 0 to 3 changes no visibility, so the buttons keep whatever state
            // this recycled view holder had for its previous row.
            val neglect=holder.getView<ShapeTextView>(R.id.neglect) //忽略
            val processed=holder.getView<ShapeTextView>(R.id.processed)//已处理
            val prohibit=holder.getView<ShapeTextView>(R.id.prohibit)//封号
            // A pending report (0) shows all three buttons, status 1 or 2 leaves only the ban
            // button, and status 3 hides all three.
            when(item.status){
                0->{
                    neglect.makeVisible()
                    processed.makeVisible()
                    prohibit.makeVisible()
                }
                1,2->{ //只显示封号按钮
                    neglect.makeGone()
                    processed.makeGone()
                    prohibit.makeVisible()
                }
                3->{ //隐藏全部按钮
                    neglect.makeGone()
                    processed.makeGone()
                    prohibit.makeGone()
                }
            }
            // The listeners are set again on every bind, so each one captures the current row's
            // item; cancel only dismisses the dialog.
            neglect.setOnClickListener {
                val hint="是否确定忽略对【${item.personName}】的举报?"
                AnyLayer.dialog(requireActivity())
                    .contentView(R.layout.dialog_simple_layout)
                    .backgroundColorRes(R.color.dialog_bg)
                    .gravity(Gravity.CENTER)
                    .bindData { layer ->
                        layer.getView<TextView>(R.id.hint2).text = hint
                        // Only the ok button sends status 1; the dialog closes right after the
                        // request starts, without waiting for the reply.
                        layer.getView<TextView>(R.id.ok).setOnClickListener {
                            dealReport(item.id,1)
                            layer.dismiss()
                        }
                    }
                    .onClickToDismiss(R.id.cancel)
                    .show()
            }
            processed.setOnClickListener {
                val hint="是否确定对【${item.personName}】的举报已经处理过?"
                AnyLayer.dialog(requireActivity())
                    .contentView(R.layout.dialog_simple_layout)
                    .backgroundColorRes(R.color.dialog_bg)
                    .gravity(Gravity.CENTER)
                    .bindData { layer ->
                        layer.getView<TextView>(R.id.hint2).text = hint
                        // Same dialog flow as the neglect button, sending status 2.
                        layer.getView<TextView>(R.id.ok).setOnClickListener {
                            dealReport(item.id,2)
                            layer.dismiss()
                        }
                    }
                    .onClickToDismiss(R.id.cancel)
                    .show()
            }
            prohibit.setOnClickListener {
                val hint="是否确定对【${item.personName}】执行封号操作?"
                AnyLayer.dialog(requireActivity())
                    .contentView(R.layout.dialog_simple_layout)
                    .backgroundColorRes(R.color.dialog_bg)
                    .gravity(Gravity.CENTER)
                    .bindData { layer ->
                        layer.getView<TextView>(R.id.hint2).text = hint
                        // Same dialog flow, sending status 3; this button also stays visible for
                        // rows with status 1 or 2.
                        layer.getView<TextView>(R.id.ok).setOnClickListener {
                            dealReport(item.id,3)
                            layer.dismiss()
                        }
                    }
                    .onClickToDismiss(R.id.cancel)
                    .show()
            }
        }

    }

}
