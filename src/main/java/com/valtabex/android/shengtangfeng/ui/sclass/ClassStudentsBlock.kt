/*
 * Sets up a coroutine request builder to fetch the students of one class. Unlike the other blocks,
 * its success handler passes the whole response wrapper to func, not just its data.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

//获取班级学生信息
internal class ClassStudentsBlock(
    private val classId: Int,
    private val func: (BaseResultEntity<Any>) -> Unit
) : (CoroutineBuilder<BaseResultEntity<Any>>) -> Unit {
    override fun invoke(rxLaunch: CoroutineBuilder<BaseResultEntity<Any>>) {
        rxLaunch.apply {
            setOnRequest(ClassStudentsRequest(classId))
            setOnSuccess(ClassStudentsSuccess(func))
            // A failed request is discarded, and func is not called.
            setOnError(ClassStudentsError)
        }
    }
}
