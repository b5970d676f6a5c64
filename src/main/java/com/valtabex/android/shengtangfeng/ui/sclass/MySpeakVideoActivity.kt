/*
 * Shows a paged, pull-to-refresh list of one class's talk videos, each with an inline player, a
 * rating, and a delete option on the viewer's own uploads. onCreate reads the class id, wires the
 * list, and then loads page one. Swipe refresh, the SPEAK_VIDEO_OK event and a successful delete
 * all restart from page one through onRefresh, while load-more fetches the next page through
 * getData. pageNo is the shared page cursor, and the embedded players follow the activity's pause
 * and resume.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd
import com.valtabex.android.common.base.BaseActionBarActivity
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.common.loadImage
import com.valtabex.android.common.widget.ratingbar.ProperRatingBar
import com.valtabex.android.shengtangfeng.App
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.VideoEntity
import com.valtabex.android.shengtangfeng.getColorCompat
import com.valtabex.android.shengtangfeng.ui.sclass.student.StudentReleaseVideoActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import kotlinx.android.synthetic.main.activity_my_speak_video.*
import per.goweii.anylayer.AnyLayer
import splitties.toast.createToast

class MySpeakVideoActivity : BaseActionBarActivity(), SwipeRefreshLayout.OnRefreshListener {
    private var classId = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_speak_video)
        setActionBarTitle("我的讲一讲")
        // Falls back to 0 when the extra is missing; the add button passes the same id on to the
        // upload screen.
        classId = intent.getIntExtra(ClassSpeakActivity.ID, 0)
        initRecyclerView()
        init()
        add.setOnClickListener {
            StudentReleaseVideoActivity.start(this, classId)
        }
    }

    /**
     * A video posted from another screen arrives as SPEAK_VIDEO_OK, which reloads the list from
     * page one.
     */
    override fun onEventMessage(message: EventMessage) {
        when(message.state) {
            EventMessage.EventState.SPEAK_VIDEO_OK -> {
                onRefresh()
            }
            else -> {}
        }
    }

    private fun init() {
        onRefresh()
    }

    /**
     * Last requested page; 0 means nothing has been requested yet, so the first getData asks for
     * page 1.
     */
    private var pageNo = 0
    override fun onRefresh() {
        pageNo = 0
        getData()
    }

    private val viewModel: ClassViewModel by viewModels()
    private fun getData() {
        // Incremented before the request and captured in page, so the callback can tell whether it
        // is still current.
        pageNo++
        val page = pageNo
        viewModel.getClassTalkVideo(classId, pageNo) {
            // Drops stale replies: if the user refreshes while page 3 is loading, pageNo becomes
            // 1, and the page-3 reply sees 3 != 1 and is ignored.
            if (page != pageNo) return@getClassTalkVideo
            stopRefresh()
            // Page 1 replaces the list; any later page is appended.
            if (pageNo == 1) adapter.setNewInstance(it.list) else adapter.addData(it.list)
            // Load-more ends only on an exact match; with totalPage 3 it stops after the third
            // page arrives.
            if (it.totalPage == pageNo) {
                //加载完成
                adapter.loadMoreModule.loadMoreEnd(false)
            }
            emptyView.visibility = if (adapter.data.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    private val adapter by lazy { Adapter() }
    private fun initRecyclerView() {
        refreshLayout?.setColorSchemeColors(getColorCompat(R.color.colorPrimary))
        image.setBackgroundResource(R.mipmap.ic_article_empty)
        text.text = "暂无讲一讲视频"
        refreshLayout.setOnRefreshListener(this)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        adapter.loadMoreModule.setOnLoadMoreListener { getData() }
        adapter.loadMoreModule.checkDisableLoadMoreIfNotFullPage()
    }

    /**
     * Hides the spinner 800 ms later and re-enables load-more. getData calls this before
     * loadMoreEnd, so the end state of the last page is not overwritten.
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

    inner class Adapter : BaseQuickAdapter<VideoEntity, BaseViewHolder>(R.layout.item_class_speak_layout), LoadMoreModule {
        override fun convert(holder: BaseViewHolder, item: VideoEntity) {
            holder.getView<ImageView>(R.id.videoDel).run {
                // The delete icon is visible only when the video's publisher id equals the
                // logged-in user's id.
                visibility = if (item.publishId == App.loginEntity?.user?.id) View.VISIBLE
                else View.GONE
                setOnClickListener {
                    AnyLayer.dialog(this@MySpeakVideoActivity)
                        .contentView(R.layout.dialog_simple_layout)
                        .backgroundColorRes(R.color.dialog_bg)
                        .gravity(Gravity.CENTER)
                        .bindData { layer ->
                            layer.getView<TextView>(R.id.hint2).text = "确认删除？删出后原视频将同步删除，请谨慎操作？"
                            layer.getView<TextView>(R.id.ok).setOnClickListener {
                                viewModel.deleteVideo(item.id) {
                                    createToast(it.message, Toast.LENGTH_SHORT).show()
                                    // The server message is toasted either way; only code 1000
                                    // reloads the list.
                                    if (it.code == 1000) onRefresh()
                                }
                                // Closes the dialog as soon as the request is sent, without
                                // waiting for its reply.
                                layer.dismiss()
                            }
                        }
                        .onClickToDismiss(R.id.cancel)
                        .show()
                }
            }
            holder.itemView.setOnClickListener { ClassSpeakDetailsActivity.start(this@MySpeakVideoActivity, item.id) }
            loadImage(item.publisherIcon, holder.getView<ImageView>(R.id.avatar))
            holder.setText(R.id.subject, item.subjectName).setText(R.id.title, item.title)
                .setText(R.id.name, item.publisher).setText(R.id.time, item.publishDate).setText(R.id.score, item.score.toString())
            // toInt drops the fraction, so a score shown as 4.7 fills 4 stars.
            holder.getView<ProperRatingBar>(R.id.ratingBar).setRating(item.score.toInt())
            val jzvdStd: JzvdStd = holder.getView(R.id.videoPlayer)
            // The item's content field is the video source, and its title is shown on the player.
            jzvdStd.setUp(item.content, item.title, Jzvd.SCREEN_NORMAL)
            loadImage(item.image, jzvdStd.posterImageView)
        }
    }

    override fun onResume() {
        super.onResume()
        // Resumes the playback that was suspended in onPause.
        Jzvd.goOnPlayOnResume()
    }

    override fun onPause() {
        super.onPause()
        Jzvd.goOnPlayOnPause()
    }
}
