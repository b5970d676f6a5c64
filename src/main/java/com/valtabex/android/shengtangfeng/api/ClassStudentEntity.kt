/*
 * Groups child records into five separate lists; nothing here makes the lists agree with each
 * other or with allList.
 */
package com.valtabex.android.shengtangfeng.api

data class ClassStudentEntity(
    val allList: List<ClassStudentChildEntity>,
    val allRightList: List<ClassStudentChildEntity>,
    val notRightList: List<ClassStudentChildEntity>,
    val notSubmitList: List<ClassStudentChildEntity>,
    val submitList: List<ClassStudentChildEntity>
)
