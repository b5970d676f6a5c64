/*
 * Serializable record of one school with location, audit fields and an isDeleted flag; every
 * property is mutable and none is nullable.
 */
package com.valtabex.android.shengtangfeng.api

import java.io.Serializable

data class SchoolEntity(

	var city: String,
	var county: String,
	var createBy: String,
	var createTime: String,
	var id: Int,
	var isDeleted: Boolean,
	var name: String,
	var province: String,
	var type: Int,
	var updateBy: String,
	var updateTime: String
) : Serializable
