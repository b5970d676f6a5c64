/*
 * Suspending call that fetches the three-list ClassPersonSectionEntity result for one classId from
 * ApiServiceClient.apiService; it must run in a coroutine and handles nothing itself.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseThreeResultEntity
import com.valtabex.android.shengtangfeng.api.ClassPersonSectionEntity

class ClassTeacherAndStudentRequest(private val classId: Int) {
    suspend operator fun invoke(): BaseThreeResultEntity<List<ClassPersonSectionEntity>, List<ClassPersonSectionEntity>, List<ClassPersonSectionEntity>> =
        ApiServiceClient.apiService.classTeacherAndStudent(classId)
}
