/*
 * Builds a setup lambda that wires a CoroutineBuilder to load one page of question details, with
 * matching request, success and error handlers. Nothing is sent until a caller applies the lambda
 * to a builder.
 */
package com.valtabex.android.shengtangfeng.audit_ui.audit

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.ClassQuestionDetailsEntity
import com.valtabex.android.shengtangfeng.api.PageEntity

internal fun questionPageLauncher(
    content: String,
    status: Int?,
    type: Int?,
    userId: Int?,
    userNickname: String?,
    func: (PageEntity<ClassQuestionDetailsEntity>) -> Unit,
): (CoroutineBuilder<BaseResultEntity<PageEntity<ClassQuestionDetailsEntity>>>) -> Unit =
    { rxLaunch ->
        rxLaunch.setOnRequest {
            // The filters are captured when the launcher is built, so every request made through
            // this builder uses those same values.
            questionPageRequest(
                content,
                status,
                type,
                userId,
                userNickname,
            )
        }
        rxLaunch.setOnSuccess(questionPageSuccess(func))
        rxLaunch.setOnError(questionPageError)
    }
