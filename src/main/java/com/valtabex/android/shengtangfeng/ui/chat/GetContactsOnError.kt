/*
 * Turns a failed contacts request into an empty ArrayList passed to func. The throwable itself is
 * dropped.
 */
package com.valtabex.android.shengtangfeng.ui.chat

import com.valtabex.android.shengtangfeng.api.RelevanceEntity

class GetContactsOnError(private val func: (List<RelevanceEntity>) -> Unit) : (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) {
        this.func(ArrayList())
    }

}
