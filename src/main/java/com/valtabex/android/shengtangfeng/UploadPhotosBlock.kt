/*
 * Uploads Photo entries as multipart parts, then splits the comma-separated data of the response
 * into a list for the callback.
 */
package com.valtabex.android.shengtangfeng

import com.valtabex.android.common.photosToMultipartBodyParts
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.huantansheng.easyphotos.models.album.entity.Photo

@JvmSuppressWildcards
internal suspend fun uploadPhotosBlock(
    func: (imgs: List<String>) -> Unit,
    images: ArrayList<Photo>
) {
    func(
        ApiServiceClient.apiService.uploadImages(photosToMultipartBodyParts(images)).data.split(
            ","
        ) as MutableList<String>
    )
}
