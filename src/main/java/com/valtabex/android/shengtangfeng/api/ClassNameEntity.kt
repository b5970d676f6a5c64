/*
 * Wraps a list of class names in a Java-serializable data class.
 */
package com.valtabex.android.shengtangfeng.api

import java.io.Serializable

data class ClassNameEntity(
    var classNames: List<String>
) : Serializable
