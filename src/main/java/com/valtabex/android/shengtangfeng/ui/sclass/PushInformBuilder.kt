/*
 * Sets up a CoroutineBuilder to post one notice, with its image strings, to several classes at
 * once. It flattens the image list into a single comma-joined string, then sends it in the request
 * body alongside the list of class ids.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.common.toRequestBody
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

/**
 * 描述:添加班级通知
 */
internal class PushInformBuilder(
    private val images:List<String>,
    private val ids:List<Int>,
    private val content:String,
    private val func:(BaseResultEntity<Any>)->Unit
) :(CoroutineBuilder<BaseResultEntity<Any>>) -> Unit{
    override fun invoke(rxLaunch: CoroutineBuilder<BaseResultEntity<Any>>) {
        rxLaunch.setOnRequest {
            // Joins the images with commas and no trailing separator: ["a.png","b.png"] becomes
            // "a.png,b.png", and an empty list gives an empty string.
            val stringBuilder=StringBuilder()
            for (i in images.indices){
                if (i>0){
                    stringBuilder.append(",")
                }
                stringBuilder.append(images[i])
            }
            // Unlike images, ids stays a List in the map, so toRequestBody receives a list value
            // for classIds.
            ApiServiceClient.apiService.pushInform(mapOf(
                "classIds" to ids,
                "content" to content,
                "images" to stringBuilder.toString()
            ).toRequestBody()) }
        rxLaunch.setOnSuccess(func)
        rxLaunch.setOnError {  }
    }

}
