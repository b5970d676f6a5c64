/*
 * Holds one immutable record of many read-only values (counts, flags, text, times and location)
 * with no behaviour of its own beyond what a data class provides.
 */
package com.valtabex.android.shengtangfeng.api

/**
 * Equality, hashCode, toString and copy all come from every constructor property, so two instances
 * with the same values compare equal. The Any-typed fields accept any type but not null, and every
 * property is read-only, so an update needs copy, for example copy(readNum = readNum + 1).
 */
data class SpeakVideoEntity (val address:Any,
                          val categoryId:Int,
                          val cityCode:Any,
                          val commentNum:Int,
                          val content:String,
                          val createBy:String,
                          val createTime:String,
                          val duration:Int,
                          val id:Int,
                          val image:String,
                          val invitationCode:Any,
                          val isDeleted:Boolean,
                          val latitude:Any,
                          val longitude:Any,
                          val publishDate:String,
                          val publishId:Int,
                          val publisher:String,
                          val publisherIcon:String,
                          val readNum:Int,
                          val recommend:Boolean,
                          val remark:String,
                          val scope:Int,
                          val status:Int,
                        val tails:TailsXX,
                         val taskId:Any,
                        val thumpUpNum:Int,
                        val title:String,
                        val topic:Any,
                        val type:Int,
                        val updateBy:Any,
                        val updateTime:Any,
                        val uploadType:Int,
                        val userId:Any) {
}
