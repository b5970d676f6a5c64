package com.valtabex.android.shengtangfeng.audit_ui.audit.speak

import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import cn.jzvd.Jzvd

import com.allen.library.shape.ShapeTextView
import com.valtabex.android.common.Internals
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.common.fix8Crash
import com.valtabex.android.common.getShortTime
import com.valtabex.android.common.initSystemBar
import com.valtabex.android.common.isTranslucentOrFloating
import com.valtabex.android.common.loadImage
import com.valtabex.android.common.postEvent
import com.valtabex.android.common.utils.SystemBarHelper
import com.valtabex.android.shengtangfeng.AuditCommentAdapter
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.VideoEntity
import com.valtabex.android.shengtangfeng.api.VideoGradeEntity
import com.valtabex.android.shengtangfeng.audit_ui.audit.AuditViewModel
import com.valtabex.android.shengtangfeng.audit_ui.audit.user.AuditUserActivity
import com.valtabex.android.shengtangfeng.getEmptyView
import com.valtabex.android.shengtangfeng.ui.video.VideoViewModel
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.appbar.AppBarLayout

import kotlinx.android.synthetic.main.activity_audit_speak_comment_details.*

import per.goweii.anylayer.AnyLayer
import per.goweii.anylayer.Layer

import splitties.toast.toast

class AuditSpeakCommentDetailActivity : AppCompatActivity() {

    internal val viewModel by viewModels<VideoViewModel>()
    private val adapter by lazy { AuditCommentAdapter() }
    private val gradeAdapter by lazy { Adapter() }
    lateinit var entity: VideoEntity
    internal val auditViewModel by viewModels<AuditViewModel>()
    override fun setRequestedOrientation(requestedOrientation: Int) {
        // translucent or floating windows keep their orientation from API 26 on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isTranslucentOrFloating(this)) {
            return
        }
        super.setRequestedOrientation(requestedOrientation)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppTheme)
        fix8Crash(this)

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_audit_speak_comment_details)
        SystemBarHelper.immersiveStatusBar(this, 0f)
        SystemBarHelper.setHeightAndPadding(this, toolbar)
        back_layout.setOnClickListener {
            onBackPressed()
        }
        appBar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, i ->
            refreshLayout.isEnabled = i >= 0
            if (i < -340) {
                action_bar_title.visibility = View.VISIBLE
                initSystemBar(this, false)
            } else {
                action_bar_title.visibility = View.GONE
                initSystemBar(this, true)
            }
        })
        initRecyclerView()
        initRecyclerViewOne()
        initData()
        initSpeakData()
        if (intent.getBooleanExtra("video", false)) {
        bottomLayout.visibility = View.VISIBLE
        }
        if (intent.getBooleanExtra("delete", false)) {
            pass.visibility = View.GONE
            refuse.visibility = View.GONE
        }
        rl_speak_comment.setOnClickListener {
            tv_speak_comment.setTextColor(resources.getColor(R.color.text_color))
            stv_comment_indictor.visibility = View.VISIBLE
            stv_video_comment.setTextColor(resources.getColor(R.color.text_color_gray))
            stv_video_indictor.visibility = View.GONE
            refreshLayout.visibility = View.GONE
            recyclerView1.visibility = View.VISIBLE


        }
        rl_video_comment.setOnClickListener {
            tv_speak_comment.setTextColor(resources.getColor(R.color.text_color_gray))
            stv_comment_indictor.visibility = View.GONE
            stv_video_comment.setTextColor(resources.getColor(R.color.text_color))
            stv_video_indictor.visibility = View.VISIBLE
            refreshLayout.visibility = View.VISIBLE
            recyclerView1.visibility = View.GONE

        }
        pass.setOnClickListener {
            AnyLayer.dialog(this)
                .contentView(R.layout.dialog_no_title_layout)
                .backgroundColorRes(R.color.dialog_bg)
                .gravity(Gravity.CENTER)
                .bindData { layer ->
                    layer.getView<TextView>(com.cretin.www.cretinautoupdatelibrary.R.id.contentText)
                        .setText("确定要通过吗？")
                    layer.getView<TextView>(R.id.ok).setOnClickListener {
                        if (::entity.isInitialized) auditViewModel.confirmAuditVideo(entity.id,null,1) {
                            toast(it.message)
                            if (it.code == 1000) {
                                postEvent(
                                    EventMessage.EventState.AUDIT_VIDEO_REFRESH,
                                    ""
                                )
                                pass.visibility = View.GONE
                                refuse.visibility = View.GONE
                            }
                        }
                        layer.dismiss()
                    }
                }
                .onClickToDismiss(com.cretin.www.cretinautoupdatelibrary.R.id.cancel)
                .show()
        }
        refuse.setOnClickListener {
            AnyLayer.dialog(this)
                .contentView(R.layout.dialog_simple_edit_layout)
                .backgroundColorRes(R.color.dialog_bg)
                .gravity(Gravity.CENTER)
                .bindData { layer ->
                    layer.getView<TextView>(com.cretin.www.cretinautoupdatelibrary.R.id.contentText)
                        .setText("拒绝原因")
                    val etContent = layer.getView<EditText>(R.id.et_content)
                    etContent.hint = "请输入拒绝原因"
                    layer.getView<TextView>(R.id.ok).setOnClickListener {
                        val string = etContent.text.toString()
                        if (::entity.isInitialized) auditViewModel.confirmAuditVideo(entity.id,string,2) {
                            toast(it.message)
                            if (it.code == 1000) {
                                postEvent(
                                    EventMessage.EventState.AUDIT_VIDEO_REFRESH,
                                    ""
                                )
                                pass.visibility = View.GONE
                                refuse.visibility = View.GONE
                            }
                        }
                        layer.dismiss()
                    }
                }
                .onClickToDismiss(com.cretin.www.cretinautoupdatelibrary.R.id.cancel)
                .show()
        }
        delete.setOnClickListener {
            AnyLayer.dialog(this)
                .contentView(R.layout.dialog_no_title_layout)
                .backgroundColorRes(R.color.dialog_bg)
                .gravity(Gravity.CENTER)
                .bindData { layer ->
                    layer.getView<TextView>(com.cretin.www.cretinautoupdatelibrary.R.id.contentText)
                        .setText("确定要删除此篇视频吗？")
                    layer.getView<TextView>(R.id.ok).setOnClickListener {
                        if (::entity.isInitialized) auditViewModel.deletedAuditVideo(entity.id) {
                            toast(it.message)
                            if (it.code == 1000) {
                                postEvent(
                                    EventMessage.EventState.AUDIT_VIDEO_REFRESH,
                                    ""
                                )
                                Jzvd.releaseAllVideos()
                                finish()
                            }
                        }
                        layer.dismiss()
                    }
                }
                .onClickToDismiss(com.cretin.www.cretinautoupdatelibrary.R.id.cancel)
                .show()
        }
    }

    internal fun initData() {
        auditViewModel.getJyJCommentDetail(intent.getIntExtra("id", 0)) {
            entity = it.data
            val image = entity.image
            loadImage(image, videoPlayer.posterImageView)
            videoPlayer.setUp(entity.content, "", Jzvd.SCREEN_NORMAL)
            videoPlayer.startVideo()
            videoPlayer.seekToInAdvance = 0L
            videoTitle.text = entity.title
            loadImage(
                entity.publisherIcon, headImage
            )
            name.text = entity.publisher
            loadImage(
                entity.publisherIcon, headImage
            )
            date.text = getShortTime(entity.publishDate) + "   ID:" + entity.account
            adapter.setNewInstance(entity.comment.toMutableList())
            refreshLayout?.postDelayed({ refreshLayout.isRefreshing = false }, 800)

        }
    }

    internal fun initSpeakData() {
        auditViewModel.getJyJComment(intent.getIntExtra("id", 0)) {
            gradeAdapter.setNewInstance(it.data.toMutableList())
        }
    }

    override fun onResume() {
        super.onResume()
        Jzvd.goOnPlayOnResume()
    }

    override fun onPause() {
        super.onPause()
        Jzvd.goOnPlayOnPause()
    }

    override fun onBackPressed() {
        if (Jzvd.backPress()) {
            return
        }
        Jzvd.releaseAllVideos()
        super.onBackPressed()
    }

    private fun initRecyclerView() {
        refreshLayout?.setColorSchemeColors(resources.getColor(R.color.colorPrimary))
        refreshLayout.setOnRefreshListener {
            initData()
        }
        recyclerView.apply {
            layoutManager = LinearLayoutManager(this@AuditSpeakCommentDetailActivity)
            adapter = this@AuditSpeakCommentDetailActivity.adapter
        }
        adapter.onClickDeleteListener { id ->
            AnyLayer.dialog(this)
                .contentView(R.layout.dialog_simple_layout)
                .backgroundColorRes(R.color.dialog_bg)
                .gravity(Gravity.CENTER)
                .bindData { layer ->
                    layer.getView<TextView>(R.id.hint2)
                        .setText("删除后无法恢复，确认删除吗？")
                    layer.getView<TextView>(R.id.ok).setOnClickListener {
                        viewModel.deleteUserComment(2,id) {
                            toast(it.message)
                            if (it.code == 1000) {
                                initData()
                            }
                        }
                        layer.dismiss()
                    }
                }
                .onClickToDismiss(com.cretin.www.cretinautoupdatelibrary.R.id.cancel)
                .show()
        }
        adapter.setEmptyView(
            getEmptyView(
                this,
                R.mipmap.empty_discuss, hintText = "哎呀，还没有评论哟"
            )
        )
    }

    private fun initRecyclerViewOne() {
        recyclerView1.apply {
            layoutManager = LinearLayoutManager(this@AuditSpeakCommentDetailActivity)
            adapter = this@AuditSpeakCommentDetailActivity.gradeAdapter
        }
        gradeAdapter.setEmptyView(
            getEmptyView(
                this,
                R.mipmap.empty_discuss, hintText = "哎呀，还没有评论哟"
            )
        )
    }

    inner class Adapter : BaseQuickAdapter<VideoGradeEntity, BaseViewHolder>(
        R.layout.item_audit_speak_comment_layout
    ), LoadMoreModule {
        override fun convert(holder: BaseViewHolder, item: VideoGradeEntity) {
            loadImage(
                item.tails.user.headImage,
                holder.getView<ImageView>(R.id.iv_head)
            )
            holder.setText(com.valtabex.android.common.R.id.name, item.tails.user.name)
                .setText(com.chad.library.R.id.content, item.remark)
                .setText(R.id.item_date, item.createTime)
            holder.getView<ShapeTextView>(R.id.stv_like_num).visibility = View.GONE
            holder.getView<ShapeTextView>(R.id.stv_report_num).visibility = View.GONE
            holder.getView<ShapeTextView>(R.id.delete).apply {
                setOnClickListener {
                    AnyLayer.dialog(this@AuditSpeakCommentDetailActivity)
                        .contentView(R.layout.dialog_simple_layout)
                        .backgroundColorRes(R.color.dialog_bg)
                        .gravity(Gravity.CENTER)
                        .bindData { layer ->
                            layer.getView<TextView>(R.id.hint2)
                                .setText("确定要删除吗?")
                            layer.getView<TextView>(R.id.ok).setOnClickListener {
                                auditViewModel.delVideoGrade(item.id){
                                    this@AuditSpeakCommentDetailActivity.toast(it.message)
                                    if (it.code == 1000) {
                                        initSpeakData()
                                    }
                                }
                                layer.dismiss()
                            }
                        }
                        .onClickToDismiss(com.cretin.www.cretinautoupdatelibrary.R.id.cancel)
                        .show()
                }
            }
            holder.getView<ImageView>(R.id.iv_head).setOnClickListener {
                Internals.internalStartActivity(
                    this@AuditSpeakCommentDetailActivity,
                    AuditUserActivity::class.java,
                    arrayOf(
                        "id" to item.userId,
                        "head" to item.tails.user.headImage,
                        "name" to item.tails.user.name
                    )
                )
            }
        }
    }
}
