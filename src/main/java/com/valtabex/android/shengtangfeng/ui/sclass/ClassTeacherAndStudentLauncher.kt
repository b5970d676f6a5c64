/*
 * Sets up a CoroutineBuilder to fetch one class's result from the API, which holds three lists of
 * ClassPersonSectionEntity. The onRequest, onSuccess and onError slots are filled with this
 * package's request, success and error objects. The caller's func receives the result through
 * ClassTeacherAndStudentSuccess, and failures go to a handler that drops them.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.shengtangfeng.api.BaseThreeResultEntity
import com.valtabex.android.shengtangfeng.api.ClassPersonSectionEntity

class ClassTeacherAndStudentLauncher(
    private val classId: Int,
    private val func: (BaseThreeResultEntity<List<ClassPersonSectionEntity>,
            List<ClassPersonSectionEntity>, List<ClassPersonSectionEntity>>) -> Unit
) : (CoroutineBuilder<BaseThreeResultEntity<List<ClassPersonSectionEntity>,
        List<ClassPersonSectionEntity>, List<ClassPersonSectionEntity>>>) -> Unit {
    override fun invoke(
        builder: CoroutineBuilder<BaseThreeResultEntity<List<ClassPersonSectionEntity>,
                List<ClassPersonSectionEntity>, List<ClassPersonSectionEntity>>>
    ) {
        // The request object is built inside the lambda, so each run of onRequest makes a fresh
        // ClassTeacherAndStudentRequest with the captured classId.
        builder.onRequest = { ClassTeacherAndStudentRequest(classId)() }
        builder.onSuccess = ClassTeacherAndStudentSuccess(func)
        builder.onError = ClassTeacherAndStudentError

    }
}
