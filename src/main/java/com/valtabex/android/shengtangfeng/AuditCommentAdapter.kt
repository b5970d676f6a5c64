/*
 * Binds comment entities to rows that show the author's name and icon, a short-form creation time
 * and expandable content. Every row's delete button reports the comment id to a listener
 * registered through onClickDeleteListener.
 */
package com.valtabex.android.shengtangfeng

import android.widget.ImageView
import android.widget.TextView
import com.valtabex.android.common.getShortTime
import com.valtabex.android.common.loadImage
import com.valtabex.android.shengtangfeng.api.ArticleCommentEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ctetin.expandabletextviewlibrary.ExpandableTextView

class AuditCommentAdapter :
    BaseQuickAdapter<ArticleCommentEntity, BaseViewHolder>(R.layout.item_comment_audit_layout) {

    /**
     * Stays null until onClickDeleteListener is called, so taps before then do nothing.
     */
    private var deleteListener: ((commentId: Int) -> Unit)? = null

    fun onClickDeleteListener(listener: (commentId: Int) -> Unit) {
        deleteListener = listener
    }

    override fun convert(holder: BaseViewHolder, item: ArticleCommentEntity) {
        val userName = holder.getView<TextView>(R.id.name)
        val content = holder.getView<ExpandableTextView>(R.id.content)
        val userIcon = holder.getView<ImageView>(R.id.iv_user_icon)
        userName.text = item.userName
        holder.setText(R.id.tv_time, getShortTime(item.createTime))
        content.setContent(item.content)
        loadImage(item.userIcon, userIcon)
        // A new click listener is set on every bind, so a recycled row reports the id of the item
        // it currently shows.
        holder.getView<TextView>(R.id.tv_del).setOnClickListener {
            deleteListener?.invoke(item.id)
        }
    }
}
