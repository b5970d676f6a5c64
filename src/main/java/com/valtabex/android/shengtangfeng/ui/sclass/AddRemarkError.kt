/*
 * Error handler for the add-remark block; its invoke ignores the Throwable.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

object AddRemarkError :(Throwable)->Unit{
    override fun invoke(it: Throwable) {

    }

}
