/*
 * Success handler for grade deletion that passes the whole result entity, unchanged, to the
 * supplied callback.
 */
package com.valtabex.android.shengtangfeng.audit_ui.audit

import com.valtabex.android.shengtangfeng.api.BaseResultEntity

class DelVideoGradeOnSuccess(private val func: (BaseResultEntity<Any>) -> Unit) :
    (BaseResultEntity<Any>) -> Unit {
    override fun invoke(it: BaseResultEntity<Any>) {
        func.invoke(it)
    }
}
