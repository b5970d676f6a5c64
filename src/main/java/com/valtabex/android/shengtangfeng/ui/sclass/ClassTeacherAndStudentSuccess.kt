/*
 * onSuccess callback for ClassTeacherAndStudentLauncher; it passes the three-list result unchanged
 * to the func the caller supplied.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.shengtangfeng.api.BaseThreeResultEntity
import com.valtabex.android.shengtangfeng.api.ClassPersonSectionEntity

class ClassTeacherAndStudentSuccess(
    private val func: (BaseThreeResultEntity<List<ClassPersonSectionEntity>,
  List<ClassPersonSectionEntity>, List<ClassPersonSectionEntity>>) -> Unit
) : (BaseThreeResultEntity<List<ClassPersonSectionEntity>,
  List<ClassPersonSectionEntity>, List<ClassPersonSectionEntity>>) -> Unit {
  override fun invoke(
    it: BaseThreeResultEntity<List<ClassPersonSectionEntity>,
      List<ClassPersonSectionEntity>, List<ClassPersonSectionEntity>>
  ) {
    // No check on the result's status or lists happens here, so func gets exactly what the request
    // returned.
    func(it)
  }
}
