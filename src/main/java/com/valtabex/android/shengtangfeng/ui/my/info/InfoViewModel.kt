/*
 * Declares an empty view model that takes all behavior from AppViewModel.
 */
package com.valtabex.android.shengtangfeng.ui.my.info

import com.valtabex.android.shengtangfeng.AppViewModel

class InfoViewModel : AppViewModel() {
}
