/*
 * Wires a paged user-report query into a CoroutineBuilder. Invoking the block registers the
 * request, success and error callbacks, using the filter values captured at construction. Results
 * reach func through userReportSuccess, and failures go to GetUserReportOnError.
 */
package com.valtabex.android.shengtangfeng.audit_ui.audit

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.PageEntity
import com.valtabex.android.shengtangfeng.api.UserReportEntity

internal class GetUserReportBlock(
    val keywords: String,
    val pageNo: Int,
    val reasonId: Int,
    val user: String,
    val func: (PageEntity<UserReportEntity>) -> Unit
) : (CoroutineBuilder<BaseResultEntity<PageEntity<UserReportEntity>>>) -> Unit {
    override fun invoke(rxLaunch: CoroutineBuilder<BaseResultEntity<PageEntity<UserReportEntity>>>) {
        rxLaunch.setOnRequest { userReportRequest(keywords, pageNo, reasonId, user) }
        rxLaunch.setOnSuccess(userReportSuccess(func))
        rxLaunch.setOnError(GetUserReportOnError)
    }
}
