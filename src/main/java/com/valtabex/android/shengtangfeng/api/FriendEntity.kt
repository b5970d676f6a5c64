/*
 * Holds one user's profile and account fields as a plain data class with no behavior of its own.
 * Every field is a mutable, non-null var, and fields typed Any accept a value of any type.
 */
package com.valtabex.android.shengtangfeng.api

import com.valtabex.android.common.entity.Enum

/**
 * No property has a default, so a caller must pass all of them, and passing null to any of them
 * does not compile. Generated equals, hashCode and copy use every property, so changing a field
 * after storing an instance in a hash-based set or map changes its hash.
 */
data class FriendEntity(
        var accurate: Any, //精准
        var answerNum: Int, //答题数
        var birthDay: Any, //生日
        var changeMobile: Any,
        var city: Any, //当前所在地
        var correctNum: Any, //正确答题数
        var createBy: Any,
        var createTime: String, //注册时
        var headImage: String,
        var id: Int, //id
        var tencentId: Int,
        var incorrectNum: Any, //错误答题数
        var integral: Any, //积分
        var invitationCode: Any, //注册码
        var isDeleted: Boolean, //是否删除
        var isLocked: Boolean, //是否锁定
        var likeNum: Any, //点赞数
        var loginName: String, //登录名称
        var loginTime: Any, //登录时
        var logoutTime: Any, //退出登录时
        var mobile: String, //联系电话
        var name: String, //用户姓名
        var head: String,
        var groupNum: String,
        var account: String, //账号
        var openId: String,
        var parentMobile: Any,
        var password: Any,
        var province: Any,
        var remark: Any, //备注
        var salt: Any,
        var sex: Enum,//性别
        var showLocation: Int,//1显示0不显示
        var unionId: Any,
        var updateBy: Any,
        var updateTime: Any,
        var userSig: Any,
        var userType: Int
)
