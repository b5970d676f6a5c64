/*
 * Defines a lambda that takes a String, ignores it and does nothing.
 */
package com.valtabex.android.common

val ViewSaveToImageCallback: (String) -> Unit = {}
