/*
 * Sets up a CoroutineBuilder to load every member of a group, filtered by keyword. Its invoke
 * fills in three steps: a request step built from groupId and keyword, a success step that wraps
 * func for the four-list result, and an error step. The caller passes this object wherever a
 * CoroutineBuilder configuration block is expected.
 */
package com.valtabex.android.shengtangfeng.ui.chat

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.shengtangfeng.api.BaseFourResultEntity
import com.valtabex.android.shengtangfeng.api.RelevanceEntity

class GetAllGroupMembersBuilder(private val groupId: Int,
                                private val keyword: String,
                                private val func: (BaseFourResultEntity<List<RelevanceEntity>, List<RelevanceEntity>, List<RelevanceEntity>, List<RelevanceEntity>>) -> Unit) : (CoroutineBuilder<BaseFourResultEntity<List<RelevanceEntity>, List<RelevanceEntity>, List<RelevanceEntity>, List<RelevanceEntity>>>) -> Unit {

    override fun invoke(builder: CoroutineBuilder<BaseFourResultEntity<List<RelevanceEntity>, List<RelevanceEntity>, List<RelevanceEntity>, List<RelevanceEntity>>>) {
        builder.setOnRequest(IMViewModelGetAllGroupMembersRequest(this.groupId, this.keyword))
        builder.setOnSuccess(IMViewModelGetAllGroupMembersSuccess(this.func))
        // The error step is GetAllGroupMembersOnError, whose invoke has an empty body. So on
        // failure this builder hands nothing to func.
        builder.setOnError(GetAllGroupMembersOnError)
    }

}
