/*
 * Holds the details of one class as a plain serializable record, including its school and
 * location, creator, students, teachers, jobs, latest notice and videos. Serializable lets the
 * whole object be written out, but this works only if every nested type is serializable too.
 */
package com.valtabex.android.shengtangfeng.api

import java.io.Serializable

/**
 * All properties are non-null vars with no defaults, so every value, including lastNotice, must be
 * supplied. Counts such as studentNum and teacherNum are stored apart from studentList and
 * teacherList, and nothing here keeps them in step.
 */
data class StudentClassEntity (
    var city: String,
    var classId: Int,
    var classJob: List<ClassJob>,
    var classJobDto: List<ClassJobDto>,
    var className: String,
    var classNum: String,
    var classStatus: Int,
    var county: String,
    var createId: Int,
    var createImage: String,
    var createName: String,
    var myNickname: String,
    var gradeName: String,
    var isJoin: Boolean,
    var lastNotice: ClassNoticeEntity,
    var memberNum: Int,
    var informIsRead: Int,
    var province: String,
    var schoolId: Int,
    var schoolName: String,
    var schoolYear: String,
    var studentList: List<ClassPerson>,
    var studentNum: Int,
    var studentVideo: List<VideoEntity>,
    var teacherList: List<ClassPerson>,
    var teacherNum: Int,
    var tencentId: String) : Serializable
