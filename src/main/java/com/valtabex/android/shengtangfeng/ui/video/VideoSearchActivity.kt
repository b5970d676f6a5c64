/*
 * Lets the user search videos by keyword. Results show in a paged, swipe-to-refresh list, and the
 * list's empty view holds a saved search history and recommended keywords. A keyboard search, or a
 * tap on any keyword, calls onRefresh, which resets pageNo so that getData asks for page 1.
 * Scrolling to the end calls getData again for the next page. pageNo is shared by these calls, and
 * a reply counts only if its page still equals pageNo. The history is stored as JSON under
 * "video_search_list". Each result row can follow its publisher or like the video, changing the
 * row before the view model call returns.
 */
package com.valtabex.android.shengtangfeng.ui.video

import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd

import com.valtabex.android.common.Constant
import com.valtabex.android.common.Internals
import com.valtabex.android.common.closeSoftKeyInput
import com.valtabex.android.common.fix8Crash
import com.valtabex.android.common.getLocalCache
import com.valtabex.android.common.isTranslucentOrFloating
import com.valtabex.android.common.loadImage
import com.valtabex.android.common.localCache
import com.valtabex.android.common.toJson
import com.valtabex.android.common.utils.SystemBarHelper
import com.valtabex.android.shengtangfeng.App
import com.valtabex.android.shengtangfeng.KeywordAdapter
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.CacheListEntity
import com.valtabex.android.shengtangfeng.api.VideoEntity
import com.valtabex.android.shengtangfeng.ui.login.LoginActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.gson.Gson

import de.hdodenhof.circleimageview.CircleImageView

import kotlinx.android.synthetic.main.activity_video_search.*

import per.goweii.anylayer.AnyLayer

import splitties.resources.color
import splitties.toast.toast

/**
 * Implements the refresh listener so that the swipe gesture, keyboard searches and keyword taps
 * all go through the same reset path in onRefresh.
 */
class VideoSearchActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener {
    private val viewModel: VideoViewModel by viewModels()
    /**
     * Search history, newest first. setNewInstance hands this same list object to keywordAdapter,
     * so edits here only need notifyDataSetChanged to show.
     */
    private val keywordList = mutableListOf<String>()
    private val recommendedList = mutableListOf<String>()
    private val keywordAdapter: KeywordAdapter by lazy { KeywordAdapter() }
    private val recommendedAdapter: KeywordAdapter by lazy { KeywordAdapter() }
    /**
     * The last page requested, where 0 means none since the last reset. getData increments it
     * before each request, so the first request after a reset is page 1.
     */
    private var pageNo = 0
    /**
     * Found inside the empty view built by initRecyclerView, so it is null until that runs; every
     * use goes through ?.
     */
    private var historyLayout: LinearLayout? = null
    private val adapter: VideoAdapter by lazy { VideoAdapter() }
    private var searchEmptyLayout: LinearLayout? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate, because a theme applied after the window is
        // created does not take effect.
        setTheme(R.style.AppTheme)
        fix8Crash(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_search)
        back_layout.setOnClickListener { onBackPressed() }
        SystemBarHelper.immersiveStatusBar(this, 0f)
        SystemBarHelper.setHeightAndPadding(this, toolbar)
        // The search icon hides while the box has focus. It comes back on focus loss only if the
        // box is blank.
        searchEdit.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                searchIcon.visibility = View.GONE
            } else {
                val text = searchEdit.text
                if (text.isNullOrBlank()) {
                    searchIcon.visibility = View.VISIBLE
                }
            }
        }
        searchEdit.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                closeSoftKeyInput(this)
                // Moves the query to the front of the history without duplicating it: history [b,
                // a] plus a search for a gives [a, b]. A blank query is not stored, but the search
                // still runs.
                if (keywordList.contains(searchEdit.text.toString())) {
                    keywordList.remove(searchEdit.text.toString())
                }
                if (searchEdit.text.isNotBlank()) keywordList.add(0, searchEdit.text.toString())
                historyLayout?.visibility = View.VISIBLE
                searchEmptyLayout?.visibility = View.VISIBLE
                keywordAdapter.notifyDataSetChanged()
                // Rewrites the whole history after each search, wrapped in CacheListEntity, which
                // is the shape initRecyclerView reads back with Gson.
                localCache(this, "video_search_list", CacheListEntity(keywordList).toJson())
                onRefresh()
            }
            false
        }
        initRecyclerView()
    }

    override fun setRequestedOrientation(requestedOrientation: Int) {
        // On Android O and later, the orientation request is dropped when isTranslucentOrFloating
        // is true for this activity; otherwise it passes through unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isTranslucentOrFloating(this)) {
            return
        }
        super.setRequestedOrientation(requestedOrientation)
    }

    /**
     * Builds the empty view once and gives it to the result adapter, so the history and
     * recommended keywords appear whenever the results list is empty.
     */
    private fun initRecyclerView() {
        refreshLayout?.setColorSchemeColors(resources.getColor(R.color.colorPrimary))
        refreshLayout.setOnRefreshListener(this)
        val ctx = this
        recyclerView.layoutManager = LinearLayoutManager(ctx)
        recyclerView.adapter = adapter
        val view = View.inflate(ctx, R.layout.empty_article_layout, null)
        val recommendedRecycler = view.findViewById<RecyclerView>(R.id.recommendedRecycler)
        val historyRecycler = view.findViewById<RecyclerView>(R.id.historyRecycler)
        historyLayout = view.findViewById(R.id.historyLayout)
        searchEmptyLayout = view.findViewById(R.id.search_empty_layout)

        view.findViewById<TextView>(R.id.clean).setOnClickListener {
            // Clearing writes an empty string rather than an empty JSON list. The isNotBlank check
            // at load time then reads it as no history.
            localCache(this, "video_search_list", "")
            keywordList.clear()
            historyLayout?.visibility = View.GONE
            keywordAdapter.notifyDataSetChanged()
        }
        historyRecycler.layoutManager = FlexboxLayoutManager(ctx)
        // Restores saved history; a blank value means nothing was saved or the history was
        // cleared.
        val localCache = getLocalCache(ctx, "video_search_list", "")
        if (localCache.isNotBlank()) {
            val list = Gson().fromJson(localCache, CacheListEntity::class.java).list
            keywordList.addAll(list)
        }
        historyRecycler.adapter = keywordAdapter
        keywordAdapter.setNewInstance(keywordList)
        keywordAdapter.setOnItemClickListener { _, _, position ->
            searchEdit.setText(keywordAdapter.data[position])
            onRefresh()
        }
        // The history section is shown only when at least one saved keyword exists.
        if (keywordList.isNullOrEmpty()) {
            historyLayout?.visibility = View.GONE
        } else {
            historyLayout?.visibility = View.VISIBLE
        }
        recommendedRecycler.layoutManager = FlexboxLayoutManager(ctx)
        // Recommended keywords are copied once from App.articleKeywords, when the screen is built.
        recommendedList.addAll(App.articleKeywords)
        recommendedRecycler.adapter = recommendedAdapter
        recommendedAdapter.setNewInstance(recommendedList)
        recommendedAdapter.setOnItemClickListener { _, _, position ->
            searchEdit.setText(recommendedAdapter.data[position])
            onRefresh()
        }
        keywordAdapter.setOnItemClickListener { _, _, position ->
            searchEdit.setText(keywordAdapter.data[position])
            onRefresh()
        }
        adapter.setEmptyView(view)
        // Load-more calls getData directly, without resetting pageNo, so it asks for pageNo + 1.
        adapter.loadMoreModule.setOnLoadMoreListener { getData() }
        adapter.loadMoreModule.checkDisableLoadMoreIfNotFullPage()
    }

    override fun onRefresh() {
        // Resetting to 0 makes getData request page 1, and its reply replaces the list instead of
        // appending to it.
        pageNo = 0
        getData()
    }

    private fun getData() {
        // The requested page is captured so a late reply can be ignored. If page 3 is in flight
        // and a refresh requests page 1, page 3's reply sees 3 != 1 and returns early.
        pageNo++
        val page = pageNo
        viewModel.videoSearchPage(page, searchEdit.text.toString()) {
            if (page != pageNo) return@videoSearchPage
            stopRefresh()
            // Page 1 replaces the adapter data; later pages are appended.
            if (pageNo == 1) {
                adapter.setNewInstance(it.list)
            } else {
                adapter.addData(it.list)
            }
            // Load-more is ended when the page just shown equals totalPage; with totalPage 3, this
            // happens on the third reply. The false argument keeps the end-of-list footer visible.
            if (it.totalPage == pageNo) {
                adapter.loadMoreModule.loadMoreEnd(false)
            }
            // When the list is still empty after a reply, the no-results message inside the empty
            // view is shown.
            if (adapter.data.isNullOrEmpty()) {
                searchEmptyLayout?.visibility = View.VISIBLE
            }
        }
    }

    private fun stopRefresh() {
        // The spinner is cleared after 800 ms. Load-more is re-enabled and marked complete so the
        // next scroll to the end can call getData again.
        refreshLayout?.let { it.postDelayed({ it.isRefreshing = false }, 800) }
        adapter.loadMoreModule.isEnableLoadMore = true
        adapter.loadMoreModule.loadMoreComplete()
    }

    override fun onResume() {
        super.onResume()
        // Resumes or pauses the Jzvd player together with the activity's lifecycle.
        Jzvd.goOnPlayOnResume()

    }

    override fun onPause() {
        super.onPause()
        Jzvd.goOnPlayOnPause()
    }

    /**
     * Inner, so its click handlers can reach viewModel, the outer adapter and the activity.
     * LoadMoreModule supplies the loadMoreModule used by getData and stopRefresh.
     */
    inner class VideoAdapter : BaseQuickAdapter<VideoEntity, BaseViewHolder>(R.layout.item_video_layout), LoadMoreModule {
        override fun convert(holder: BaseViewHolder, item: VideoEntity) {
            val thumb = holder.getView<CircleImageView>(R.id.thumb)
            item.publisherIcon.loadImage(thumb)
            val videoPlayer = holder.getView<JzvdStd>(R.id.videoPlayer)
            videoPlayer.setUp(item.content, item.title, 0)
            item.image.loadImage(videoPlayer.posterImageView)
            holder.itemView.setOnClickListener {
                // The details screen gets the item's fields plus the player's seekToInAdvance
                // value, read at click time.
                Internals.internalStartActivity(this@VideoSearchActivity, VideoDetailsActivity::class.java, arrayOf("url" to item.content, "title" to item.title, "image" to item.image, "seek" to videoPlayer.seekToInAdvance, "id" to item.id, "headImage" to item.publisherIcon, "name" to item.publisher))
            }
            holder.setText(R.id.videoTitle, item.title)
                    .setText(R.id.userName, item.publisher)
                    .setText(R.id.commentNum, item.commentNum.toString())
                    .setText(R.id.likeNum, item.thumpUpNum.toString())
            val relativeInfoLayout = holder.getView<LinearLayout>(R.id.relativeInfoLayout)
            val followImageView = holder.getView<ImageView>(R.id.followImageView)
            val followTextView = holder.getView<TextView>(R.id.followTextView)
            // Not logged in leads to LoginActivity. Otherwise the follow state flips locally and
            // the list redraws before videoFollow runs; the reply only shows its message as a
            // toast.
            relativeInfoLayout.setOnClickListener {
                if (Constant.IS_LOGIN) {
                    if (!item.isAttention) {
                        // An item with an invitation code can only be followed through a dialog,
                        // and the typed text must match item.invitationCode exactly.
                        if (item.invitationCode != null) {
                            AnyLayer.dialog(this@VideoSearchActivity)
                                    .contentView(R.layout.dialog_invitation_code_layout)
                                    .backgroundColorRes(R.color.dialog_bg)
                                    .gravity(Gravity.CENTER)
                                    .bindData { layer ->
                                        val editText = layer.getView<EditText>(R.id.edit)
                                        val cancelTextView = layer.getView<TextView>(R.id.cancel)
                                        cancelTextView.setOnClickListener {
                                            closeSoftKeyInput(this@VideoSearchActivity)
                                            layer.dismiss()
                                        }
                                        layer.getView<TextView>(R.id.follow).setOnClickListener {
                                            // A blank entry or any mismatch only shows a toast and
                                            // keeps the dialog open.
                                            if (editText.text.isNullOrBlank() || editText.text.toString() != item.invitationCode) {
                                                toast("请输入正确邀请码")
                                            } else {
                                                // holder.layoutPosition indexes adapter.data
                                                // directly, since no header is added to this
                                                // adapter.
                                                adapter.data[holder.layoutPosition].isAttention = true
                                                adapter.notifyDataSetChanged()
                                                viewModel.videoFollow(item.publishId, editText.text.toString()) {
                                                    toast(it.message)
                                                }
                                                layer.dismiss()
                                                closeSoftKeyInput(this@VideoSearchActivity)
                                            }
                                        }
                                    }
                                    .show()
                        } else {
                            // With no invitation code, following and unfollowing both call
                            // videoFollow with null in place of a code.
                            adapter.data[holder.layoutPosition].isAttention = true
                            adapter.notifyDataSetChanged()
                            viewModel.videoFollow(item.publishId, null) {
                                toast(it.message)
                            }
                        }

                    } else {
                        adapter.data[holder.layoutPosition].isAttention = false
                        adapter.notifyDataSetChanged()
                        viewModel.videoFollow(item.publishId, null) {
                            toast(it.message)
                        }
                    }
                } else {
                    toast("请先登录")
                    Internals.internalStartActivity(this@VideoSearchActivity, LoginActivity::class.java, arrayOf())
                }

            }
            // Follow styling is chosen from isAttention at bind time, so notifyDataSetChanged is
            // what makes a flipped state visible.
            if (item.isAttention) {
                relativeInfoLayout.setBackgroundColor(resources.getColor(R.color.followed))
                followTextView.setTextColor(followTextView.context.color(R.color.color999))
                followImageView.setBackgroundResource(R.mipmap.ic_followed)
            } else {
                relativeInfoLayout.setBackgroundColor(resources.getColor(R.color.not_follow))
                followTextView.setTextColor(followTextView.context.color(R.color.white))
                followImageView.setBackgroundResource(R.mipmap.ic_follow)
            }

            val likeLayout = holder.getView<LinearLayout>(R.id.likeLayout)
            val likeImageView = holder.getView<ImageView>(R.id.likeImageView)
            val likeNum = holder.getView<TextView>(R.id.likeNum)
            // Like styling follows isLike at bind time, in the same way as the follow styling.
            if (!item.isLike) {
                likeImageView.setBackgroundResource(R.mipmap.ic_acticle_like)
                likeNum.setTextColor(likeNum.context.color(R.color.color_ff99))
            } else {
                likeImageView.setBackgroundResource(R.mipmap.ic_acticle_liked)
                likeNum.setTextColor(likeNum.context.color(R.color.red))
            }
            likeLayout.setOnClickListener {
                if (Constant.IS_LOGIN) {
                    // The count moves toward the new state: liked with 10 becomes unliked with 9,
                    // and unliked with 10 becomes liked with 11. The same likeVideo call with
                    // item.id is made in both directions.
                    if (item.isLike) {
                        adapter.data[holder.layoutPosition].thumpUpNum = adapter.data[holder.layoutPosition].thumpUpNum - 1
                    } else {
                        adapter.data[holder.layoutPosition].thumpUpNum = adapter.data[holder.layoutPosition].thumpUpNum + 1
                    }
                    adapter.data[holder.layoutPosition].isLike = !item.isLike
                    adapter.notifyDataSetChanged()
                    viewModel.likeVideo(item.id) {
                        toast(it.message)
                    }
                } else {
                    toast("请先登录")
                    Internals.internalStartActivity(this@VideoSearchActivity, LoginActivity::class.java, arrayOf())
                }
            }

        }

    }
}
