package com.valtabex.android.common.oss

/**
 * 上传文件类型
 */
enum class OSSUploadType(val mediaType: String) {
    VIDEO("video/*")
}
