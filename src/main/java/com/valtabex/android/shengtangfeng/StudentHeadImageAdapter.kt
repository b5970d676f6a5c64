/*
 * Shows each student's avatar, name and, when present, their answer. The student's score is
 * compared with the score given to the constructor to set the colour of a circle behind the avatar
 * and of the answer text.
 */
package com.valtabex.android.shengtangfeng

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.valtabex.android.common.loadImage
import com.valtabex.android.common.loge
import com.valtabex.android.common.widget.CircleTextView
import com.valtabex.android.shengtangfeng.api.Student
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import splitties.resources.color

/**
 * score is the reference value that each student's score is checked against to pick the colours.
 */
class StudentHeadImageAdapter(private val score: Double) :
    BaseQuickAdapter<Student, BaseViewHolder>(R.layout.item_student_head_image_layout) {
    override fun convert(holder: BaseViewHolder, item: Student) {
        item.headImage.loadImage(holder.getView<ImageView>(R.id.avatar))
        holder.setText(R.id.name, item.name)
        holder.getView<TextView>(R.id.questionName).apply {
            // The answer view is hidden when the answer is null or blank.
            visibility =
                if (item.tails?.userAnswer.isNullOrBlank()) View.GONE else View.VISIBLE
            text = item.tails?.userAnswer
            // Reset here, as a recycled row keeps the colour of the score it showed before.
            setTextColor(context.color(R.color.color333))
        }
        holder.getView<CircleTextView>(R.id.headColor).apply {
            // With score 10, a result of 10 turns green and 5 up to below 10 turns blue. Below 5
            // and null turn transparent.
            if (item.tails.score != null) {
                "${item.tails.score}||${score}".loge()
                // This is an exact Double comparison, so only a result equal to score counts as a
                // match.
                if (item.tails.score == score){
                    setBackColor(holder.itemView.context.getColorCompat(R.color.color_61C565))
                    holder.getView<TextView>(R.id.questionName).run {
                        setTextColor(context.color(R.color.color_61C565))
                    }
                }
                // With score 8, the threshold is 4, so a result of 4 or 7.5 turns blue.
                if (item.tails.score!! >= score / 2 && item.tails.score!! < score) {
                    setBackColor(holder.itemView.context.getColorCompat(R.color.color_2e8df9))
                    holder.getView<TextView>(R.id.questionName).run {
                        setTextColor(context.color(R.color.color_2e8df9))
                    }
                }
                // Below half, only the background is cleared, and the answer keeps the default
                // text colour set above.
                if (item.tails.score!! < score / 2)
                    setBackColor(holder.itemView.context.getColorCompat(R.color.transparent))
            } else
                setBackColor(holder.itemView.context.getColorCompat(R.color.transparent))
        }
    }
}
