/*
 * Sets up a CoroutineBuilder to remove the listed members from one class. The request sends
 * classId with ids, success forwards the response to func, and errors are dropped.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

class DeletedClassMembersBuilder(
    private val classId: Int,
    private val ids: List<Int>,
    private val func: (BaseResultEntity<Any>) -> Unit
) : (CoroutineBuilder<BaseResultEntity<Any>>) -> Unit {
    override fun invoke(builder: CoroutineBuilder<BaseResultEntity<Any>>) {
        // ids is passed through as given, whether empty or containing duplicates.
        builder.setOnRequest { deletedClassMembersRequest(classId, ids) }
        builder.setOnSuccess(DeletedClassMembersSuccess(func))
        builder.setOnError(DeletedClassMembersError)

    }

}
