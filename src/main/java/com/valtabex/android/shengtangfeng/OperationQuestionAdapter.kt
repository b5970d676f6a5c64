/*
 * Fills one row per question bank entry with its position, accuracy, title, type name, bank kind
 * and creation time; the load-more module lets the list grow page by page.
 */
package com.valtabex.android.shengtangfeng

import com.valtabex.android.shengtangfeng.api.QuestionBankEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class OperationQuestionAdapter :
    BaseQuickAdapter<QuestionBankEntity, BaseViewHolder>(R.layout.item_operation_question_layout),
    LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: QuestionBankEntity) {
        // The index is one-based, so position 4 shows "5"; a bankType of 1 picks the first bank
        // label and any other value picks the second.
        holder.setText(R.id.index, (holder.layoutPosition + 1).toString())
            .setText(R.id.grade, "正确率 ${item.accuracy}%")
            .setText(R.id.title, item.title.toString())
            .setText(R.id.type, item.type.name)
            .setText(R.id.bankType, if (item.bankType == 1) "淘学题库" else "共享题库")
            .setText(R.id.time, item.createTime)
    }
}
