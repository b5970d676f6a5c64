/*
 * Sets up a CoroutineBuilder to fetch one page of a class's notices by class id and page number.
 * It passes only the page payload to the caller's callback. The error handler is empty.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.ClassNoticeEntity
import com.valtabex.android.shengtangfeng.api.PageEntity

/**
 * 描述:分页获取班级通知
 */
internal class GetclassInformByIdBuilder(private val classId:Int,private val pageNo:Int,private val func:(PageEntity<ClassNoticeEntity>)->Unit) :(CoroutineBuilder<BaseResultEntity<PageEntity<ClassNoticeEntity>>>) -> Unit{
    override fun invoke(rxLaunch: CoroutineBuilder<BaseResultEntity<PageEntity<ClassNoticeEntity>>>) {
        rxLaunch.setOnRequest { ApiServiceClient.apiService.getclassInformById(classId,pageNo) }
        // Only it.data reaches func, so callers get the PageEntity and never see the
        // BaseResultEntity wrapper around it.
        rxLaunch.setOnSuccess{func(it.data)}
        rxLaunch.setOnError {  }
    }

}
