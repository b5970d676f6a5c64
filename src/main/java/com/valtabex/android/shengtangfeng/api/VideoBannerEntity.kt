/*
 * Holds one banner entry's id, module id, sort, thumbnail, title and video as mutable fields.
 */
package com.valtabex.android.shengtangfeng.api

import java.io.Serializable

/**
 * Implements Serializable so instances can go through Java object serialization.
 */
data class VideoBannerEntity(
    var id: Int,
    var moduleId: Int,
    var sort: Int,
    var thumb: String,
    var title: String,
    var video: String
) : Serializable
