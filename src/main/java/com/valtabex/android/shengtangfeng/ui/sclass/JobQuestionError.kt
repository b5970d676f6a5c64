/*
 * Stateless singleton error handler for the question-list call; on failure the list callback
 * simply never runs.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

internal object JobQuestionError: Function1<Throwable,Unit>{
    override fun invoke(it: Throwable){
        // errors are ignored
    }

}
