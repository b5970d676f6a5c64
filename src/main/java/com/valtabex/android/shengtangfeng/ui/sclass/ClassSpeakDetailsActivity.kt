/*
 * Shows one lecture video with its details, a follow button, a scoring form and two grade lists,
 * one for teachers and one for students. start passes the video id in the intent. init wires the
 * listeners and lists, then calls onRefresh, which runs getData (video info plus teacher grades)
 * and reloads the student grades from page one. The loaded VideoEntity lives in the lateinit
 * entity field, so the follow and save handlers return early until getData's callback has set it.
 * Both lists share the Adapter class, but only the student list pages, with pageNo tracking the
 * last page requested.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
import cn.jzvd.Jzvd
import com.valtabex.android.common.Constant
import com.valtabex.android.common.Internals
import com.valtabex.android.common.closeSoftKeyInput
import com.valtabex.android.common.getShortTime
import com.valtabex.android.common.initSystemBar
import com.valtabex.android.common.isTranslucentOrFloating
import com.valtabex.android.common.loadImage
import com.valtabex.android.common.utils.SystemBarHelper
import com.valtabex.android.common.widget.ratingbar.ProperRatingBar
import com.valtabex.android.shengtangfeng.App
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.getColorCompat
import com.valtabex.android.shengtangfeng.makeGone
import com.valtabex.android.shengtangfeng.makeInVisible
import com.valtabex.android.shengtangfeng.makeVisible
import com.valtabex.android.shengtangfeng.api.VideoEntity
import com.valtabex.android.shengtangfeng.api.VideoGradeEntity
import com.valtabex.android.shengtangfeng.ui.login.LoginActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.appbar.AppBarLayout
import kotlinx.android.synthetic.main.activity_class_speak_details.*
import per.goweii.anylayer.AnyLayer
import splitties.resources.color
import splitties.toast.toast

/**
 * OnRefreshListener is implemented here so that initRecyclerView can register the activity itself
 * on refreshLayout, and a swipe then calls onRefresh.
 */
class ClassSpeakDetailsActivity : AppCompatActivity(), OnRefreshListener {

    companion object {
        private const val VIDEO_ID = "video_id"
        @JvmStatic
        fun start(context: Context, videoId: Int) {
            val starter = Intent(context, ClassSpeakDetailsActivity::class.java)
                .putExtra(VIDEO_ID, videoId)
            context.startActivity(starter)
        }
    }

    private val teacherAdapter by lazy { Adapter() }
    /**
     * Both lists use the same adapter class, but only studentAdapter gets a load-more listener in
     * initRecyclerView.
     */
    private val studentAdapter by lazy { Adapter() }

    private val viewModel by viewModels<ClassViewModel>()

    /**
     * Holds the last student-grade page requested. getStudentGrade pre-increments it, so resetting
     * it to 0 makes the next request page 1.
     */
    private var pageNo = 0
    private var videoId = 0

    /**
     * Only getData's talkVideoInfo callback sets this. Reading it earlier throws, so click
     * handlers check isInitialized first.
     */
    private lateinit var entity: VideoEntity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_class_speak_details)
        init()
    }

    private fun init() {
        SystemBarHelper.immersiveStatusBar(this, 0f)
        SystemBarHelper.setHeightAndPadding(this, toolbar)
        videoId = intent.getIntExtra(VIDEO_ID, 0)
        back_layout.setOnClickListener {
            onBackPressed()
        }
        // Uses the first shared image as a placeholder header until getData loads the publisher
        // icon. getOrNull keeps an empty list from throwing.
        loadImage(Constant.imageList.getOrNull(0), headImage)
        appBar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            refreshLayout.isEnabled = verticalOffset >= 0
            if (verticalOffset < -340) {
                action_bar_title.visibility = View.VISIBLE
                toolbar.setBackgroundColor(getColorCompat(this, R.color.colorPrimary))
                initSystemBar(false)
            } else {
                action_bar_title.visibility = View.GONE
                toolbar.setBackgroundColor(getColorCompat(this, R.color.transparent))
                initSystemBar(true)
            }
        })
        remark.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // The save button is shown only while the remark holds at least one non-whitespace
            // character.
            override fun afterTextChanged(s: Editable?) {
                if(!remark.text.isBlank()){
                    save.makeVisible()
                }else{
                    save.makeGone()
                }
            }

        })
        followLayout.setOnClickListener {
            if (Constant.IS_LOGIN) {
                if (!::entity.isInitialized) return@setOnClickListener
                // In every branch the local follow state is flipped and the button redrawn before
                // the request returns. The callbacks only toast the returned message.
                if (!entity.isAttention) {
                    // 关注，视频需要邀请码，取消关注不用传邀请码
                    if (entity.invitationCode != null) {
                        AnyLayer.dialog(this)
                            .contentView(R.layout.dialog_invitation_code_layout)
                            .backgroundColorRes(R.color.dialog_bg)
                            .gravity(Gravity.CENTER)
                            .bindData { dialog ->
                                val editText = dialog.getView<EditText>(R.id.edit)
                                dialog.getView<TextView>(R.id.cancel).setOnClickListener {
                                    closeSoftKeyInput()
                                    dialog.dismiss()
                                }
                                dialog.getView<TextView>(R.id.follow).setOnClickListener {
                                    // A blank entry or a mismatch keeps the dialog open and shows
                                    // a toast instead of following.
                                    if (!editText.text.isBlank() && editText.text.toString() == entity.invitationCode) {
                                        entity.isAttention = true
                                        refreshFollow()
                                        viewModel.videoFollow(entity.publishId, editText.text.toString()) {
                                            toast(it.message)
                                        }
                                        dialog.dismiss()
                                        closeSoftKeyInput()
                                    } else {
                                        toast("请输入正确邀请码")
                                    }

                                }
                            }
                            .show()
                    } else {
                        entity.isAttention = true
                        refreshFollow()
                        viewModel.videoFollow(entity.publishId, null) {
                            toast(it.message)
                        }
                    }
                } else {
                    // Unfollowing calls the same videoFollow endpoint with no code.
                    entity.isAttention = false
                    refreshFollow()
                    viewModel.videoFollow(entity.publishId, null) {
                        toast(it.message)
                    }
                }
            } else {
                // Guests get a toast and are sent to the login screen instead.
                toast("请先登录")
                Internals.internalStartActivity(this, LoginActivity::class.java, emptyArray())
            }
        }

        ratingBar1.setClickable(true)
        ratingBar2.setClickable(true)
        ratingBar3.setClickable(true)
        ratingBar4.setClickable(true)

        save.setOnClickListener {
            if(remark.text.isBlank()){
                toast("请输入评语")

            }else{
                if (!::entity.isInitialized) return@setOnClickListener
                // The bars map to scores as follows: ratingBar3 is total, ratingBar2 image,
                // ratingBar4 knowledge and ratingBar1 language. Keep this mapping in step with
                // saveGrade's parameter order.
                val totalScore = ratingBar3.rating
                val imageScore = ratingBar2.rating
                val knowledgeScore = ratingBar4.rating
                val languageScore = ratingBar1.rating
                val remarkText = remark.text.toString()
                viewModel.saveGrade(imageScore,knowledgeScore,languageScore,totalScore,remarkText,entity.id){
                    toast(it.message)
                    // On result code 1000, the remark is locked and save is hidden. This is the
                    // same state getData applies when the video already has a remark.
                    if(it.code == 1000){
                        remark.isFocusable = false
                        remark.isFocusableInTouchMode = false
                        save.makeInVisible()
                    }
                }
            }
        }
        // The adapters and refresh listener are attached before the first load, so arriving data
        // has somewhere to go.
        initRecyclerView()
        onRefresh()
    }

    override fun onRefresh() {
        getData()
        // pageNo is reset before getStudentGrade runs, so the refresh fetches page 1, which
        // replaces the student list instead of appending to it.
        pageNo = 0
        getStudentGrade()
    }

    override fun setRequestedOrientation(requestedOrientation: Int) {
        // Translucent or floating activities keep their orientation from API 26 on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            return
        }
        super.setRequestedOrientation(requestedOrientation)
    }

    override fun onResume() {
        super.onResume()
        // Video playback follows the activity lifecycle, resuming here and pausing in onPause.
        Jzvd.goOnPlayOnResume()
    }

    override fun onPause() {
        super.onPause()
        Jzvd.goOnPlayOnPause()
    }

    private fun getData() {
        // The video-info and teacher-grade requests are independent, and their callbacks can
        // arrive in either order.
        viewModel.talkVideoInfo(videoId) {
            entity = it
            stopRefresh()
            loadImage(it.image, videoPlayer.posterImageView)
            // jzVideo.setUp()设置视频Url，Title，视频的类型
            videoPlayer.setUp(it.content, "", 0)
            // Playback starts as soon as the video info arrives, with no user action.
            videoPlayer.startVideo()
            videoPlayer.seekToInAdvance = 0
            videoTitle.text = it.title
            loadImage(it.publisherIcon, headImage)
            name.text = it.publisher
            findViewById<TextView>(R.id.userId).text = "ID:${it.account}"
            time.text = getShortTime(it.publishDate)
            score.text = it.score.toString()
            // scorePercent is read at indices 0 through 4, so it must hold at least five entries
            // or this throws. Each value is truncated by toInt, so 42.9 becomes 42.
            progress1.setProgress(it.scorePercent[0].toInt())
            progress2.setProgress(it.scorePercent[1].toInt())
            progress3.setProgress(it.scorePercent[2].toInt())
            progress4.setProgress(it.scorePercent[3].toInt())
            progress5.setProgress(it.scorePercent[4].toInt())

            // This local shadows the EditText field, which is why the next lines use this.remark.
            val remark = it.remark
            if (!remark.isNullOrBlank()){
                // An existing remark means this user has already graded, so the form stays
                // read-only.
                this.remark.isFocusable = false
                this.remark.isFocusableInTouchMode = false
                save.makeInVisible()
            }
            // The scoring form is hidden when the user already has a score or is the publisher.
            if(it.myScore != null || App.USER_ID == it.publishId){
                myScoreLayout.makeGone()
            }
            // Called here because entity has just been set, and refreshFollow reads it.
            refreshFollow()
        }
        viewModel.getTeacherGrade(videoId) {
            teacherAdapter.setNewInstance(it.toMutableList())
        }

    }

    private fun getStudentGrade() {
        // The page is captured locally, so the callback compares the page it asked for, not a
        // pageNo changed by a later request.
        val page = ++pageNo
        viewModel.getStudentGrade(videoId, page) {
            stopRefresh()
            if (page == 1) {
                studentAdapter.setNewInstance(it.list)
            } else {
                studentAdapter.addData(it.list)
            }
            // With totalPage 3, for example, the page-3 response calls loadMoreEnd and no further
            // pages are requested. loadMoreEnd(false) keeps the end view visible.
            if (page >= it.totalPage) {
                studentAdapter.loadMoreModule.loadMoreEnd(false)
            }
        }
    }

    private fun refreshFollow() {
        // This reads entity, so it must only run after getData has set it.
        if (entity.isAttention) {
            followLayout.setBackgroundColor(resources.getColor(R.color.followed))
            followText.setTextColor(followText.context.color(R.color.color999))
            followIcon.setBackgroundResource(R.mipmap.ic_followed)
        } else {
            followLayout.setBackgroundColor(resources.getColor(R.color.not_follow))
            followText.setTextColor(followText.context.color(R.color.white))
            followIcon.setBackgroundResource(R.mipmap.ic_follow)
        }
    }

    private fun stopRefresh() {
        refreshLayout?.apply {
            // The spinner stops 800 ms after the response arrives. The safe call skips this if the
            // view is missing.
            postDelayed(
                {
                    isRefreshing = false
                },
                800
            )
        }
        // Both data callbacks run this, re-enabling load-more and marking the current load as
        // complete.
        studentAdapter.run {
            loadMoreModule.isEnableLoadMore = true
            loadMoreModule.loadMoreComplete()
        }
    }

    private fun initRecyclerView() {
        refreshLayout.setOnRefreshListener(this)
        teacherRatingRecycler.layoutManager = object : LinearLayoutManager(this) {
            // Vertical scrolling is disabled for the list itself, so the enclosing layout handles
            // scrolling.
            override fun canScrollVertically(): Boolean = false
        }
        teacherRatingRecycler.adapter = teacherAdapter
        studentRatingRecycler.layoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean = false
        }
        studentRatingRecycler.adapter = studentAdapter
        studentAdapter.loadMoreModule.setOnLoadMoreListener {
            getStudentGrade()
        }
        // Load-more is switched off when the first page does not fill the screen.
        studentAdapter.loadMoreModule.checkDisableLoadMoreIfNotFullPage()
    }

    /**
     * Teacher and student rows share item_teacher_rating_layout. Mixing in LoadMoreModule is what
     * provides loadMoreModule.
     */
    private inner class Adapter : BaseQuickAdapter<VideoGradeEntity, BaseViewHolder>(R.layout.item_teacher_rating_layout), LoadMoreModule {
        override fun convert(holder: BaseViewHolder, item: VideoGradeEntity) {
            // Each item needs tails.user for the avatar and name. The four rating bars show the
            // same four scores that save sends.
            loadImage(item.tails.user.headImage, holder.getView<ImageView>(R.id.headImage))
            holder.setText(R.id.name, item.tails.user.name).setText(R.id.remark, item.remark)
            holder.getView<ProperRatingBar>(R.id.totalScore).rating = item.totalScore
            holder.getView<ProperRatingBar>(R.id.imageScore).rating = item.imageScore
            holder.getView<ProperRatingBar>(R.id.knowledgeScore).rating = item.knowledgeScore
            holder.getView<ProperRatingBar>(R.id.languageScore).rating = item.languageScore
        }
    }

}
