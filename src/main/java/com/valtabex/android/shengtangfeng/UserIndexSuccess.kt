/*
 * Passes only the data of a user index result to func; the entity's other fields are not passed
 * on.
 */
package com.valtabex.android.shengtangfeng

import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.UserIndexEntity

internal class UserIndexSuccess(private val func: (UserIndexEntity) -> Unit) :
    (BaseResultEntity<UserIndexEntity>) -> Unit {
    override fun invoke(it: BaseResultEntity<UserIndexEntity>) {
        func(it.data)
    }

}
