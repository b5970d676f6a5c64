/*
 * Unwraps a user guide response and passes only its String data to func.
 */
package com.valtabex.android.shengtangfeng

import com.valtabex.android.shengtangfeng.api.BaseResultEntity

class UserGuideSuccessHandler(val func: (String) -> Unit) : (BaseResultEntity<String>) -> Unit {
    override fun invoke(result: BaseResultEntity<String>) {
        func(result.data)
    }
}
