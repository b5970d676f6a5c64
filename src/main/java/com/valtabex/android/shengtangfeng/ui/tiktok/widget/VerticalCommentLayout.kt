package com.valtabex.android.shengtangfeng.ui.tiktok.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.valtabex.android.common.getShortTime
import com.valtabex.android.common.loadImage
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.ui.tiktok.entity.SecondLevelBean

/**
 * 一级评论下的回复列表
 */
class VerticalCommentLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    private var totalCount = 0
    // 所属一级评论的位置
    private var position = 0
    private var listener: CommentItemClickListener? = null

    init {
        orientation = VERTICAL
    }

    interface CommentItemClickListener {
        fun onMoreClick(view: View, position: Int)
        fun onItemClick(view: View, bean: SecondLevelBean, position: Int)
        fun onLikeClick(view: View, bean: SecondLevelBean, position: Int)
    }

    fun setTotalCount(totalCount: Int) {
        this.totalCount = totalCount
    }

    fun setPosition(position: Int) {
        this.position = position
    }

    fun setOnCommentItemClickListener(listener: CommentItemClickListener) {
        this.listener = listener
    }

    /**
     * 显示前 limit 条回复；总数多于显示条数或 more 为 true 时加一行“展开更多回复”
     */
    fun addCommentsWithLimit(list: List<SecondLevelBean>, limit: Int, more: Boolean) {
        removeAllViews()
        val shown = list.take(limit)
        for (bean in shown) {
            addView(createItem(bean))
        }
        if (more || totalCount > shown.size) {
            val moreView = TextView(context)
            moreView.text = "展开更多回复"
            moreView.setPadding(0, 8, 0, 8)
            moreView.setOnClickListener { listener?.onMoreClick(it, position) }
            addView(moreView)
        }
    }

    private fun createItem(bean: SecondLevelBean): View {
        val item = LayoutInflater.from(context).inflate(R.layout.item_comment_reply, this, false)
        val content = item.findViewById<TextView>(R.id.tv_content)
        val likeCount = item.findViewById<TextView>(R.id.tv_like_count)
        loadImage(bean.headImg, item.findViewById<ImageView>(R.id.iv_header))
        content.text = if (bean.isReply == 1 && !bean.replyUserName.isNullOrEmpty())
            "${bean.userName} 回复 ${bean.replyUserName}：${bean.content}"
        else
            "${bean.userName}：${bean.content}"
        item.findViewById<TextView>(R.id.tv_time).text = getShortTime(bean.createTime ?: "")
        likeCount.text = if (bean.likeCount > 0) "♥ ${bean.likeCount}" else "♥"
        likeCount.setTextColor(if (bean.isLike == 1) Color.RED else Color.GRAY)
        item.setOnClickListener { listener?.onItemClick(it, bean, position) }
        likeCount.setOnClickListener { listener?.onLikeClick(it, bean, position) }
        return item
    }
}
