/*
 * Shows a paged, pull-to-refresh list of the accounts the user follows, where each row can be
 * pinned or unpinned and followed or unfollowed. Both swipe-refresh and load-more go through
 * getData, which asks FollowViewModel for the next page and either replaces or appends the
 * adapter's list. pageNo is shared by the activity and its callbacks and decides which response is
 * still current. Row buttons change the item locally and redraw it first, then call the view
 * model; pin changes end in a full reload, and follow changes post an UPDATE_INFO event.
 */
package com.valtabex.android.shengtangfeng.ui.my.follow

import android.os.Bundle
import android.view.Gravity
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.allen.library.shape.ShapeTextView
import com.valtabex.android.common.base.BaseActionBarActivity
import com.valtabex.android.common.closeSoftKeyInput
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.common.loadImage
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.FollowEntity
import com.valtabex.android.shengtangfeng.getEmptyView
import com.valtabex.android.shengtangfeng.makeGone
import com.valtabex.android.shengtangfeng.makeVisible
import com.valtabex.android.shengtangfeng.ui.chat.ChatHomePageActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import kotlinx.android.synthetic.main.activity_my_follow.*
import per.goweii.anylayer.AnyLayer
import splitties.resources.color
import splitties.init.appCtx
import splitties.toast.toast

/**
 * 描述 我的关注
 */
class MyFollowActivity : BaseActionBarActivity(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * Number of the page most recently requested, with 0 meaning none yet; getData increments it
     * before each request, so the first request asks for page 1.
     */
    private var pageNo: Int = 0
    private val viewModel: FollowViewModel by viewModels()
    private val adapter: Adapter by lazy { Adapter() }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_follow)
        setActionBarTitle("关注")
        initRecyclerView()
        // The first load goes through the same path as a swipe, so the list starts on page 1.
        onRefresh()
    }

    private fun initRecyclerView() {
        refreshLayout?.setColorSchemeColors(resources.getColor(R.color.colorPrimary))
        refreshLayout.setOnRefreshListener(this)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        adapter.setEmptyView(getEmptyView(this, R.mipmap.ic_no_fans, "暂无关注"))
        adapter.loadMoreModule.setOnLoadMoreListener {
            getData()
        }
        // Called right after the adapter is attached, before any data has arrived.
        adapter.loadMoreModule.checkDisableLoadMoreIfNotFullPage()
    }

    override fun onRefresh() {
        // Resetting to 0 makes getData request page 1, which makes its callback replace the list
        // instead of appending to it.
        pageNo = 0
        getData()
    }

    /**
     * 获取列表数据
     */
    private fun getData() {
        // The page is captured before the async call, so a late response can be recognised; e.g.
        // load-more asks for page 3, the user then refreshes (pageNo becomes 1), and the page-3
        // reply sees 3 != 1 and is dropped instead of being appended to the fresh list.
        pageNo++
        val page = pageNo
        viewModel.getFollow(page) {
            if (page != pageNo) return@getFollow
            stopRefresh()
            // Page 1 replaces the adapter's data; every later page is appended.
            if (pageNo == 1) {
                adapter.setNewInstance(it.list)
            } else {
                adapter.addData(it.list)
            }
            // Runs after stopRefresh has re-enabled load-more, so on the last page the end state
            // wins; e.g. with totalPage 3, the reply for page 3 stops further load-more.
            if (it.totalPage == pageNo) {
                adapter.loadMoreModule.loadMoreEnd(false)
            }
        }
    }

    /**
     * The spinner is hidden 800 ms later rather than at once; load-more is re-enabled and marked
     * complete on every accepted response.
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
     * An inner class, so row handlers can reach viewModel, onRefresh, toast and postEvent of the
     * activity.
     */
    inner class Adapter : BaseQuickAdapter<FollowEntity, BaseViewHolder>(R.layout.item_my_follow),
        LoadMoreModule {
        override fun convert(holder: BaseViewHolder, item: FollowEntity) {
            item.headImage.loadImage(holder.getView<ImageView>(R.id.imgLogo))
            holder.setText(R.id.name, item.name)
                .setText(R.id.fans, "粉丝" + item.fansCount)
            //跳转到对方主页
            holder.itemView.setOnClickListener {
                ChatHomePageActivity.start(this@MyFollowActivity, item.id.toString())
            }
            val tvFollow = holder.getView<ShapeTextView>(R.id.follow)
            val layout = holder.getView<ConstraintLayout>(R.id.layout)
            val tvTop = holder.getView<ShapeTextView>(R.id.top)
            // The follow state sets the follow button's colours and text, and the pin button is
            // only visible for followed accounts.
            if (item.isFollow) {
                tvFollow.shapeBuilder?.setShapeSolidColor(resources.getColor(R.color.color_ec))
                    ?.into(tvFollow)
                tvFollow.setTextColor(tvFollow.context.color(R.color.color999))
                tvFollow.text = "已关注"
                tvTop.makeVisible()
            } else {
                tvFollow.shapeBuilder?.setShapeSolidColor(resources.getColor(R.color.red))
                    ?.into(tvFollow)
                tvFollow.setTextColor(tvFollow.context.color(R.color.white))
                tvFollow.text = "关注"
                tvTop.makeGone()
            }
            // Pinned rows get a grey pin button labelled for unpinning and a tinted row
            // background.
            if (item.isStick) {
                tvTop.shapeBuilder?.setShapeSolidColor(resources.getColor(R.color.color_ec))
                    ?.into(tvTop)
                tvTop.setTextColor(tvTop.context.color(R.color.color999))
                tvTop.text = "取消置顶"
                layout.setBackgroundResource(R.color.color_f7f8)
            } else {
                tvTop.shapeBuilder?.setShapeSolidColor(resources.getColor(R.color.red))
                    ?.into(tvTop)
                tvTop.setTextColor(tvTop.context.color(R.color.white))
                tvTop.text = "设置置顶"
                layout.setBackgroundResource(R.color.white)
            }
            // The same view as tvTop, fetched again for its click handler.
            val top = holder.getView<ShapeTextView>(R.id.top)
            top.setOnClickListener {
                // The flag is flipped and the row redrawn before the server replies; only on code
                // 1000 is there a toast and a reload from page 1, and on any other code the
                // flipped local state stays.
                item.isStick = !item.isStick
                notifyItemChanged(holder.layoutPosition)
                viewModel.saveOrCaleStick(item.id) {
                    if (it.code == 1000) {
                        appCtx.toast(it.message)
                        onRefresh()
                    }
                }
            }
            val follow = holder.getView<ShapeTextView>(R.id.follow)
            follow.setOnClickListener {
                // There are three branches: following with an invitation code, following without
                // one, and unfollowing.
                if (!item.isFollow) {//关注操作
                    val code = item.invitationCode
                    // When the account has an invitation code, a dialog must collect it before the
                    // follow request is sent.
                    if (!code.isNullOrBlank()) {//有邀请码-----需要填写邀请码
                        AnyLayer.dialog(this@MyFollowActivity)
                            .contentView(R.layout.dialog_invitation_code_layout)
                            .backgroundColorRes(R.color.dialog_bg)
                            .gravity(Gravity.CENTER)
                            .bindData { layer ->
                                val etInvitationCode = layer.getView<EditText>(R.id.edit)
                                layer.getView<TextView>(R.id.cancel).setOnClickListener {
                                    closeSoftKeyInput()
                                    layer.dismiss()
                                }
                                layer.getView<TextView>(R.id.follow).setOnClickListener {
                                    // The entered text is checked against the item's own
                                    // invitationCode locally, and only a match sends the request.
                                    if (!etInvitationCode.text.isBlank() && etInvitationCode.text.toString() == item.invitationCode) {
                                        // The local flag is set before the request, and
                                        // notifyDataSetChanged redraws every row, not just this
                                        // one.
                                        data[holder.layoutPosition].isFollow =
                                            true
                                        notifyDataSetChanged()
                                        viewModel.videoFollow(
                                            item.id,
                                            etInvitationCode.text.toString()
                                        ) {
                                            // The toast and the UPDATE_INFO event follow the
                                            // server reply whatever its code.
                                            toast(it.message)
                                            postEvent(EventMessage.EventState.UPDATE_INFO, "")
                                        }
                                        layer.dismiss()
                                        // The keyboard is closed after the dialog is dismissed, as
                                        // in the cancel handler.
                                        closeSoftKeyInput()
                                    } else {
                                        toast("请输入正确邀请码")
                                    }
                                }
                            }.show()
                    } else {//-------------------------不需要填写邀请码
                        // Without a code the follow is applied locally and sent straight away with
                        // a null code.
                        data[holder.layoutPosition].isFollow = true
                        notifyDataSetChanged()
                        viewModel.videoFollow(item.id, null) {
                            toast(it.message)
                            postEvent(EventMessage.EventState.UPDATE_INFO, "")
                        }
                    }
                } else {//取消关注操作
                    // Unfollowing has no confirmation step; it uses the same videoFollow call with
                    // a null code, and this code does not decide which action the server takes.
                    data[holder.layoutPosition].isFollow =
                        false
                    notifyDataSetChanged()
                    viewModel.videoFollow(item.id, null) {
                        toast(it.message)
                        postEvent(EventMessage.EventState.UPDATE_INFO, "")
                    }
                }
            }
        }
    }
}
