/*
 * Holds one home banner record as read-only values; as a data class, two banners are equal only
 * when all sixteen fields match.
 */
package com.valtabex.android.shengtangfeng.api

/**
 * Every time field is a plain String, so comparing or parsing endTime needs code outside this
 * class.
 */
data class HomeBanner(val clickCount: Int,
                      val content: String,
                      val createBy: String,
                      val createTime: String,
                      val endTime: String,
                      val icon: String,
                      val id: Int,
                      val image: String,
                      val linkType: Int,
                      val position: Int,
                      val publisher: String,
                      val sort: Int,
                      val status: Int,
                      val title: String,
                      val updateBy: String,
                      val updateTime: String)
