/*
 * Holds one related contact's data for an indexed list; getTarget gives the BaseIndexPinyinBean
 * base relevanceNickName as its text, not name or nickname.
 */
package com.valtabex.android.shengtangfeng.api

import com.valtabex.android.common.widget.index.BaseIndexPinyinBean
import java.io.Serializable

class RelevanceEntity : BaseIndexPinyinBean(), Serializable{

    var account: String = ""
    var exists: Boolean = false
    var id: Int = 0
    var isFriend:Boolean = false
    var relevanceId: Int = 0
    var relevanceImage: String = ""
    var relevanceNickName: String = ""
    var headImage: String = ""
    var image: String = ""
    var name:String = ""
    var nickname:String = ""
    var letter: String = ""
    var type = 0

    /**
     * Nested entries of the same type; starts as an empty list, never null.
     */
    var list: List<RelevanceEntity> = ArrayList()

    override fun getTarget(): String {
        return relevanceNickName
    }

}
