/*
 * Uploads the file at path as one multipart part and returns the server's result entity when
 * called as a suspend function.
 */
package com.valtabex.android.shengtangfeng

import com.valtabex.android.common.fileToMultipartBodyPart
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

import java.io.File

internal class UploadImageRequest(private val path: String) :
    suspend () -> BaseResultEntity<String> {
    override suspend fun invoke(): BaseResultEntity<String> {
        // The File is made from path only when invoke runs, not when the request object is built.
        return ApiServiceClient.apiService.uploadImage(File(path).fileToMultipartBodyPart())
    }
}
