/*
 * Sets up a grade deletion on a CoroutineBuilder. The request calls the API by grade id, the
 * success handler passes the result to the caller's callback, and errors are ignored.
 */
package com.valtabex.android.shengtangfeng.audit_ui.audit

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

class DelVideoGradeBuilder(
    private val gradeId: Int,
    private val func: (BaseResultEntity<Any>) -> Unit
) : (CoroutineBuilder<BaseResultEntity<Any>>) -> Unit {
    /**
     * This only registers the three handlers and does not start anything itself.
     */
    override fun invoke(rxLaunch: CoroutineBuilder<BaseResultEntity<Any>>) {
        rxLaunch.setOnRequest(DelVideoGradeRequest(gradeId))
        rxLaunch.setOnSuccess(DelVideoGradeOnSuccess(func))
        rxLaunch.setOnError(DelVideoGradeOnError)
    }
}
