/*
 * Models one question with its options, answers and metadata; implementing Serializable lets it be
 * serialized, and SectionEntity lets a sectioned list adapter use it as a row.
 */
package com.valtabex.android.shengtangfeng.api

import com.valtabex.android.common.entity.Enum
import com.chad.library.adapter.base.entity.SectionEntity
import java.io.Serializable

/**
 * Every property except isHeader is non-null and has no default, so each must be supplied.
 * isHeader defaults to false, which makes an entry an item row rather than a section header.
 */
data class QuestionEntity(
    var accurate: String,//正确率
    var answer: String,//答案
    var userAnswer: String,//用户答案
    var collect: Boolean,//是否收藏
    var content: String,//内容
    var createBy: String,//创建人
    var createTime: String,//创建时间
    var subjectName: String,//科目名称
    var images: String,
    var hitType: Int,
    var isUse: Boolean,
    var status: Int,//状态
    var houseType:Int,
    var id: Int,
    var moduleId: Int,//分类id
    var optionList: MutableList<QuestionOptionEntity>,//	选项列表
    var score: Int,//分数
    var textExplain: String,//解析
    var title: String,//标题
    var type: Enum,//类型
    var updateBy: String,//修改人
    var updateTime: String,//修改时间
    var createImage: String,
    var createName: String,
    var tails: OptionEntity,
    override var isHeader: Boolean = false
) : Serializable, SectionEntity
