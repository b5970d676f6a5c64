/*
 * Error handler for answer submission; the Throwable it receives is ignored.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

object AnswerQuestionError :(Throwable)->Unit{
    override fun invoke(it: Throwable) {

    }
}
