/*
 * Shows the user's group chats with a count header and opens a group conversation when a row is
 * tapped. onCreate sets the action bar's add button to open AddGroupActivity, attaches the adapter
 * to the RecyclerView, then asks IMViewModel for contacts. The callback writes the count text and
 * replaces the adapter's data. Each row shows the nickname plus either one loaded image or, when
 * the image field holds comma-separated URLs, a combined bitmap of up to four of them.
 */
package com.valtabex.android.shengtangfeng.ui.chat

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valtabex.android.common.Internals
import com.valtabex.android.common.base.BaseActionBarActivity
import com.valtabex.android.common.loadImage
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.RelevanceEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.othershe.combinebitmap.CombineBitmap
import com.othershe.combinebitmap.layout.DingLayoutManager
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo

class GroupListActivity : BaseActionBarActivity() {
    private val viewModel: IMViewModel by viewModels()
    /**
     * Created on first access, which happens in initRecyclerView.
     */
    private val adapter: Adapter by lazy { Adapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_list)
        setActionBarTitle("我的群聊")
        setRight1OnClickListener(R.mipmap.ic_my_chat_add) {
            Internals.internalStartActivity(this@GroupListActivity, AddGroupActivity::class.java, arrayOf())
        }
        initRecyclerView()
        getData()
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    private fun getData() {
        // Called only from onCreate, so the list is loaded once each time the activity is created.
        viewModel.getContacts(1) {
            findViewById<TextView>(R.id.groupCount).text = "${it.size}个群聊"
            // Replaces the adapter's whole dataset with a mutable copy of the result.
            adapter.setNewInstance(it.toMutableList())
        }
    }

    private inner class Adapter : BaseQuickAdapter<RelevanceEntity, BaseViewHolder>(R.layout.item_group_list_layout){
        override fun convert(holder: BaseViewHolder, item: RelevanceEntity) {
            holder.setText(R.id.name, item.relevanceNickName)
            // A value without a comma is treated as a single URL and goes to loadImage below.
            if (item.relevanceImage.contains(",")) {
                val list = ArrayList<String>()
                val list1 = item.relevanceImage.split(",").toMutableList()
                // MutableList.remove drops only the first empty entry. Then at most four URLs are
                // kept. For example, "a,b,c,d,e," splits to six entries, and removing "" leaves
                // five, of which a, b, c and d are used.
                list1.remove("")
                if (list1.size >= 4) {
                    for (i in 0 until 4) {
                        list.add(list1[i])
                    }
                }else{
                    list.addAll(list1)
                }
                CombineBitmap.init(this@GroupListActivity)
                    .setLayoutManager(DingLayoutManager()) // 设置图片的组合形式
                    .setSize(35) // 组合后Bitmap的尺寸
                    .setUrls(*list.toTypedArray()) // 要组合的图片url
                    .setImageView(holder.getView<ImageView>(R.id.icon)) // 组合后要显示的ImageView
                    .build()
            }else {
                loadImage(item.relevanceImage, holder.getView<ImageView>(R.id.icon))
            }
            holder.itemView.setOnClickListener{
                val chatInfo = ChatInfo()
                // The numeric relevanceId is turned into a string to serve as the chat id that
                // GroupChatActivity receives.
                chatInfo.setId(item.relevanceId.toString())
                chatInfo.chatName = item.relevanceNickName
                chatInfo.isTopChat = false
                chatInfo.type = 2
                Internals.internalStartActivity(
                    this@GroupListActivity,
                    GroupChatActivity::class.java,
                    arrayOf(GroupChatActivity.CHAT_INFO to chatInfo)
                )
            }
        }
    }
}
