/*
 * Shows a paged list of discussion comments for the question whose id arrives in the launching
 * intent's "id" extra, and lets the user post new comments or delete their own. getData asks
 * QuestionViewModel for the next page, and its callback replaces the adapter's data on page 1 or
 * appends otherwise. Pull-to-refresh, the COMMENT_SUBMIT event and a successful delete all reset
 * pageNo to 0 and reload. The inner Adapter picks a row layout by whether the comment belongs to
 * the logged-in user, then shows text, voice or image views by the comment's type.
 */
package com.valtabex.android.shengtangfeng.ui.learn.question

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.allen.library.shape.ShapeLinearLayout
import com.valtabex.android.common.Internals
import com.valtabex.android.common.base.BaseActionBarActivity
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.common.imageloader.GlideImageEngine
import com.valtabex.android.common.loadImageFitCenter
import com.valtabex.android.common.utils.AudioPlayer
import com.valtabex.android.common.widget.nine.SimpleNineGridLayout
import com.valtabex.android.shengtangfeng.App
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.CommentEntity
import com.valtabex.android.shengtangfeng.getEmptyView
import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ctetin.expandabletextviewlibrary.ExpandableTextView
import com.maning.imagebrowserlibrary.MNImageBrowser
import kotlinx.android.synthetic.main.activity_discuss_list.*
import per.goweii.anylayer.AnyLayer
import per.goweii.anylayer.Layer
import splitties.toast.toast

/**
 * desc: 讨论列表
 */
class DiscussListActivity : BaseActionBarActivity(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * Last page number requested; 0 means nothing has been requested yet, so the next getData call
     * asks for page 1.
     */
    private var pageNo:Int=0

    private val list=ArrayList<CommentEntity>()

    private val adapter by lazy {  Adapter(list) }

    private val viewModel:QuestionViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_discuss_list)
        registerEvent()
        setActionBarTitle("全部讨论")

        initRecyclerView()

        // AudioPlayer is released before leaving so a playing voice comment stops, and the same
        // question id is forwarded to the posting screen.
        writeDiscuss.setOnClickListener {
            AudioPlayer.audioRelease()
            Internals.internalStartActivity(this, PostDiscussActivity::class.java, arrayOf("id" to intent.getIntExtra("id",0)))
        }

        getData()
    }

    /**
     * Posting a comment raises COMMENT_SUBMIT, so the list reloads from page 1 and the new comment
     * appears without manual refresh.
     */
    override fun onEventMessage(message: EventMessage,) {
        if(message.state== EventMessage.EventState.COMMENT_SUBMIT){
            onRefresh()
        }
    }

    /**
     * The event registration made in onCreate is undone here, together with stopping any voice
     * playback.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterEvent()
        AudioPlayer.audioRelease()
    }

    override fun onRefresh() {
        pageNo=0
        getData()
    }

    private fun initRecyclerView(){
        refreshLayout?.setColorSchemeColors(resources.getColor(R.color.colorPrimary))
        refreshLayout.setOnRefreshListener(this)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        adapter.setEmptyView(getEmptyView(this, R.mipmap.empty_discuss, "哎呀，还没有评论哟"))
        // Scrolling to the end calls getData, which advances pageNo by one before requesting.
        adapter.loadMoreModule.setOnLoadMoreListener { getData() }
        adapter.loadMoreModule.checkDisableLoadMoreIfNotFullPage()
    }

    private fun getData(){
        // pageNo is advanced before the request, and the value is captured so the callback can
        // tell whether it is still the newest request.
        pageNo++
        val page = pageNo
        viewModel.getQuestionComment(pageNo,intent.getIntExtra("id",0)){
            // A response is dropped if pageNo has moved since the request, e.g. page 3 was loading
            // when a refresh reset pageNo to 0 and then 1, so the late page 3 must not be
            // appended.
            if (page != pageNo) return@getQuestionComment
            stopRefresh()
            if (pageNo == 1) {
                adapter.setNewInstance(it.list)
            } else {
                adapter.addData(it.list)
            }
            // When the last page has arrived, e.g. totalPage 2 after the second request, load-more
            // is ended so the list stops asking for page 3.
            if (it.totalPage==pageNo){
                adapter.loadMoreModule.loadMoreEnd(false)
            }
        }
    }

    private fun stopRefresh() {
        // The spinner is hidden after 800 ms, and load-more is re-enabled and marked complete so
        // the next scroll can trigger another page.
        refreshLayout?.let { it.postDelayed({ it.isRefreshing = false }, 800) }
        adapter.loadMoreModule.isEnableLoadMore = true
        adapter.loadMoreModule.loadMoreComplete()
    }

        /**
         * Rows of other users use item_discuss_layout (type 1) and the user's own rows use
         * item_discuss_me_layout (type 2), which has a delete button.
         */
        inner class Adapter(list:MutableList<CommentEntity>) : BaseDelegateMultiAdapter<CommentEntity, BaseViewHolder>(list),LoadMoreModule{

        init {
            // 绑定item type
            setMultiTypeDelegate(object : BaseMultiTypeDelegate<CommentEntity>() {
                override fun getItemType(data: List<CommentEntity>, position: Int): Int {
                    val type = data[position].userId
                    // With nobody logged in, the id on the right is null, so every comment with a
                    // non-null userId becomes type 1 and shows no delete button.
                    return if (type != App.loginEntity?.user?.id) {
                        //非自己
                        1
                    } else {
                        //自己
                        2
                    }
                }
            })
            getMultiTypeDelegate()?.addItemType(1, R.layout.item_discuss_layout)?.addItemType(2,R.layout.item_discuss_me_layout)
        }

        override fun convert(holder: BaseViewHolder,  item: CommentEntity) {
            val name = holder.getView<TextView>(R.id.name)
            val content = holder.getView<ExpandableTextView>(R.id.content)
            val voiceLayout =holder.getView<ShapeLinearLayout>(R.id.voiceLayout)
            val userIcon =holder.getView<ImageView>(R.id.userIcon)
            val images =holder.getView<SimpleNineGridLayout>(R.id.images)
            // The delete listener is set only on type 2 rows, since only that layout holds the
            // delete view.
            if(holder.itemViewType==2){
                val delete =holder.getView<TextView>(R.id.delete)
                delete.setOnClickListener {
                    AnyLayer.dialog(this@DiscussListActivity)
                        .contentView(R.layout.dialog_simple_layout)
                        .backgroundColorRes(R.color.dialog_bg)
                        .gravity(Gravity.CENTER)
                        .bindData(object : Layer.DataBinder {
                            override fun bindData(layer: Layer) {
                                layer.getView<TextView>(R.id.hint2).text="删除后无法恢复，确认删除吗？"
                                layer.getView<TextView>(R.id.ok).setOnClickListener{
                                    // The confirm dialog is dismissed right after the request
                                    // starts; the server's message is always toasted, and only
                                    // code 1000 reloads the list from page 1.
                                    viewModel.deleteUserComment(0,item.id){
                                        toast(it.message)
                                        if(it.code==1000){
                                            onRefresh()
                                        }
                                    }
                                    layer.dismiss()
                                }
                            }
                        })
                        .onClickToDismiss(R.id.cancel)
                        .show()
                }
            }
            // item.type selects which parts show: 1 text, 2 text and images, 3 voice, 4 voice and
            // images, 5 images only; any other value leaves the visibility the recycled row
            // already had.
            when (item.type) {
                1 -> {
                    content.visibility = View.VISIBLE
                    voiceLayout.visibility = View.GONE
                    images.visibility = View.GONE
                }
                2 -> {
                    content.visibility = View.VISIBLE
                    voiceLayout.visibility = View.GONE
                    images.visibility = View.VISIBLE
                }
                3 -> {
                    content.visibility = View.GONE
                    voiceLayout.visibility = View.VISIBLE
                    images.visibility = View.GONE
                }
                4 -> {
                    content.visibility = View.GONE
                    voiceLayout.visibility = View.VISIBLE
                    images.visibility = View.VISIBLE
                }
                5 -> {
                    content.visibility = View.GONE
                    voiceLayout.visibility = View.GONE
                    images.visibility = View.VISIBLE
                }
                else -> {
                }
            }
            // The tag marks which comment this row currently shows, because recycled rows can be
            // rebound while audio is still playing.
            voiceLayout.tag = item
            voiceLayout.setOnClickListener { view ->
                AudioPlayer.mediaNetPlay(item.voice,item.voiceTime, object : ((Int)-> Unit){
                    override fun invoke(times: Int) {
                        // Countdown ticks update the label only if the row still shows the comment
                        // whose voice is playing; otherwise they would overwrite another comment's
                        // time.
                        if (voiceLayout.tag === item) {
                            holder.setText(R.id.voiceTime,"$times″")
                        }
                    }
                })

            }
            // The label starts at the full voice length, and playback ticks overwrite it while the
            // same comment is still bound.
            holder.setText(R.id.voiceTime,"${item.voiceTime}″")
                    .setText(R.id.time,item.createTime)
            name.text = item.userName
            content.setContent(item.content)
            loadImageFitCenter(item.userIcon,userIcon)
            images.setListener { itemPosition, position, url, list, imageView ->
                MNImageBrowser.with(this@DiscussListActivity).setCurrentPosition(position).setImageEngine(GlideImageEngine())
                        .setImageList(list as ArrayList<String>).setFullScreenMode(true).show(imageView)
            }
            // The adapter position is stored on the grid, and the grid hands it back to the click
            // listener as itemPosition.
            images.itemPosition = holder.layoutPosition

            // images is a comma-separated string: "a.jpg,b.jpg" gives two URLs, "a.jpg" gives one,
            // and null or blank gives an empty list so no old images remain from a recycled row.
            item.images.let {
                    if (it!=null){
                        if(!it.isBlank()){
                            if(it.contains(",")){
                                images.setUrlList(it.split(","))
                            }else{
                                images.setUrlList(mutableListOf(it))
                            }
                            return@let
                        }
                    }
                    images.setUrlList(mutableListOf<String>())
            }
        }
    }
}
