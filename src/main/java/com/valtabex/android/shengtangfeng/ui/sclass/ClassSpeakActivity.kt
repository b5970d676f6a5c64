/*
 * Shows a class's speaking videos as a paged list, fed by ClassViewModel into a BaseQuickAdapter
 * with swipe-to-refresh and load-more. onRefresh resets pageNo to 0 and getData pre-increments it,
 * so page 1 replaces the list and later pages are appended. A SPEAK_VIDEO_OK event or a successful
 * delete reloads from page 1. Students also get a "my videos" action and an add button that opens
 * the publishing screen. Each row holds a Jzvd player, which is paused and resumed along with the
 * activity.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd

import com.valtabex.android.common.Internals
import com.valtabex.android.common.base.BaseActionBarActivity
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.common.loadImage
import com.valtabex.android.common.widget.ratingbar.ProperRatingBar
import com.valtabex.android.shengtangfeng.App
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.getColorCompat
import com.valtabex.android.shengtangfeng.isStudent
import com.valtabex.android.shengtangfeng.makeGone
import com.valtabex.android.shengtangfeng.makeVisible
import com.valtabex.android.shengtangfeng.api.VideoEntity
import com.valtabex.android.shengtangfeng.ui.sclass.student.StudentReleaseVideoActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import per.goweii.anylayer.AnyLayer

import splitties.toast.createToast

class ClassSpeakActivity : BaseActionBarActivity(),
    SwipeRefreshLayout.OnRefreshListener {
    companion object {
        /**
         * Intent extra key for the class id; init reads it with a default of 0.
         */
        const val ID = "id"

        @JvmStatic
        fun start(context: Context, id: Int) {
            val intent = Intent(context, ClassSpeakActivity::class.java).putExtra(ID, id)
            context.startActivity(intent)
        }
    }

    private val adapter by lazy { Adapter() }
    private val viewModel: ClassViewModel by viewModels()
    private var classId = 0
    /**
     * Last page requested; 0 means nothing has been requested since the last refresh.
     */
    private var pageNo = 0
    /**
     * Only SPEAK_VIDEO_OK is handled; it reloads the list from page 1.
     */
    override fun onEventMessage(message: EventMessage) {
        when (message.state) {
            EventMessage.EventState.SPEAK_VIDEO_OK -> {
                onRefresh()
            }
            else -> {
            }
        }
    }

    inner class Adapter :
        BaseQuickAdapter<VideoEntity, BaseViewHolder>(R.layout.item_class_speak_layout),
        LoadMoreModule {
        override fun convert(holder: BaseViewHolder, item: VideoEntity) {
            val videoDel = holder.getView<ImageView>(R.id.videoDel)
            // The delete icon shows only on rows whose publishId matches the logged-in user's id.
            videoDel.visibility =
                if (item.publishId == App.loginEntity?.user?.id) View.VISIBLE else View.GONE
            videoDel.setOnClickListener {
                AnyLayer.dialog(this@ClassSpeakActivity)
                    .contentView(R.layout.dialog_simple_layout)
                    .backgroundColorRes(R.color.dialog_bg)
                    .gravity(Gravity.CENTER)
                    .bindData {
                        it.getView<TextView>(R.id.hint2).text = "确认删除？删出后原视频将同步删除，请谨慎操作？"
                        // The dialog is dismissed right after the request is sent, without waiting
                        // for it. The server's message is shown as a toast whatever the result
                        // code.
                        it.getView<TextView>(R.id.ok).setOnClickListener { _ ->
                            viewModel.deleteVideo(item.id) { result ->
                                createToast(
                                    this@ClassSpeakActivity,
                                    result.message,
                                    Toast.LENGTH_SHORT
                                ).show()
                                // Only code 1000 counts as a successful delete and reloads the
                                // list.
                                if (result.code == 1000) {
                                    onRefresh()
                                }
                            }
                            it.dismiss()
                        }
                    }
                    .onClickToDismiss(R.id.cancel)
                    .show()
            }
            holder.itemView.setOnClickListener {
                ClassSpeakDetailsActivity.start(this@ClassSpeakActivity, item.id)
            }
            loadImage(item.publisherIcon, holder.getView<ImageView>(R.id.icon))
            holder.setText(R.id.name2, item.subjectName)
                .setText(R.id.title, item.title)
                .setText(R.id.name, item.publisher)
                .setText(R.id.time, item.publishDate)
                .setText(R.id.score, item.score.toString())
            // The rating bar gets the score truncated to an Int, so a score of 4.7 shows 4 stars
            // while the text shows 4.7.
            holder.getView<ProperRatingBar>(R.id.ratingBar).setRating(item.score.toInt())

            val videoPlayer = holder.getView<JzvdStd>(R.id.videoPlayer)
            // The item's content is passed as the player's source, with the title as its caption.
            videoPlayer.setUp(item.content, item.title, Jzvd.SCREEN_NORMAL)
            loadImage(item.image, videoPlayer.posterImageView)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_class_speak)
        setActionBarTitle("我要讲一讲")
        initRecyclerView()
        // init runs after the list is set up because it triggers the first load, whose callback
        // fills the adapter and toggles views found there.
        init()
        findViewById<ImageView>(R.id.add).setOnClickListener {
            // Publishing is tied to the class id read from the intent.
            StudentReleaseVideoActivity.start(this, classId)
        }
    }

    private fun init() {
        classId = intent.getIntExtra(ID, 0)
        if (isStudent()) {
            setConfirmButtonOnClickListener("我的") {
                Internals.internalStartActivity(
                    this@ClassSpeakActivity,
                    MySpeakVideoActivity::class.java, arrayOf(ID to classId)
                )
            }
            findViewById<ImageView>(R.id.add).makeVisible()
        } else
            findViewById<ImageView>(R.id.add).makeGone()
        onRefresh()
    }

    override fun onRefresh() {
        pageNo = 0
        getData()
    }

    private fun getData() {
        // Pre-increment: after onRefresh, pageNo 0 becomes page 1, and the next load-more requests
        // page 2.
        val page = ++pageNo
        viewModel.getClassTalkVideo(classId, page) {
            // A response for a page other than the one last requested is dropped.
            if (page != pageNo) return@getClassTalkVideo
            // The spinner and load-more state are reset only for the response to the latest
            // request.
            stopRefresh()
            if (page == 1) adapter.setNewInstance(it.list) else adapter.addData(it.list)
            // Runs after stopRefresh has re-enabled load-more, so the last page, for example page
            // 3 of 3, ends paging. A later refresh opens it again.
            if (it.totalPage == page) {
                adapter.loadMoreModule.loadMoreEnd()
            }
            // Uses the adapter's merged data, so the empty view shows only when no page has
            // brought any items.
            findViewById<View>(R.id.emptyView).visibility = if (adapter.data.isEmpty()) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    private fun initRecyclerView() {
        findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.setColorSchemeColors(
            getColorCompat(
                this,
                R.color.colorPrimary
            )
        )
        findViewById<ImageView>(R.id.image).setBackgroundResource(R.mipmap.ic_article_empty)
        findViewById<TextView>(R.id.text).text = "暂无讲一讲视频"
        findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(this)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // Each load-more request asks for the page after pageNo.
        adapter.loadMoreModule.setOnLoadMoreListener {
            getData()
        }
        adapter.loadMoreModule.checkDisableLoadMoreIfNotFullPage()

    }


    private fun stopRefresh() {
        findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.let {
            // The refresh spinner is cleared after an 800 ms delay rather than at once.
            it.postDelayed({
                it.isRefreshing = false
            }, 800)
        }
        // Load-more is re-enabled on every response, and its pending state is marked complete.
        adapter.loadMoreModule.isEnableLoadMore = true
        adapter.loadMoreModule.loadMoreComplete()
    }

    override fun onResume() {
        super.onResume()
        // Jzvd playback is controlled through static calls, so one call resumes whichever player
        // was active.
        Jzvd.goOnPlayOnResume()
    }

    override fun onPause() {
        super.onPause()
        // Pauses that player while the activity is not in the foreground.
        Jzvd.goOnPlayOnPause()
    }

}
