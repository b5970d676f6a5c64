/*
 * Shows every discussion comment of one question, identified by the integer intent extra "id", in
 * a pull-to-refresh list. The first load and each swipe both go through getData, which asks the
 * view model for the comments and replaces the adapter's whole list in its callback. The inner
 * adapter binds each comment, chooses its text, voice and image parts from its type, opens images
 * in a full-screen browser and plays voice through the shared AudioPlayer, which is released when
 * the screen is destroyed. Deleting asks for confirmation and, on reply code 1000, reloads the
 * list the same way a swipe does.
 */
package com.valtabex.android.shengtangfeng.audit_ui.audit.question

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
import com.valtabex.android.common.base.BaseActionBarActivity
import com.valtabex.android.common.imageloader.GlideImageEngine
import com.valtabex.android.common.loadImageFitCenter
import com.valtabex.android.common.utils.AudioPlayer
import com.valtabex.android.common.widget.nine.SimpleNineGridLayout
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.CommentEntity
import com.valtabex.android.shengtangfeng.getEmptyView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ctetin.expandabletextviewlibrary.ExpandableTextView
import com.maning.imagebrowserlibrary.MNImageBrowser
import per.goweii.anylayer.AnyLayer
import splitties.toast.toast

class AuditDiscussListActivity : BaseActionBarActivity(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Built on first use in initRecyclerView; as an inner class it reaches viewModel and the
     * activity for dialogs, image browsing and reloads.
     */
    private val adapter: Adapter by lazy { Adapter() }
    private val viewModel: AuditQuestionViewModel by viewModels()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_audit_discuss_list)
        setActionBarTitle("全部讨论")
        // The list is wired before the first load, so the result lands in an attached adapter
        // whose empty view is already set.
        initRecyclerView()
        getData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops and frees any voice clip started from a row, since AudioPlayer outlives this
        // screen.
        AudioPlayer.audioRelease()
    }
    override fun onRefresh() {
        getData()
    }
    private fun initRecyclerView() {
        findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.setColorSchemeColors(resources.getColor(R.color.colorPrimary))
        findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(this)

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // Shown whenever the adapter is given an empty list.
        adapter.setEmptyView(getEmptyView(this, R.mipmap.empty_discuss, "哎呀，还没有评论哟"))
    }

    private fun getData() {
        // Without an "id" extra the request is made for id 0.
        viewModel.getQuestionCommentById(intent.getIntExtra("id",0)) {
            stopRefresh()
            // Replaces the whole list rather than appending, so a reload after a delete drops the
            // removed row.
            adapter.setNewInstance(it)
        }
    }

    private fun stopRefresh() {
        findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.let {
            // Runs after every load, including the first; the spinner stays visible for 800 ms
            // after the data arrives.
            it.postDelayed({ it.isRefreshing = false }, 800)
        }
    }

    inner class Adapter : BaseQuickAdapter<CommentEntity, BaseViewHolder>(R.layout.item_comment_discuss_audit_layout) {
        override fun convert(holder: BaseViewHolder, item: CommentEntity) {
            val nameView = holder.getView<TextView>(R.id.name)
            val contentView = holder.getView<ExpandableTextView>(R.id.content)
            val voiceLayout = holder.getView<ShapeLinearLayout>(R.id.voiceLayout)
            val avatarView = holder.getView<ImageView>(R.id.avatarView)
            val imageGrid = holder.getView<SimpleNineGridLayout>(R.id.imageGrid)
            val deleteView = holder.getView<TextView>(R.id.delete)
            // Set again on every bind, so a recycled holder always deletes the item it currently
            // shows.
            deleteView.setOnClickListener {
                AnyLayer.dialog(this@AuditDiscussListActivity)
                        .contentView(R.layout.dialog_no_title_layout)
                        .backgroundColorRes(R.color.dialog_bg)
                        .gravity(Gravity.CENTER)
                        .bindData { layer ->
                            layer.getView<TextView>(R.id.title).text = "确定要删除此条评论吗？"
                            layer.getView<TextView>(R.id.ok).setOnClickListener {
                                // The dialog is dismissed right after the request starts; the
                                // reply is handled later in this callback.
                                viewModel.deleteQuestionCommentById(item.id){
                                    toast(it.message)
                                    // A toast is shown for any reply, but only code 1000 triggers
                                    // a reload.
                                    if(it.code == 1000){
                                        this@AuditDiscussListActivity.onRefresh()
                                    }
                                }
                                layer.dismiss()
                            }
                        }
                        .onClickToDismiss(R.id.cancel)
                        .show()
            }
            // The comment type decides which of text, voice and images are shown
            when(item.type){
                // Type 1 is text only, 2 text with images, 3 voice only, 4 voice with images and 5
                // images only; any other value changes nothing, so the views keep the visibility
                // left by the last item bound to this holder.
                1->{
                    contentView.visibility = View.VISIBLE
                    voiceLayout.visibility = View.GONE
                    imageGrid.visibility = View.GONE
                }
                2->{
                    contentView.visibility = View.VISIBLE
                    voiceLayout.visibility = View.GONE
                    imageGrid.visibility = View.VISIBLE
                }
                3->{
                    contentView.visibility = View.GONE
                    voiceLayout.visibility = View.VISIBLE
                    imageGrid.visibility = View.GONE
                }
                4->{
                    contentView.visibility = View.GONE
                    voiceLayout.visibility = View.VISIBLE
                    imageGrid.visibility = View.VISIBLE
                }
                5->{
                    contentView.visibility = View.GONE
                    voiceLayout.visibility = View.GONE
                    imageGrid.visibility = View.VISIBLE
                }
            }
            // The tag lets the playback callback check by identity that the holder still shows
            // this item, so progress from a clip never writes into a row recycled for another
            // comment.
            holder.getView<TextView>(R.id.voiceTime).tag = item
            voiceLayout.setOnClickListener {
                AudioPlayer.mediaNetPlay(item.voice,item.voiceTime){
                    if (holder.getView<TextView>(R.id.voiceTime).tag === item) holder.setText(R.id.voiceTime,"$it″")
                }
            }

            // For example, a voiceTime of 12 is shown as "12″" until playback updates it.
            holder.setText(R.id.voiceTime,"${item.voiceTime}″")
                    .setText(R.id.time,item.createTime)
            nameView.text = item.userName
            contentView.setContent(item.content)
            loadImageFitCenter(item.userIcon, avatarView)
            imageGrid.setListener { positions, position, url, urls, view ->
                MNImageBrowser.with(this@AuditDiscussListActivity)
                        .setCurrentPosition(position)
                        .setImageEngine(GlideImageEngine())
                        .setImageList(urls as ArrayList<String>)
                        .setFullScreenMode(true)
                        .show(view)
            }
            imageGrid.setItemPosition(holder.layoutPosition)
            // "a.jpg,b.jpg" becomes two urls and a value with no comma becomes a single url; null
            // or blank sets an empty list, clearing images left from a recycled row.
            if(!item.images.isNullOrBlank()) {
                if (item.images.contains(","))
                    imageGrid.setUrlList(item.images.split(","))
                else
                    imageGrid.setUrlList(mutableListOf(item.images))
            } else {
                imageGrid.setUrlList(mutableListOf<String>())
            }
        }
    }
}
