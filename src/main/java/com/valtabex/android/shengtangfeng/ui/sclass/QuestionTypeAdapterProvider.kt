/*
 * Builds a new QuestionTypeAdapter on every call, so callers never share one instance.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.shengtangfeng.QuestionTypeAdapter

 object QuestionTypeAdapterProvider: () -> QuestionTypeAdapter {
    override fun invoke(): QuestionTypeAdapter {
        return QuestionTypeAdapter()
    }
}
