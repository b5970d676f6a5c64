/*
 * Error handler for the by-id fetch; each throwable is dropped without action.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

object GetClassByIdError : (Throwable) -> Unit {
    override fun invoke(it: Throwable){

    }
}
