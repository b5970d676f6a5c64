package com.valtabex.android.shengtangfeng.audit_ui.audit.video

import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import cn.jzvd.Jzvd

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
import com.valtabex.android.shengtangfeng.audit_ui.audit.AuditViewModel
import com.valtabex.android.shengtangfeng.getEmptyView
import com.valtabex.android.shengtangfeng.ui.video.VideoViewModel

import kotlinx.android.synthetic.main.activity_audit_video_details.*

import per.goweii.anylayer.AnyLayer

import splitties.toast.toast

class AuditVideoDetailsActivity : AppCompatActivity() {
    private val adapter by lazy { AuditCommentAdapter() }
    val viewModel: VideoViewModel by viewModels()
    val auditViewModel: AuditViewModel by viewModels()
    /**
     * This is assigned only when the details request returns. Any click that reads it before then,
     * such as pass, refuse or delete, finds it uninitialized.
     */
    lateinit var entity: VideoEntity

    override fun onCreate(savedInstanceState: Bundle?) {

        // The theme and fix8Crash both run before super.onCreate, so they take effect before the
        // window and content view are created.
        setTheme(R.style.AppTheme)
        fix8Crash(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_audit_video_details)
        SystemBarHelper.immersiveStatusBar(this, 0f)
        SystemBarHelper.setHeightAndPadding(this@AuditVideoDetailsActivity, toolbar)
        back_layout.setOnClickListener { onBackPressed() }
        appBar.addOnOffsetChangedListener { appBarLayout, verticalOffset ->
            //当用户滑动appBarLayout往上滑时，禁止刷新
            refreshLayout.isEnabled = verticalOffset >= 0
            // The offset is 0 when the app bar is fully expanded and grows negative as it
            // collapses. Past 340 px of collapse, the toolbar title shows and the system bar style
            // switches.
            if (verticalOffset < -340) {
                action_bar_title.visibility = View.VISIBLE
                initSystemBar(false)
            } else {
                action_bar_title.visibility = View.GONE
                initSystemBar(true)
            }
        }
        initRecyclerView()
        initData()
        // These extras only change visibility. "video" reveals the bottom bar, and "delete" hides
        // the pass and refuse actions.
        if (intent.getBooleanExtra("video",false)){
            bottomLayout.visibility=View.VISIBLE
        }
        if (intent.getBooleanExtra("delete",false)){
            pass.visibility=View.GONE
            refuse.visibility=View.GONE
        }
        pass.setOnClickListener {
            if (!::entity.isInitialized) return@setOnClickListener
            AnyLayer.dialog(this)
                    .contentView(R.layout.dialog_no_title_layout)
                    .backgroundColorRes(R.color.dialog_bg)
                    .gravity(Gravity.CENTER)
                    .bindData {
                        it.getView<TextView>(R.id.hint).text = "确定要通过吗？"
                        it.getView<TextView>(R.id.ok).setOnClickListener { _ ->
                            auditViewModel.confirmAuditVideo(entity.id, null, 1) { result ->
                                toast(result.message)
                                // A result code of 1000 counts as success. The message is toasted
                                // either way, but only on success are other screens told to
                                // refresh and both audit buttons hidden, so this screen cannot
                                // submit a second decision.
                                if (result.code==1000){
                                    postEvent(EventMessage.EventState.AUDIT_VIDEO_REFRESH,"")
                                    pass.visibility=View.GONE
                                    refuse.visibility=View.GONE
                                }
                            }
                            it.dismiss()
                        }
                    }
                    .onClickToDismiss(R.id.cancel)
                    .show()

        }
        refuse.setOnClickListener {
            if (!::entity.isInitialized) return@setOnClickListener
            AnyLayer.dialog(this)
                    .contentView(R.layout.dialog_simple_edit_layout)
                    .backgroundColorRes(R.color.dialog_bg)
                    .gravity(Gravity.CENTER)
                    .bindData {
                        it.getView<TextView>(R.id.hint).text = "拒绝原因"
                        val input = it.getView<EditText>(R.id.input)
                        input.hint = "请输入拒绝原因"
                        it.getView<TextView>(R.id.ok).setOnClickListener { view ->
                            auditViewModel.confirmAuditVideo(entity.id, input.text.toString(), 2) { result ->
                                toast(result.message)
                                if (result.code==1000){
                                    postEvent(EventMessage.EventState.AUDIT_VIDEO_REFRESH,"")
                                    pass.visibility=View.GONE
                                    refuse.visibility=View.GONE
                                }
                            }
                            it.dismiss()
                        }
                    }
                    .onClickToDismiss(R.id.cancel)
                    .show()
        }
        delete.setOnClickListener {
            if (!::entity.isInitialized) return@setOnClickListener
            AnyLayer.dialog(this)
                    .contentView(R.layout.dialog_no_title_layout)
                    .backgroundColorRes(R.color.dialog_bg)
                    .gravity(Gravity.CENTER)
                    .bindData {
                        it.getView<TextView>(R.id.hint).text = "确定要删除此篇视频吗？"
                        it.getView<TextView>(R.id.ok).setOnClickListener { _ ->
                            auditViewModel.deletedAuditVideo(entity.id){ result ->
                                toast(result.message)
                                if (result.code==1000){
                                    postEvent(EventMessage.EventState.AUDIT_VIDEO_REFRESH,"")
                                    // After a successful delete, the screen closes because its
                                    // video no longer exists.
                                    Jzvd.releaseAllVideos()
                                    finish()
                                }
                            }
                            it.dismiss()
                        }
                    }
                    .onClickToDismiss(R.id.cancel)
                    .show()

        }
    }

    /**
     * On API 26 and above, an orientation request from a translucent or floating activity can
     * throw, so it is dropped there instead of passed to super.
     */
    override fun setRequestedOrientation(requestedOrientation: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isTranslucentOrFloating(this)) {
            return
        }
        super.setRequestedOrientation(requestedOrientation)
    }

    internal fun initData() {
        // If the "id" extra is missing, this falls back to 0.
        val id = intent.getIntExtra("id", 0)
        viewModel.getVideoDetails(id) {
            entity = it
            val image = it.image
            loadImage(image, videoPlayer.posterImageView)
            videoPlayer.setUp(it.content, "", Jzvd.SCREEN_NORMAL);
            videoPlayer.startVideo()
            videoPlayer.seekToInAdvance = 0
            videoTitle.text = it.title
            loadImage(it.publisherIcon, headImage)
            name.text=it.publisher
            loadImage(it.publisherIcon, headImage)
            date.text=getShortTime(it.publishDate)
            val comment = it.comment
            // A null comment list is passed through, so the adapter's empty view covers it.
            adapter.setNewInstance(comment as MutableList?)
            // The refresh spinner stops 800 ms after the data arrives, not immediately.
            refreshLayout?.let { layout ->
                layout.postDelayed({
                    layout.isRefreshing = false
                }, 800)
            }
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
        // If the player consumes the back press, the activity stays open. Otherwise, all players
        // are released before leaving.
        if (Jzvd.backPress()) {
            return
        }
        Jzvd.releaseAllVideos()
        super.onBackPressed()
    }

    private fun initRecyclerView() {
        refreshLayout?.setColorSchemeColors(resources.getColor(R.color.colorPrimary));
        refreshLayout.setOnRefreshListener {
            initData()
        }
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        adapter.onClickDeleteListener { id ->
            AnyLayer.dialog(this)
                    .contentView(R.layout.dialog_simple_layout)
                    .backgroundColorRes(R.color.dialog_bg)
                    .gravity(Gravity.CENTER)
                    .bindData {
                        it.getView<TextView>(R.id.hint2).text = "删除后无法恢复，确认删除吗？"
                        it.getView<TextView>(R.id.ok).setOnClickListener { _ ->
                            viewModel.deleteUserComment(2, id) { result ->
                                toast(result.message)
                                if (result.code == 1000) {
                                    // On success, the whole detail is reloaded, which also sets up
                                    // and restarts the video player.
                                    initData()
                                }
                            }
                            it.dismiss()
                        }
                    }
                    .onClickToDismiss(R.id.cancel)
                    .show()

        }
        adapter.setEmptyView(getEmptyView(this, R.mipmap.empty_discuss, "哎呀，还没有评论哟"))
    }
}
