/*
 * Uploads local image files as multipart parts and passes the response data, split on commas, to
 * the callback; an empty data string gives one empty element.
 */
package com.valtabex.android.shengtangfeng

import com.valtabex.android.common.filesToMultipartBodyParts
import com.valtabex.android.shengtangfeng.api.ApiServiceClient

@JvmSuppressWildcards
internal suspend fun uploadImagesBlock(
    func: (imgs: List<String>) -> Unit,
    images: List<String>
) {
    func(
        ApiServiceClient.apiService.uploadImages(filesToMultipartBodyParts(images)).data.split(
            ","
        ) as MutableList<String>
    )
}
