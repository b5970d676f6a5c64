/*
 * Binds each first-level comment bean to an item_comment_new row. It fills the avatar, name, short
 * time, like count and like state, and renders the text with bracketed emoji placeholders drawn
 * from FaceManager's drawable cache. Row clicks and like toggles go to lambdas registered through
 * onLikedListener and onCommentListener; while none is registered, the safe call does nothing.
 * Nested replies are handed to a VerticalCommentLayout, which reports item clicks to the listener
 * given to the constructor.
 */
package com.valtabex.android.shengtangfeng.ui.tiktok

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.valtabex.android.common.getShortTime
import com.valtabex.android.common.loadImage
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.ui.tiktok.entity.FirstLevelBean
import com.valtabex.android.shengtangfeng.ui.tiktok.widget.VerticalCommentLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.github.like.LikeButton
import com.github.like.OnLikeListener
import com.makeramen.roundedimageview.RoundedImageView
import com.tencent.qcloud.tim.uikit.component.face.FaceManager

import java.util.regex.Pattern

class CommentDialogSingleAdapter(private val mItemClickListener: VerticalCommentLayout.CommentItemClickListener) :
    BaseQuickAdapter<FirstLevelBean, BaseViewHolder>(R.layout.item_comment_new, null) {
    /**
     * Both the liked and unliked callbacks invoke this same lambda, so the handler cannot tell the
     * direction from the call and must work it out from the bean.
     */
    private var likeListener: ((FirstLevelBean, Int) -> Unit)? = null
    private var commentListener: ((FirstLevelBean, Int, View) -> Unit)? = null


    fun onLikedListener(listener: (FirstLevelBean, Int) -> Unit) {
        likeListener = listener
    }

    fun onCommentListener(listener: (FirstLevelBean, Int, View) -> Unit) {
        commentListener = listener
    }
    override fun convert(helper: BaseViewHolder, content: FirstLevelBean) {

        val llLike = helper.getView<LinearLayout>(R.id.ll_like)
        val rlGroup = helper.getView<RelativeLayout>(R.id.rl_group)
        val ivHeader = helper.getView<RoundedImageView>(R.id.iv_header)
        val tvUserName = helper.getView<TextView>(R.id.tv_user_name)
        val tvContent = helper.getView<TextView>(R.id.tv_content)
        val tvTime = helper.getView<TextView>(R.id.tv_time)
        val tvLikeCount = helper.getView<TextView>(R.id.tv_like_count)

        val likeBtn = helper.getView<LikeButton>(R.id.likeBtn)

        // Only an isLike value of 1 shows the button as liked; every other value shows it unliked.
        // The like listener is attached again on every bind because rows are recycled.
        likeBtn.isLiked = content.isLike==1
        /**
         * 点击评论子项
         */
        rlGroup.setOnClickListener {
            // layoutPosition is read when the click happens rather than at bind time, so the
            // reported position follows later moves of the row.
            commentListener?.invoke(content, helper.layoutPosition, rlGroup)
        }
        likeBtn.setOnLikeListener(object : OnLikeListener {
            /**
             * 喜欢事件
             */
            override fun liked(likeButton: LikeButton) {
                likeListener?.invoke(content,helper.layoutPosition)

            }

            /**
             * 不喜欢事件
             */
            override fun unLiked(likeButton: LikeButton) {
                likeListener?.invoke(content,helper.layoutPosition)
            }
        })
        val ssb = SpannableStringBuilder(content.content)
        // Emoji placeholders such as [smile] are replaced by their cached bitmaps
        val pattern = Pattern.compile("\\[(\\S+?)\\]")
        val matcher = pattern.matcher(content.content)
        while (matcher.find()) {
            val mDrawable = FaceManager.drawableCache.get(matcher.group())
            // A placeholder with no cached drawable stays as plain text.
            if (mDrawable != null) {
                val span = ImageSpan(helper.itemView.context, mDrawable)
                ssb.setSpan(span, matcher.start(), matcher.end(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        }
        tvContent.text = ssb
        tvUserName.text = content.userName
        tvLikeCount.text = content.likeCount.toString()
        // A count of zero or less hides the label.
        tvLikeCount.visibility = if (content.likeCount <= 0) View.GONE else View.VISIBLE
        var createTime = content.createTime
        tvTime.text = createTime.getShortTime()

        content.headImg.loadImage(ivHeader)

        if (content.secondLevelBeans != null) {
            val verticalCommentLayout =
                helper.getView<VerticalCommentLayout>(R.id.verticalCommentLayout)
            verticalCommentLayout.visibility = View.VISIBLE
            val size = content.secondLevelBeans?.size
            // The total passed is the reply count plus 10, so 3 replies give 13.
            verticalCommentLayout.setTotalCount(size!!+10)
            verticalCommentLayout.setPosition(helper.adapterPosition)
            verticalCommentLayout.setOnCommentItemClickListener(mItemClickListener)
            verticalCommentLayout.addCommentsWithLimit(
                content.secondLevelBeans,
                size,
                false
            )
        } else {
            // Hiding the layout keeps a recycled row from showing the replies of an earlier item.
            helper.getView<VerticalCommentLayout>(R.id.verticalCommentLayout).visibility = View.GONE
        }
    }


}
