/*
 * Configures a CoroutineBuilder for renaming: UpdateNicknameRequest sends classId and nickname,
 * UpdateNicknameSuccess passes the whole response to func, and UpdateNicknameError discards
 * failures without calling func.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

class UpdateNicknameLaunch(
    private val classId: Int,
    private val nickname: String,
    private val func: (BaseResultEntity<Any>) -> Unit
) : (CoroutineBuilder<BaseResultEntity<Any>>) -> Unit {
    override fun invoke(rxLaunch: CoroutineBuilder<BaseResultEntity<Any>>) {
        rxLaunch.apply {
            onRequest = UpdateNicknameRequest(classId, nickname)
            onSuccess = UpdateNicknameSuccess(func)
            onError = UpdateNicknameError
        }
    }
}
