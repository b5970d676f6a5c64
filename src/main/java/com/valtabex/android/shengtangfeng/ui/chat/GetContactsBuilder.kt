/*
 * Sets up a CoroutineBuilder to load contacts for a type and keyword. GetContactsOnRequest makes
 * the call, and GetContactsOnSuccess passes the resulting list to func.
 */
package com.valtabex.android.shengtangfeng.ui.chat

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.RelevanceEntity

/**
 * @param keyword 关键字
 */
class GetContactsBuilder(private val type: Int,
                         private val keyword: String,
                         private val func: (List<RelevanceEntity>) -> Unit) : (CoroutineBuilder<BaseResultEntity<List<RelevanceEntity>>>) -> Unit {

    override fun invoke(builder: CoroutineBuilder<BaseResultEntity<List<RelevanceEntity>>>) {
        builder.setOnRequest(GetContactsOnRequest(this.type, this.keyword))
        builder.setOnSuccess(GetContactsOnSuccess(this.func))
        // Unlike the group-member, friend-list and group-detail builders, failures here also reach
        // func, as an empty list, so the caller can clear its display.
        builder.setOnError(GetContactsOnError(this.func))
    }

}
