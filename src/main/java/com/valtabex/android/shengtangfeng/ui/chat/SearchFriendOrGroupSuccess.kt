/*
 * Success callback that unwraps the result entity and passes only its data list to the caller's
 * function.
 */
package com.valtabex.android.shengtangfeng.ui.chat

import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.FriendEntity

class SearchFriendOrGroupSuccess(
    private val func: (List<FriendEntity>) -> Unit,
) : (BaseResultEntity<List<FriendEntity>>) -> Unit{
    /**
     * The rest of the entity is dropped here, so the caller never sees it.
     */
    override fun invoke(it: BaseResultEntity<List<FriendEntity>>) {
        func.invoke(
            it.data
        )
    }

}
