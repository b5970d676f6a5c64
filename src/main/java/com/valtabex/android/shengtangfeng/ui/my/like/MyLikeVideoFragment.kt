/*
 * Shows a paged, pull-to-refresh list of liked videos, where each row holds an inline player and
 * follow and like buttons. onViewCreated sets up the RecyclerView and then calls onRefresh, which
 * resets pageNo and bumps loadGeneration before getData asks the view model for the next page; the
 * load-more listener calls getData again for later pages. A reply is dropped if a refresh began
 * after it was requested. Otherwise page 1 replaces the list and later pages append to it. The
 * inner adapter binds each VideoEntity, and on a follow or like tap it flips the row's flags or
 * count locally, redraws, then sends the change through the view model and toasts the reply's
 * message.
 */
package com.valtabex.android.shengtangfeng.ui.my.like

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd

import com.valtabex.android.common.Constant
import com.valtabex.android.common.closeSoftKeyInput
import com.valtabex.android.common.formatSeconds
import com.valtabex.android.common.loadImage
import com.valtabex.android.common.Internals
import com.valtabex.android.common.base.BaseFragment
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.getEmptyView
import com.valtabex.android.shengtangfeng.api.VideoEntity
import com.valtabex.android.shengtangfeng.ui.login.LoginActivity
import com.valtabex.android.shengtangfeng.ui.video.VideoDetailsActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import de.hdodenhof.circleimageview.CircleImageView

import kotlinx.android.synthetic.main.fragment_video_child.*

import per.goweii.anylayer.AnyLayer

import splitties.resources.color
import splitties.toast.toast

class MyLikeVideoFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Last page number requested. getData pre-increments it, so 0 means nothing has been requested
     * yet and the first request is page 1.
     */
    private var pageNo = 0
    /**
     * Bumped by each refresh, and a reply whose captured value differs is ignored. For example,
     * page 3 is in flight under generation 1 and a pull-to-refresh makes it 2, so the late page-3
     * reply is discarded instead of being appended to the fresh list.
     */
    private var loadGeneration = 0
    /**
     * Created on first use in initRecyclerView; as an inner class it reaches the fragment's
     * viewModel, context and resources.
     */
    private val adapter by lazy { VideoAdapter() }
    private val viewModel by viewModels<MyLikeViewModel>()


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_video_child, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The list and its load-more module must exist before the first load, because the reply
        // updates them.
        initRecyclerView()
        onRefresh()
    }


    private fun initRecyclerView() {
        refreshLayout?.setColorSchemeColors(resources.getColor(R.color.colorPrimary))
        refreshLayout.setOnRefreshListener(this)
        val layoutManager = LinearLayoutManager(activity)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        adapter.setEmptyView(getEmptyView(R.mipmap.ic_like_empty, "暂无点赞"))
        // Reaching the end of the list calls getData, which fetches pageNo + 1.
        adapter.loadMoreModule.setOnLoadMoreListener { getData() }
        adapter.loadMoreModule.checkDisableLoadMoreIfNotFullPage()
    }


    override fun onRefresh() {
        // Resetting to 0 makes the next getData request page 1, whose reply replaces the adapter's
        // data.
        pageNo = 0
        loadGeneration++
        getData()
    }

    private fun getData() {
        // The page and generation are captured at request time, because the callback may run after
        // later refreshes or load-mores have changed both fields.
        val page = ++pageNo
        val generation = loadGeneration
        viewModel.pageAccoladeVideo(page) {
            if (generation != loadGeneration) return@pageAccoladeVideo
            stopRefresh()
            // Page 1 comes from a refresh and replaces the list; any later page is appended.
            if (page == 1) {
                adapter.setNewInstance(it.list)
            } else {
                adapter.addData(it.list)
            }
            // Reaching totalPage tells the load-more module nothing follows, so with totalPage 3
            // loading ends after the page-3 reply. stopRefresh runs first and re-enables load
            // more, so loadMoreEnd here has the final say.
            if (it.totalPage == page) {
                adapter.loadMoreModule.loadMoreEnd()
            }
        }
    }

    private fun stopRefresh() {
        // The spinner is hidden 800 ms later rather than at once, and the ?. skips this when
        // refreshLayout is null.
        refreshLayout?.let { it.postDelayed({ it.isRefreshing = false }, 800) }
        // Load more is re-enabled and marked complete on every accepted reply, so the next scroll
        // to the end can request another page.
        adapter.loadMoreModule.isEnableLoadMore = true
        adapter.loadMoreModule.loadMoreComplete()
    }


    override fun onResume() {
        super.onResume()
        // Playback resumes and pauses through Jzvd along with this fragment's lifecycle.
        Jzvd.goOnPlayOnResume()
    }

    override fun onPause() {
        super.onPause()
        Jzvd.goOnPlayOnPause()
    }


    /**
     * Implementing LoadMoreModule supplies the loadMoreModule that the fragment's paging drives.
     */
    inner class VideoAdapter : BaseQuickAdapter<VideoEntity, BaseViewHolder>(R.layout.item_video_layout),
        LoadMoreModule {
        override fun convert(holder: BaseViewHolder, item: VideoEntity) {
            val headImage = holder.getView<CircleImageView>(R.id.userImage)
            item.publisherIcon.loadImage(headImage)

            val link = holder.getView<JzvdStd>(R.id.player)
            // The player gets the video's content and title, and its poster view shows the row's
            // image.
            link.setUp(item.content, item.title, JzvdStd.SCREEN_NORMAL)
            item.image.loadImage(link.posterImageView)
            // Tapping the row opens VideoDetailsActivity and passes this row player's
            // seekToInAdvance along with the video's fields.
            holder.itemView.setOnClickListener {
                Internals.internalStartActivity(
                    activity!!, VideoDetailsActivity::class.java, arrayOf(
                        "url" to item.content,
                        "title" to item.title,
                        "image" to item.image,
                        "seek" to link.seekToInAdvance,
                        "id" to item.id,
                        "headImage" to item.publisherIcon,
                        "name" to item.publisher
                    )
                )
            }
            holder.setText(R.id.title, item.title)
                .setText(R.id.userName, item.publisher)
                .setText(R.id.commentNum, item.commentNum.toString()).setText(R.id.thumbUpNum, item.thumpUpNum.toString())
                .setText(R.id.playTime, item.duration.formatSeconds()).setText(R.id.playCount, item.readNum.toString() + "次播放")
            val followLayout = holder.getView<LinearLayout>(R.id.followLayout)
            val followImage = holder.getView<ImageView>(R.id.followImage)
            val followText = holder.getView<TextView>(R.id.followText)
            followLayout?.setOnClickListener {
                if (Constant.IS_LOGIN) {
                    // A follow for an item that has an invitationCode first requires that code to
                    // be typed into a dialog. With no code, the follow is sent at once with null.
                    if (!item.isAttention) {
                        val mInputCodeTemp = item.invitationCode
                        if (mInputCodeTemp != null) {
                            AnyLayer.dialog(requireContext())
                                .contentView(R.layout.dialog_invitation_code_layout)
                                .backgroundColorRes(R.color.dialog_bg)
                                .gravity(Gravity.CENTER)
                                .bindData {
                                    val editText = it.getView<EditText>(R.id.edit)
                                    val cancel = it.getView<TextView>(R.id.cancel)
                                    cancel.setOnClickListener { _ ->
                                        this@MyLikeVideoFragment.closeSoftKeyInput()
                                        it.dismiss()
                                    }
                                    val submit = it.getView<TextView>(R.id.follow)
                                    submit.setOnClickListener { _ ->
                                        val text = editText.text
                                        // Only a non-blank, exact match with the row's code marks
                                        // the row followed, sends the typed code and closes the
                                        // dialog. Any other input leaves the dialog open and shows
                                        // a toast.
                                        if (text.isNotBlank() && text.toString() == mInputCodeTemp) {
                                            // The flag is set in the backing list before the
                                            // request, and notifyDataSetChanged redraws the row so
                                            // its follow colours change without waiting for the
                                            // reply.
                                            data[holder.layoutPosition].isAttention = true
                                            notifyDataSetChanged()
                                            viewModel.videoFollow(item.publishId, editText.text.toString()) {
                                                toast(it.message)
                                            }
                                            it.dismiss()
                                            this@MyLikeVideoFragment.closeSoftKeyInput()
                                        } else {
                                            toast("请输入正确邀请码")
                                        }
                                    }
                                }
                                .show()
                        } else {
                            data[holder.layoutPosition].isAttention = true
                            notifyDataSetChanged()
                            viewModel.videoFollow(item.publishId, null) {
                                toast(it.message)
                            }
                        }
                    } else {
                        // Unfollowing needs no code: the flag is cleared locally and videoFollow
                        // is sent with null.
                        data[holder.layoutPosition].isAttention = false
                        notifyDataSetChanged()
                        viewModel.videoFollow(item.publishId, null) {
                            toast(it.message)
                        }

                    }
                } else {
                    // A signed-out user gets a toast and is sent to LoginActivity instead.
                    toast("请先登录")
                    Internals.internalStartActivity(activity!!, LoginActivity::class.java, emptyArray())
                }

            }
            // Colours and icon are set from isAttention on every bind, so a recycled row never
            // keeps another item's follow look.
            if (item.isAttention) {
                followLayout.setBackgroundColor(resources.getColor(R.color.followed))
                followText.setTextColor(followText.context!!.color(R.color.color999))
                followImage.setBackgroundResource(R.mipmap.ic_followed)
            } else {
                followLayout.setBackgroundColor(resources.getColor(R.color.not_follow))
                followText.setTextColor(followText.context!!.color(R.color.white))
                followImage.setBackgroundResource(R.mipmap.ic_follow)
            }
            val likeLayout = holder.getView<LinearLayout>(R.id.likeLayout)
            val likeImage = holder.getView<ImageView>(R.id.like)
            val likeText = holder.getView<TextView>(R.id.thumbUpNum)
            // The like icon and count colour are likewise set from isLike on every bind.
            if (!item.isLike) {
                likeImage.setBackgroundResource(R.mipmap.ic_acticle_like)
                likeText.setTextColor(likeText.context!!.color(R.color.color_ff99))
            } else {
                likeImage.setBackgroundResource(R.mipmap.ic_acticle_liked)
                likeText.setTextColor(likeText.context!!.color(R.color.red))
            }
            likeLayout?.setOnClickListener {
                if (Constant.IS_LOGIN) {
                    // The count moves by one in the direction of the toggle, so a liked row
                    // showing 5 drops to 4. isLike is then flipped and the list redrawn before
                    // likeVideo is called.
                    if (item.isLike) {
                        data[holder.layoutPosition].thumpUpNum -= 1
                        //取消点赞
                    } else {
                        //点赞
                        data[holder.layoutPosition].thumpUpNum += 1
                    }
                    data[holder.layoutPosition].isLike = !item.isLike
                    notifyDataSetChanged()
                    // The same likeVideo call is made for liking and unliking; only the local
                    // state differs between the two.
                    viewModel.likeVideo(item.id) {
                        toast(it.message)
                    }
                } else {
                    toast("请先登录")
                    Internals.internalStartActivity(activity!!, LoginActivity::class.java, emptyArray())
                }
            }
        }
    }
}
