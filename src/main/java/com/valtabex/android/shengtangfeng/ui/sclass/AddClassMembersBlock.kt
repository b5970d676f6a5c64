/*
 * Sets up a CoroutineBuilder to add members to a class. Its request sends the class id and the
 * member ids. On success the response goes to the caller's callback, and on error it goes to a
 * handler that drops it.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

class AddClassMembersBlock(private val classId: Int,
                           private val ids: List<Int>,
                           private val func: (BaseResultEntity<Any>) -> Unit) : (CoroutineBuilder<BaseResultEntity<Any>>) -> Unit {
    override fun invoke(rxLaunch: CoroutineBuilder<BaseResultEntity<Any>>) {
        rxLaunch.apply {
            // The lambda captures the constructor values and reads them only when the builder runs
            // it.
            onRequest = { addClassMembersRequest(classId = classId,ids = ids) }
            onSuccess = com.valtabex.android.shengtangfeng.ui.sclass.AddClassMembersSuccess(func)
            onError = com.valtabex.android.shengtangfeng.ui.sclass.AddClassMembersError
        }
    }
}
