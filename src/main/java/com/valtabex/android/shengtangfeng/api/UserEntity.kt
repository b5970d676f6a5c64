package com.valtabex.android.shengtangfeng.api

import com.valtabex.android.common.entity.Enum

/**
 * User record with every field in the constructor, so equals, hashCode and copy cover all of them.
 * Only name may be null. The var fields can be changed in place, while val fields change only
 * through copy. havePassword and passwordSet are separate fields, and nothing here keeps them in
 * agreement.
 */
data class UserEntity(
    //创建人
    var createBy: String,
    //创建时间
    var createTime: String,
    //头像
    var headImage: String,
    //用户id
    var id: Int,
    //是否已经设置过密码
    var havePassword: Boolean,
    //登录名
    var loginName: String,
    //我的邀请码
    var invitationCode: String,
    //电话
    var mobile: String,
    //昵称
    var name: String?,
    //open_id
    var openId: String,
    //所属专属客服
    var agentCustomerService: String,
    //性别
    var sex: Enum,
    //点赞次数
    var likeNum: Int,
    //是否设置过密码
    var passwordSet: Boolean,
    //union_id
    var unionId: String,
    //更新人
    var updateBy: String,
    //是否被锁定
    var isLocked: Boolean,
    //账号
    val account: String,
    //准确率
    val accurate: Int,
    //回答次数
    val answerNum: Int,
    //生日
    val birthDay: String,
    //是否更改过手机号
    val changeMobile: Boolean,
    //城市
    val city: String,
    //正确次数
    val correctNum: Int,
    //错误次数
    val incorrectNum: Int,
    //积分
    val integral: Int,
    //是否已删除
    val isDeleted: Boolean,
    //最新登录时间
    val loginTime: String,
    //最新登陆退出时间
    val logoutTime: String,
    //家长手机号
    val parentMobile: String,
    //密码
    val password: String,
    //省
    val province: String,
    //备注
    val remark: String,
    //盐值
    val salt: String,
    //是否显示地址
    val showLocation: Int,
    //更新时间
    val updateTime: String,
    //用户签名
    val userSig: String,
    //用户类型
    val userType: Int
)
