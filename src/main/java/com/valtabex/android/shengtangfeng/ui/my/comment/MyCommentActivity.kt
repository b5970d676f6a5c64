/*
 * Shows a paged list of comment entries loaded through AppViewModel.pageUserComment, with
 * pull-to-refresh, load-more and per-row delete. onCreate wires up the list and then calls
 * onRefresh. onRefresh resets pageNo so that getData requests page 1 and replaces the list, while
 * load-more calls getData directly to request the next page and append it. The inner Adapter picks
 * a question, article or video row layout from each entry's type and binds it; article and video
 * rows open their details screen when tapped. A successful delete reloads from page 1.
 */
package com.valtabex.android.shengtangfeng.ui.my.comment

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.allen.library.shape.ShapeLinearLayout
import com.valtabex.android.common.loadImage
import com.valtabex.android.common.Internals
import com.valtabex.android.common.base.BaseActionBarActivity
import com.valtabex.android.common.utils.AudioPlayer
import com.valtabex.android.shengtangfeng.AppViewModel
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.getEmptyView
import com.valtabex.android.shengtangfeng.api.MyCommentEntity
import com.valtabex.android.shengtangfeng.ui.article.ArticleDetailsActivity
import com.valtabex.android.shengtangfeng.ui.video.VideoDetailsActivity
import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import per.goweii.anylayer.AnyLayer
import splitties.toast.toast

class MyCommentActivity : BaseActionBarActivity(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * Last page requested, shared by refresh and load-more; 0 means the next getData call asks for
     * page 1.
     */
    private var pageNo = 0

    val viewModel: AppViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_comment)
        setActionBarTitle("我的评论")
        initRecyclerView()
        // The first load goes through onRefresh, so it starts from page 1 and fills the list with
        // setNewInstance.
        onRefresh()
    }

    private fun initRecyclerView() {
        findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.setColorSchemeColors(resources.getColor(R.color.colorPrimary))
        findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(this)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter.setEmptyView(
            getEmptyView(
                this,
                R.mipmap.empty_discuss,
                "哎呀，还没有评论哟"
            )
        )
        // Load-more only calls getData, which moves pageNo one page ahead of the last request.
        adapter.loadMoreModule.setOnLoadMoreListener {
            getData()
        }
        adapter.loadMoreModule.checkDisableLoadMoreIfNotFullPage()
    }

    override fun onRefresh() {
        pageNo = 0
        getData()
    }

    private fun getData() {
        pageNo++
        val page = pageNo
        viewModel.pageUserComment(page) {
            stopRefresh()
            if (page == 1) {
                adapter.setNewInstance(it.list)
            } else {
                adapter.addData(it.list)
            }
            // Paging stops only when the requested page equals totalPage; with totalPage 3,
            // loading page 3 calls loadMoreEnd.
            if (it.totalPage == page) {
                adapter.loadMoreModule.loadMoreEnd(false)
            }
        }
    }

    /**
     * Runs on every page response: the spinner is cleared 800 ms later, and load-more is
     * re-enabled and marked complete so it can fire again.
     */
    private fun stopRefresh() {
        findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.let {
            it.postDelayed({
                it.isRefreshing = false
            }, 800)
        }
        adapter.loadMoreModule.apply {
            isEnableLoadMore = true
            loadMoreComplete()
        }
    }


    /**
     * Created on first use, which is inside initRecyclerView when it is attached to the
     * RecyclerView.
     */
    private val adapter: Adapter by lazy {
        Adapter()
    }

    inner class Adapter :
        BaseDelegateMultiAdapter<MyCommentEntity,
                BaseViewHolder>(),
        LoadMoreModule {
        /**
         * The row layout comes from MyCommentEntity.type: 1 uses the article layout, 2 the video
         * layout and 0 the question layout.
         */
        init {
            setMultiTypeDelegate(
                object :
                    BaseMultiTypeDelegate<MyCommentEntity>() {
                    override fun getItemType(
                        data: List<MyCommentEntity>,
                        position: Int
                    ): Int {
                        return data[position].type
                    }
                }
            )
            getMultiTypeDelegate()
                ?.addItemType(1, R.layout.item_my_comment_article_layout)
                ?.addItemType(
                    2,
                    R.layout.item_my_comment_video_layout
                )
                ?.addItemType(
                    0,
                    R.layout.item_my_comment_question_layout
                )
        }

        /**
         * Binds the avatar, user name, time, content and delete button for every row; the when
         * block binds only the fields specific to the row type.
         */
        override fun convert(holder: BaseViewHolder, item: MyCommentEntity) {
            item.userIcon.loadImage(holder.getView<ImageView>(R.id.imageHead))
            when (holder.itemViewType) {
                0 -> {
                    holder.getView<ShapeLinearLayout>(R.id.voiceLayout).apply {
                        // Marks the row's current item; a recycled holder ignores the old playback.
                        tag = item
                        setOnClickListener {
                            // Plays the voice clip and writes each callback value into voiceTime,
                            // suffixed with ″, while the row still shows this item.
                            AudioPlayer.mediaNetPlay(
                                item.voice,
                                item.voiceTime
                            ) {
                                if (tag === item) holder.setText(R.id.voiceTime, "${it}″")
                            }
                        }
                        // The voice control is hidden when there is no voice URL or the duration
                        // is 0 or less.
                        visibility = if (item.voice.isNullOrBlank() || item.voiceTime <= 0) View.GONE else View.VISIBLE
                    }
                    holder.setText(R.id.title, item.question.title)
                        .setText(R.id.voiceTime, "${item.voiceTime}″")
                }
                1 -> {
                    holder.setText(R.id.title, item.article.title)
                        .setText(
                            R.id.author,
                            "${item.article.publisher}    ${item.article.publishDate}"
                        )
                    // Opens the article details screen, passing only the article id.
                    holder.itemView.setOnClickListener {
                        Internals.internalStartActivity(
                            this@MyCommentActivity,
                            ArticleDetailsActivity::class.java,
                            arrayOf("id" to item.article.id)
                        )
                    }
                }
                2 -> {
                    item.video.image.loadImage(holder.getView<ImageView>(R.id.img))
                    holder.setText(R.id.title, item.video.title)
                        .setText(
                            R.id.author,
                            "${item.video.publisher}    ${item.video.publishDate}"
                        )
                    holder.itemView.setOnClickListener {
                        // Passes the video's content as its url, together with its title, image,
                        // id and publisher, and a seek of 0.
                        Internals.internalStartActivity(
                            this@MyCommentActivity,
                            VideoDetailsActivity::class.java,
                            arrayOf(
                                "url" to item.video.content,
                                "title" to item.video.title,
                                "image" to item.video.image,
                                "seek" to 0,
                                "id" to item.video.id,
                                "headImage" to item.video.publisherIcon,
                                "name" to item.video.publisher
                            )
                        )
                    }
                }
            }
            holder.setText(R.id.name, item.userName)
                .setText(R.id.time, item.createTime)
                .setText(R.id.content, item.content)
            // A confirmation dialog is shown first; only its ok button sends the delete request.
            holder.getView<TextView>(R.id.del).setOnClickListener {
                AnyLayer.dialog(this@MyCommentActivity)
                    .contentView(R.layout.dialog_simple_layout)
                    .backgroundColorRes(R.color.dialog_bg)
                    .gravity(Gravity.CENTER)
                    .bindData {
                        it.getView<TextView>(R.id.hint2).text = "确认删除此评论?"
                        it.getView<TextView>(R.id.ok).setOnClickListener { _ ->
                            viewModel.deleteUserComment(item.type, item.id) { result ->
                                toast(result.message)
                                // Only code 1000 counts as success; any other code just shows the
                                // message. On success the list reloads from page 1.
                                if (result.code == 1000) {
                                    onRefresh()
                                    notifyDataSetChanged()
                                }
                            }
                            // The dialog closes as soon as the request is sent, without waiting
                            // for the result.
                            it.dismiss()
                        }
                    }
                    .onClickToDismiss(R.id.cancel)
                    .show()
            }
        }
    }
}
