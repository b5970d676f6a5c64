/*
 * Holds a keyword string paired with its type, both reassignable.
 */
package com.valtabex.android.shengtangfeng.api

data class KeywordEntity(var keyword: String, var keywordType: String)
