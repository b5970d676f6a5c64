/*
 * Shows the signed-in user's fans as a paged, pull-to-refresh list. An action-bar button opens a
 * dialog for setting, editing or deleting the user's own invitation code. Paging state lives in
 * pageNo: onRefresh resets it to zero, and getData increments it before each fetch, so the first
 * call loads page 1 and each load-more asks for the next page. Each fan row offers a
 * delete-and-block dialog that reloads from page 1 when the call returns code 1000. Each row also
 * has a follow toggle that flips the item's isAttention locally before calling
 * viewModel.videoFollow.
 */
package com.valtabex.android.shengtangfeng.ui.my.fans

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.allen.library.shape.ShapeTextView
import com.valtabex.android.common.base.BaseActionBarActivity
import com.valtabex.android.common.closeSoftKeyInput
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.common.loadImage
import com.valtabex.android.common.toRequestBody
import com.valtabex.android.shengtangfeng.App
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.FollowEntity
import com.valtabex.android.shengtangfeng.getEmptyView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import per.goweii.anylayer.AnyLayer
import per.goweii.anylayer.Layer
import splitties.resources.color
import splitties.toast.toast

class MyFansActivity : BaseActionBarActivity(),SwipeRefreshLayout.OnRefreshListener {
    /**
     * Last page number requested; 0 means the next getData call asks for page 1.
     */
    private var pageNo=0
    val viewModel by viewModels<FansViewModel>()
    private val adapter by lazy { Adapter() }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_fans)
        setActionBarTitle("粉丝")
        // The label is chosen once in onCreate from the logged-in user's current code, so it does
        // not change after an edit made on this screen.
        setConfirmButtonOnClickListener(if(App.loginEntity?.user?.invitationCode.isNullOrBlank()) "设置邀请码" else "编辑邀请码") {
            AnyLayer.dialog(this@MyFansActivity)
                .contentView(R.layout.dialog_set_invitation_code_layout)
                .backgroundColorRes(R.color.dialog_bg)
                .gravity(Gravity.CENTER)
                .bindData { layer: Layer ->
                    val et = layer.getView<EditText>(R.id.edit)
                    val delete = layer.getView<TextView>(R.id.delete)
                    val cancel = layer.getView<FrameLayout>(R.id.cancel)
                    val code=App.loginEntity?.user?.invitationCode
                    // With an existing code the field is prefilled; without one, the delete button
                    // is relabelled "取消" and only closes the dialog.
                    if(!code.isNullOrBlank()){
                        et.setText(code)
                    }else{
                        delete.text="取消"
                    }
                    delete.setOnClickListener {
                        closeSoftKeyInput(this@MyFansActivity)
                        // Uses the code captured when the dialog was bound, so a delete request is
                        // sent only if a code existed at that moment.
                        if(!code.isNullOrBlank()){
                            viewModel.deleteInvitationCode{
                                toast(it.message)
                            }
                        }
                        layer.dismiss()
                    }
                    cancel.setOnClickListener {
                        closeSoftKeyInput(this@MyFansActivity)
                        layer.dismiss()
                    }
                    val ok = layer.getView<TextView>(R.id.ok)
                    ok.setOnClickListener {
                        // Only exactly six non-blank characters pass; for example "12345" or six
                        // spaces get the "请输入6位邀请码" toast and the dialog stays open.
                        if(!et.text.isNullOrBlank()&&et.text.length==6){
                            layer.dismiss()
                            closeSoftKeyInput(this@MyFansActivity)
                            // The dialog is dismissed before the request, so the result reaches
                            // the user only through the toast and the UPDATE_INFO event.
                            viewModel.updateUserInfo(toRequestBody(mapOf("invitationCode" to et.text.toString()))){
                                toast(it.message)
                                postEvent(EventMessage.EventState.UPDATE_INFO, "")
                            }
                        }else{
                            toast("请输入6位邀请码")
                        }
                    }
                }
                .show()
        }
        initRecyclerView()
        // Starts the first load: pageNo goes 0 to 1 and page 1 is fetched.
        onRefresh()
    }

    private fun initRecyclerView() {
       findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.apply {
           setColorSchemeColors(resources.getColor(R.color.colorPrimary))
       }
        findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(this)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager=LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter=adapter
        // Shown by the adapter whenever its data list is empty.
        adapter.setEmptyView(getEmptyView(this,R.mipmap.ic_no_fans,"暂无粉丝"))
        adapter.loadMoreModule.setOnLoadMoreListener {
            getData()
        }
        // Runs once at setup; stopRefresh re-enables load-more after every response.
        adapter.loadMoreModule.checkDisableLoadMoreIfNotFullPage()
    }

    override fun onRefresh() {
        pageNo=0
        getData()
    }
    private fun getData(){
        // Increment first, then capture: a refresh gives page 1, and the next load-more gives page
        // 2.
        pageNo++
        val page = pageNo
        viewModel.getFans(page){
            // Drops stale responses. If page 3 is pending and a refresh sets pageNo back to 1,
            // page 3's callback sees 3 != 1 and returns without touching the list.
            if (page != pageNo) return@getFans
            stopRefresh()
            // Page 1 replaces the whole list, covering both the first load and a refresh; later
            // pages are appended.
            if (pageNo == 1) {
                adapter.setNewInstance(it.list)
            } else {
                adapter.addData(it.list)
            }
            // Reaching the last page marks load-more as ended so no further page is requested;
            // otherwise the completed state from stopRefresh allows the next load.
            if (it.totalPage == pageNo) {
                //加载结束
                adapter.loadMoreModule.loadMoreEnd()
            }
        }
    }

    /**
     * 停止刷新
     */
    private fun stopRefresh() {
        val refreshLayout = findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
        // The spinner is hidden after an 800 ms delay. Load-more is then re-enabled and marked
        // complete before getData decides whether it has ended.
        refreshLayout?.postDelayed({ refreshLayout.isRefreshing = false }, 800)
        adapter.loadMoreModule.isEnableLoadMore = true
        adapter.loadMoreModule.loadMoreComplete()
    }
    /**
     * Inner so that row clicks can reach viewModel, onRefresh, resources and the activity context.
     */
    inner class Adapter : BaseQuickAdapter<FollowEntity, BaseViewHolder>(R.layout.item_my_fans), LoadMoreModule {
        @SuppressLint("SetTextI18n")
        override fun convert(holder: BaseViewHolder, item: FollowEntity) {
            loadImage(item.headImage, holder.getView<ImageView>(R.id.iv))
            val right = holder.getView<FrameLayout>(R.id.right)
            // Set on every bind, replacing the listener left by the previous item shown in this
            // holder.
            right.setOnClickListener {
                AnyLayer.dialog(this@MyFansActivity)
                    .contentView(R.layout.dialog_simple_layout)
                    .backgroundColorRes(R.color.dialog_bg)
                    .gravity(Gravity.CENTER)
                    .bindData { layer: Layer ->
                        val hint = layer.getView<TextView>(R.id.hint2)
                        hint.text="确认删除+拉黑该粉丝吗?"
                        val ok = layer.getView<TextView>(R.id.ok)
                        ok.setOnClickListener {
                            viewModel.deleteFans(item.id){
                                toast(it.message)
                                // Only result code 1000 triggers a reload from page 1; any other
                                // code just shows its message.
                                if(it.code==1000){
                                    onRefresh()
                                }
                            }
                            layer.dismiss()
                        }
                    }
                    .onClickToDismiss(R.id.cancel)
                    .show()

            }
            holder.setText(R.id.name, item.name)
                .setText(R.id.fans,"粉丝"+item.fansCount)
            val tv= holder.getView<ShapeTextView>(R.id.follow)
            // isAttention chooses between the grey "互相关注" style and the red "关注" style, and both
            // branches set every property so recycled views are restyled.
            if(item.isAttention){
                //互相关注
                tv.shapeBuilder
                    ?.setShapeSolidColor(resources.getColor(R.color.color_ec))
                    ?.into(tv)
                tv.setTextColor(tv.context.color(R.color.color999))
                tv.text="互相关注"
            }else{
                tv.shapeBuilder
                    ?.setShapeSolidColor(resources.getColor(R.color.red))
                    ?.into(tv)
                tv.setTextColor(tv.context.color(R.color.white))
                tv.text="关注"
            }
            tv.setOnClickListener {
                // Unfollow is optimistic: the row is redrawn as not followed before videoFollow
                // runs with a null code.
                if(item.isAttention){
                    //取消关注
                    data[holder.layoutPosition].isAttention=false
                    this@Adapter.notifyDataSetChanged()
                    viewModel.videoFollow(item.id,null){
                        toast(it.message)
                        postEvent(EventMessage.EventState.UPDATE_INFO, "")
                    }
                }else {
                    // A fan with an invitation code can be followed only after the user types that
                    // code into the dialog.
                    if(!item.invitationCode.isNullOrBlank()){
                        AnyLayer.dialog(this@MyFansActivity)
                            .contentView(R.layout.dialog_invitation_code_layout)
                            .backgroundColorRes(R.color.dialog_bg)
                            .gravity(Gravity.CENTER)
                            .bindData { layer: Layer ->
                                val et = layer.getView<EditText>(R.id.edit)
                                val cancel = layer.getView<TextView>(R.id.cancel)
                                cancel.setOnClickListener {
                                    closeSoftKeyInput(this@MyFansActivity)
                                    layer.dismiss()
                                }
                                val tv = layer.getView<TextView>(R.id.follow)
                                tv.setOnClickListener {
                                    // The typed text must equal the fan's code exactly; a mismatch
                                    // shows "请输入正确邀请码" and leaves the dialog open.
                                    if(!et.text.isNullOrBlank()&&item.invitationCode==et.text.toString()){
                                        data[holder.layoutPosition].isAttention=true
                                        this@Adapter.notifyDataSetChanged()
                                        viewModel.videoFollow(item.id,et.text.toString()){
                                            toast(it.message)
                                            postEvent(EventMessage.EventState.UPDATE_INFO, "")
                                        }
                                        layer.dismiss()
                                        closeSoftKeyInput(this@MyFansActivity)
                                    }else{
                                        toast("请输入正确邀请码")
                                    }
                                }
                            }
                            .show()
                    }else{
                        // With no code required, the follow is applied locally at once and sent
                        // with a null code.
                        data[holder.layoutPosition].isAttention=true
                        this@Adapter.notifyDataSetChanged()
                        viewModel.videoFollow(item.id,null){
                            toast(it.message)
                            postEvent(EventMessage.EventState.UPDATE_INFO, "")
                        }
                    }

                }
            }

        }

    }
}
