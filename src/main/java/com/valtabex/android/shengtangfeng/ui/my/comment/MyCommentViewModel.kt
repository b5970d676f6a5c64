/*
 * Empty subclass of AppViewModel; it declares no members of its own.
 */
package com.valtabex.android.shengtangfeng.ui.my.comment

import com.valtabex.android.shengtangfeng.AppViewModel

class MyCommentViewModel : AppViewModel() {

}
