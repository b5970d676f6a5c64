/*
 * Serializable node with id, name and class name, holding two child lists that default to empty.
 */
package com.valtabex.android.common.entity

import java.io.Serializable

data class NameEntity(
        var id: Int,
        var name: String,
        var className: String,
        var children: List<NameEntity> = arrayListOf(),
        var list: List<NameEntity> = arrayListOf()):Serializable
