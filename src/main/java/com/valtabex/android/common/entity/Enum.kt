package com.valtabex.android.common.entity

import java.io.Serializable

/**
 * 服务端枚举：name 名称，value 值
 */
data class Enum(val name: String, val value: Int) : Serializable
