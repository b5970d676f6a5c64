/*
 * Uploads local image files as multipart parts and hands the response's data string to the
 * callback without splitting it.
 */
package com.valtabex.android.shengtangfeng

import com.valtabex.android.common.filesToMultipartBodyParts
import com.valtabex.android.shengtangfeng.api.ApiServiceClient

@JvmSuppressWildcards
internal suspend fun uploadImagesByStringBlock(
    func: (imgs: String) -> Unit,
    images: List<String>
) {
    func(
        ApiServiceClient.apiService.uploadImages(filesToMultipartBodyParts(images)).data
    )
}
