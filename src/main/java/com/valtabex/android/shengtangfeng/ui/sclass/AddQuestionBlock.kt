/*
 * Sets up a CoroutineBuilder to save a question. It forwards every constructor value unchanged to
 * addQuestionRequest, hands the response to the supplied callback, and routes errors to
 * AddQuestionError, which drops them.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

/**
 * The builder is stored, not its text, and is turned into a string only when the request runs. Any
 * append made to sb before then is therefore sent under "images". The id may be null.
 */
class AddQuestionBlock(private val answer: String,
                       private val gradeId: Int,
                       private val sb: StringBuilder,
                       private val score: String,
                       private val shareType: Int,
                       private val subjectId: Int,
                       private val textExplain: String,
                       private val title: String,
                       private val type: Int,
                       private val id: Int?,
                       private val optionList: List<String>,
                       private val func: (BaseResultEntity<Any>) -> Unit) : (CoroutineBuilder<BaseResultEntity<Any>>) -> Unit {
    override fun invoke(rxLaunch: CoroutineBuilder<BaseResultEntity<Any>>) {
        rxLaunch.apply {
            onRequest = { addQuestionRequest(answer = answer,gradeId = gradeId,sb = sb,score = score,shareType = shareType,subjectId = subjectId,textExplain = textExplain,title = title,type = type,id = id,optionList = optionList) }
            onSuccess = com.valtabex.android.shengtangfeng.ui.sclass.AddQuestionSuccess(func)
            onError = com.valtabex.android.shengtangfeng.ui.sclass.AddQuestionError
        }
    }
}
