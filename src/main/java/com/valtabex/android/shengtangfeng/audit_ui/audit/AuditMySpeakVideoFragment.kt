package com.valtabex.android.shengtangfeng.audit_ui.audit

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd
import com.allen.library.shape.ShapeTextView
import com.valtabex.android.common.Internals
import com.valtabex.android.common.base.BaseFragment
import com.valtabex.android.common.closeSoftKeyInput
import com.valtabex.android.common.entity.NameEntity
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.common.formatSeconds
import com.valtabex.android.common.loadImage
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.VideoEntity
import com.valtabex.android.shengtangfeng.audit_ui.audit.user.AuditUserActivity
import com.valtabex.android.shengtangfeng.showSingleIndexSelector
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import de.hdodenhof.circleimageview.CircleImageView
import per.goweii.anylayer.AnyLayer
import splitties.init.appCtx
import splitties.toast.createToast

class AuditMySpeakVideoFragment :
    BaseFragment(R.layout.fragment_audit_my_speak_video_layout), SwipeRefreshLayout.OnRefreshListener {
    var categoryId = 0

    private var pageNo = 0

    private val adapter by lazy { Adapter() }
    internal val viewModel by viewModels<AuditViewModel>()

    var categoryList: List<NameEntity> = mutableListOf()
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        registerEvent()
        initRecyclerView()
        view.findViewById<LinearLayout>(R.id.typeLayout).setOnClickListener {
            showSingleIndexSelector(this, categoryList.map { it.name }.toMutableList()) { index->
                categoryId = categoryList[index].id
                requireView().findViewById<TextView>(R.id.typeText).text = categoryList[index].name
                onRefresh()
            }
        }
        view.findViewById<EditText>(R.id.searchEdit).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                closeSoftKeyInput(this)
                onRefresh()
            }
            false
        }
        initData()
    }

    override fun onEventMessage(message: EventMessage) {
        when(message.state) {
            EventMessage.EventState.LOGIN_SUCCESS->{
                initData()
            }
            EventMessage.EventState.AUDIT_VIDEO_REFRESH->{
                onRefresh()
            }
            else -> {}
        }
    }

    private fun initData(){
        viewModel.getSpeakAuditVideoCategory(1){
            categoryList = it
            categoryId = it[0].id
            requireView().findViewById<TextView>(R.id.typeText).text = it[0].name
            onRefresh()
        }
    }

    private fun initRecyclerView() {
        requireView().findViewById<ImageView>(R.id.image).setBackgroundResource(R.mipmap.ic_article_empty)
        requireView().findViewById<TextView>(R.id.text).text = "暂无待审核视频"
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
            ?.setColorSchemeColors(resources.getColor(R.color.colorPrimary))
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(this)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter.loadMoreModule.setOnLoadMoreListener { getData() }
        adapter.loadMoreModule.checkDisableLoadMoreIfNotFullPage()
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterEvent()
    }

    override fun onRefresh() {
        pageNo = 0
        getData()
    }

    private fun getData() {
        val page = ++pageNo
        viewModel.getAuditVideo(categoryId,requireView().findViewById<EditText>(R.id.searchEdit).text.toString(),page,1) {
            if (page != pageNo) return@getAuditVideo
            stopRefresh()
            if (pageNo == 1) {
                adapter.setNewInstance(it.list)
            } else {
                adapter.addData(it.list)
            }
            if (it.totalPage == pageNo)
                adapter.loadMoreModule.loadMoreEnd(false)
            requireView().findViewById<View>(R.id.emptyView).visibility =
                if (adapter.data.isNotEmpty()) View.GONE else View.VISIBLE
        }
    }

    private fun stopRefresh() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.apply {
            postDelayed({ isRefreshing = false }, 800)
        }
        adapter.loadMoreModule.isEnableLoadMore = true
        adapter.loadMoreModule.loadMoreComplete()
    }


    override fun onResume() {
        super.onResume()
        Jzvd.goOnPlayOnResume()
    }

    override fun onPause() {
        super.onPause()
        Jzvd.goOnPlayOnPause()
    }

    inner class Adapter : BaseQuickAdapter<VideoEntity, BaseViewHolder>(
        R.layout.item_audit_video_layout
    ), LoadMoreModule {

        override fun convert(holder: BaseViewHolder, item: VideoEntity) {
            holder.getView<ShapeTextView>(R.id.agreeText).setOnClickListener {
                AnyLayer.dialog(requireActivity())
                    .contentView(R.layout.dialog_no_title_layout)
                    .backgroundColorRes(R.color.dialog_bg)
                    .gravity(Gravity.CENTER)
                    .bindData { layer ->
                        layer.getView<TextView>(R.id.titleText).text = "确定要通过吗？"
                        layer.getView<TextView>(R.id.ok).setOnClickListener {
                            viewModel.confirmAuditVideo(item.id, null, 1) {
                                (this@AuditMySpeakVideoFragment.context ?: appCtx)
                                    .createToast(it.message, Toast.LENGTH_SHORT).show()
                                if (it.code == 1000) {
                                    onRefresh()
                                }
                            }
                            layer.dismiss()
                        }

                    }.onClickToDismiss(com.cretin.www.cretinautoupdatelibrary.R.id.cancel)
                    .show()
            }
            holder.getView<ShapeTextView>(R.id.refuseText).setOnClickListener {
                AnyLayer.dialog(requireActivity())
                    .contentView(R.layout.dialog_simple_edit_layout)
                    .backgroundColorRes(R.color.dialog_bg)
                    .gravity(Gravity.CENTER)
                    .bindData { layer ->
                        layer.getView<TextView>(R.id.titleText).text = "拒绝原因"
                        val edit = layer.getView<EditText>(R.id.editText)
                        edit.hint = "请输入拒绝原因"
                        layer.getView<TextView>(R.id.ok).setOnClickListener {
                            viewModel.confirmAuditVideo(item.id, edit.text.toString(), 2) {
                                (this@AuditMySpeakVideoFragment.context ?: appCtx)
                                    .createToast(it.message, Toast.LENGTH_SHORT).show()
                                if (it.code == 1000) {
                                    onRefresh()
                                }
                            }
                            layer.dismiss()
                        }

                    }.onClickToDismiss(com.cretin.www.cretinautoupdatelibrary.R.id.cancel)
                    .show()
            }
            holder.getView<ShapeTextView>(R.id.deletedText).setOnClickListener {
                AnyLayer.dialog(requireActivity())
                    .contentView(R.layout.dialog_no_title_layout)
                    .backgroundColorRes(R.color.dialog_bg)
                    .gravity(Gravity.CENTER)
                    .bindData { layer ->
                        layer.getView<TextView>(R.id.titleText).text = "确定要删除此条视频吗？"
                        layer.getView<TextView>(R.id.ok).setOnClickListener {
                            viewModel.deletedAuditVideo(item.id) {
                                (this@AuditMySpeakVideoFragment.context ?: appCtx)
                                    .createToast(it.message, Toast.LENGTH_SHORT).show()
                                if (it.code == 1000) {
                                    onRefresh()
                                }
                            }
                            layer.dismiss()
                        }

                    }.onClickToDismiss(com.cretin.www.cretinautoupdatelibrary.R.id.cancel)
                    .show()
            }
            val avatar = holder.getView<CircleImageView>(R.id.avatar)
            loadImage(item.publisherIcon, avatar)

            val jzVideo = holder.getView<JzvdStd>(R.id.jzVideo)
            jzVideo.setUp(item.content,item.title,0)
            loadImage(item.image, jzVideo.posterImageView)
            holder.setText(R.id.userName,item.publisher)
            holder.setText(R.id.playTime,formatSeconds(item.duration))
            // Swallows clicks on the item itself
            holder.itemView.setOnClickListener {

            }
            avatar.setOnClickListener {
                Internals.internalStartActivity(
                    activity!!,
                    AuditUserActivity::class.java,
                    arrayOf(
                        "id" to item.publishId,
                        "head" to item.publisherIcon,
                        "name" to item.publisher
                    )
                )
            }
        }

    }
}
