/*
 * Wires a paged class search into a CoroutineBuilder. Invoking it registers three handlers: a
 * request built from the filter fields, a success handler that passes the page to func, and an
 * error handler. Nothing is launched here; the builder that receives the handlers decides when to
 * call them.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.PageEntity
import com.valtabex.android.shengtangfeng.api.StudentClassEntity

class GetClassAndBuilder(
    private val classNum: String,
    private val gradeDivision: String,
    private val name: String,
    private val pageNo: Int,
    private val schoolId: Int,
    private val schoolYear: String,
    private val func: (PageEntity<StudentClassEntity>) -> Unit
) : (CoroutineBuilder<BaseResultEntity<PageEntity<StudentClassEntity>>>) -> Unit {
    override fun invoke(rxLaunch: CoroutineBuilder<BaseResultEntity<PageEntity<StudentClassEntity>>>) {
        // A new request object captures the current filter values, so each invocation searches
        // with this builder's fields.
        rxLaunch.setOnRequest(
            GetClassAndRequest(
                classNum,
                gradeDivision,
                name,
                pageNo,
                schoolId,
                schoolYear
            )
        )
        rxLaunch.setOnSuccess(GetClassAndSuccess(func))
        rxLaunch.setOnError(GetClassAndError)
    }
}
