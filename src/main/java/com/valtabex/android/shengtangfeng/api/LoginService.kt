/*
 * Declares Retrofit suspend endpoints, called from coroutines, for password, SMS and WeChat login,
 * registration, mobile binding, fetching a verification code and checking whether a mobile number
 * exists. Each is a POST whose reply is wrapped in BaseResultEntity. Every call except the mobile
 * check sends a prebuilt OkHttp RequestBody, so callers must encode the fields themselves.
 */
package com.valtabex.android.shengtangfeng.api

import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * The mobile check puts the number in the URL path rather than a body, so Retrofit URL-encodes it.
 */
interface LoginService {
    /**
     * 登录 密码
     */
    @POST("api/login/passwordLogin")
    suspend fun passwordLogin(@Body query: RequestBody): BaseResultEntity<LoginEntity>


    /**
     * 手机号验证码登陆
     */
    @POST("api/login/smsLogin")
    suspend fun smsLogin(@Body query: RequestBody): BaseResultEntity<LoginEntity>

    /**
     * 验证手机号码是否存在
     */
    @POST("api/login/verificationMobile/{mobile}")
    suspend fun verificationMobile(@Path("mobile") mobile: String): BaseResultEntity<Boolean>


    /**
     * 获取验证码
     */
    @POST("api/login/getVerficationCode")
    suspend fun getVerficationCode(@Body query: RequestBody): BaseResultEntity<String>

    /**
     * 注册
     */
    @POST("api/login/register")
    suspend fun register(@Body query: RequestBody): BaseResultEntity<LoginEntity>

    /**
     * 微信登录
     */
    @POST("api/login/weChatLogin")
    suspend fun weChatLogin(@Body query: RequestBody): BaseResultEntity<LoginEntity>


    /**
     * 绑定手机号
     */
    @POST("api/login/bindingMobile")
    suspend fun bindingMobile(@Body query: RequestBody): BaseResultEntity<LoginEntity>

}
