package com.valtabex.android.common.widget.index

import java.io.Serializable

/**
 * 按拼音首字母分组的数据：baseIndexTag 为所属字母
 */
abstract class BaseIndexPinyinBean : Serializable {
    var baseIndexTag: String = ""
    var baseIndexPinyin: String = ""

    /**
     * 用于生成拼音的文字
     */
    abstract fun getTarget(): String

    open fun isNeedToPinyin(): Boolean = true

    open fun isShowSuspension(): Boolean = true
}
