/*
 * Copies the id of a user index entity into App.USER_ID, replacing any earlier value.
 */
package com.valtabex.android.shengtangfeng.ui

import com.valtabex.android.shengtangfeng.App
import com.valtabex.android.shengtangfeng.api.UserIndexEntity

internal object UserIdSetter : Function1<UserIndexEntity, Unit> {
    override fun invoke(it: UserIndexEntity) {
        App.USER_ID = it.id
    }
}
