/*
 * Describes an entry built on BaseIndexPinyinBean whose fields all start as zero, false or empty;
 * getTarget hands the base class the nickname.
 */
package com.valtabex.android.shengtangfeng.api

import com.valtabex.android.common.widget.index.BaseIndexPinyinBean

class ClassPersonSectionEntity: BaseIndexPinyinBean() {
    var id:Int=0
    var isFriend:Boolean=false
    var type:Int=0
    var userId:Int=0
    var letter: String=""
    /**
     * Each instance gets its own empty list of nested entries.
     */
    var list: List<ClassPersonSectionEntity> = arrayListOf()
    var headImage:String=""
    var mobile:String=""
    var nickname:String=""
    var account:String=""

    /**
     * With the default nickname this returns an empty string.
     */
    override fun getTarget(): String {
        return nickname
    }
}
