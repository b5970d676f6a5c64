/*
 * Holds four integer counts: all, choice, offline and subjective.
 */
package com.valtabex.android.shengtangfeng.api

data class QuestionCountEntity(val allNum: Int, val choiceNum: Int, val offlineNum: Int, val subjectiveNum: Int)
