/*
 * Wires a keyword friend search for a class into a CoroutineBuilder, so that func receives only a
 * list.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.RelevanceEntity

class ClassGetFriendListBlock(
    private val classId: Int, private val keyword: String,
    private val func: (MutableList<RelevanceEntity>) -> Unit
) : (CoroutineBuilder<BaseResultEntity<MutableList<RelevanceEntity>>>) -> Unit {
    override fun invoke(rxLaunch: CoroutineBuilder<BaseResultEntity<MutableList<RelevanceEntity>>>) {
        rxLaunch.onRequest = {
            classGetFriendListRequest(classId,keyword)
        }
        rxLaunch.onSuccess = ClassGetFriendListSuccess(func)
        // The same func serves both outcomes: success gives it the response data and failure gives
        // it an empty list, so callers need no separate error branch.
        rxLaunch.onError = ClassGetFriendListError(func)
    }
}
