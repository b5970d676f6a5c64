/*
 * Defines an empty no-argument lambda that does nothing when invoked.
 */
package com.valtabex.android.common

val ShareDialogNoOp = {}
