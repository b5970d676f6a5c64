/*
 * Suspending block that sends the current password and the new one twice through updatePassword,
 * then passes the raw result to func.
 */
package com.valtabex.android.shengtangfeng.audit_ui.audit

import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

import kotlinx.coroutines.CoroutineScope

/**
 * <pre>
 *     desc   : 修改密码
</pre> *
 */
internal class UpdatePasswordBlock(
    val func: (BaseResultEntity<Any>) -> Unit,
    private val password : String,
    private val newPassword: String,
    private val newPasswordAgain: String
) :  suspend (CoroutineScope) -> Unit  {
    override suspend fun invoke(p1: CoroutineScope) {
        // The strings go out as given, with no check here that the two new values match. If the
        // call throws, func is skipped.
        val data  = ApiServiceClient.auditApiService.updatePassword(password,newPassword,newPasswordAgain)
        func(data)
    }
}
