/*
 * Fetches the subjects for one grade and hands the NameEntity list to a callback.
 */
package com.valtabex.android.shengtangfeng

import com.valtabex.android.common.entity.NameEntity
import com.valtabex.android.shengtangfeng.api.ApiServiceClient

/**
 * gradeId goes straight to getSubject, for example an id from fetchGrade.
 */
suspend fun fetchSubjects(func: (List<NameEntity>) -> Unit, gradeId: Int) {
    func.invoke(ApiServiceClient.apiService.getSubject(gradeId).data)
}
