/*
 * Success handler for the all-group-members request: it passes the four-list result to the func
 * given at construction, without reading or changing it.
 */
package com.valtabex.android.shengtangfeng.ui.chat

import com.valtabex.android.shengtangfeng.api.BaseFourResultEntity
import com.valtabex.android.shengtangfeng.api.RelevanceEntity

class IMViewModelGetAllGroupMembersSuccess(var func: (it: BaseFourResultEntity<List<RelevanceEntity>,List<RelevanceEntity>,List<RelevanceEntity>,List<RelevanceEntity>>) -> Unit):
    (BaseFourResultEntity<List<RelevanceEntity>,List<RelevanceEntity>,List<RelevanceEntity>,List<RelevanceEntity>>) -> Unit {
    override fun invoke(it: BaseFourResultEntity<List<RelevanceEntity>,List<RelevanceEntity>,List<RelevanceEntity>,List<RelevanceEntity>>) {
        // Any exception thrown by func propagates to whoever invokes this handler.
        func.invoke(it)
    }
}
