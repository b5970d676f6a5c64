/*
 * Binds comment entities to a list with two layouts, typing each row by comparing the comment's
 * author id with the logged-in user's id. Only rows for the user's own comments wire a delete
 * button to a listener set through onClickDeleteListener. Both layouts share the binding of name,
 * icon, short-form time and expandable content.
 */
package com.valtabex.android.shengtangfeng

import android.widget.ImageView
import android.widget.TextView
import com.valtabex.android.common.getShortTime
import com.valtabex.android.common.loadImage
import com.valtabex.android.shengtangfeng.api.ArticleCommentEntity
import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ctetin.expandabletextviewlibrary.ExpandableTextView

class CommentAdapter :
    BaseDelegateMultiAdapter<ArticleCommentEntity, BaseViewHolder>() {

    init {
        // Comments written by the logged-in user use their own layout (type 2)
        setMultiTypeDelegate(object : BaseMultiTypeDelegate<ArticleCommentEntity>() {
            override fun getItemType(data: List<ArticleCommentEntity>, position: Int): Int {
                // If App.loginEntity or its user is null, the right side is null, so only a
                // comment whose userId is also null would get type 2.
                return if (data[position].userId == App.loginEntity?.user?.id) 2 else 1
            }
        })
        getMultiTypeDelegate()
            ?.addItemType(1, R.layout.item_comment_layout)
            ?.addItemType(2, R.layout.item_comment_me_layout)
    }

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
        // Only type-2 rows look up the del view, so the type-1 layout need not contain it.
        if (holder.itemViewType == 2) {
            holder.getView<TextView>(R.id.del).setOnClickListener {
                deleteListener?.invoke(item.id)
            }
        }
    }
}
