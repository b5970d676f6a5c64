/*
 * Runs the login and account network calls in coroutines on viewModelScope and hands each result
 * to a callback from the caller. Most methods launch with requestErrorHandler, so a failed request
 * only hides the loading dialog; login goes through rxLaunch and hides it in onError. Nothing on
 * the success path hides the dialog, so the callback has to do that.
 */
package com.valtabex.android.shengtangfeng.ui.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valtabex.android.common.AppApplication
import com.valtabex.android.common.loading
import com.valtabex.android.common.rxLaunch
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.HomeBanner
import com.valtabex.android.shengtangfeng.api.LoginEntity
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import okhttp3.RequestBody

class LoginViewModel : ViewModel() {

    /**
     * A request that throws does not reach func; the loading dialog its caller showed is closed.
     */
    private val requestErrorHandler = CoroutineExceptionHandler { _, _ ->
        loading(AppApplication.getInstance(), false)
    }

    /**
     * The callback gets the response's data, which can be null. Because the work runs on
     * viewModelScope, it is cancelled when the ViewModel is cleared, and then func is never
     * called.
     */
    fun getVerificationCode(requestBody: RequestBody, func: (String?) -> Unit) {
        viewModelScope.launch(requestErrorHandler) {
            func(ApiServiceClient.loginApiService.getVerficationCode(requestBody).data)
        }
    }

    fun login(requestBody: RequestBody, func: (LoginEntity) -> Unit) {
        viewModelScope.rxLaunch<BaseResultEntity<LoginEntity>> {
            onRequest = { ApiServiceClient.loginApiService.passwordLogin(requestBody) }
            // The callback gets the data from inside the entity that the request returned.
            onSuccess = { func(it.data) }
            // A failed login closes the loading dialog its caller showed.
            onError = {
                loading(AppApplication.getInstance(), false)
            }
        }
    }

    /**
     * Unlike the other logins, this one calls auditLoginApiService and sends the credentials as
     * separate arguments instead of a request body.
     */
    fun adminLogin(loginName: String, password: String, func: (LoginEntity) -> Unit) {
        viewModelScope.launch(requestErrorHandler) {
            func(
                ApiServiceClient.auditLoginApiService.adminLogin(loginName, password).data
            )
        }
    }

    fun regsiter(requestBody: RequestBody, func: (LoginEntity) -> Unit) {
        viewModelScope.launch(requestErrorHandler) {
            func(ApiServiceClient.loginApiService.register(requestBody).data)
        }
    }


    fun quickLogin(requestBody: RequestBody, func: (LoginEntity) -> Unit) {
        viewModelScope.launch(requestErrorHandler) {
            func(ApiServiceClient.loginApiService.smsLogin(requestBody).data)
        }
    }

    /**
     * The callback gets true only when there is a response and its data is true. A null response
     * or null data gives false.
     */
    fun verificationMobile(mobile: String, func: (Boolean) -> Unit) {
        viewModelScope.launch(requestErrorHandler) {
            func(ApiServiceClient.loginApiService.verificationMobile(mobile)?.data == true)
        }
    }

    /**
     * Unlike the login methods, this one passes the whole result entity, not just its data, and so
     * do updatePassword and getSplashAd.
     */
    fun bindPhone(requestBody: RequestBody, func: (BaseResultEntity<LoginEntity>) -> Unit) {
        viewModelScope.launch(requestErrorHandler) {
            func(ApiServiceClient.loginApiService.bindingMobile(requestBody))
        }
    }

    fun updatePassword(requestBody: RequestBody, func: (BaseResultEntity<Any>) -> Unit) {
        viewModelScope.launch(requestErrorHandler) {
            func(ApiServiceClient.apiService.updatePassword(requestBody))
        }
    }

    fun getSplashAd(func: (BaseResultEntity<HomeBanner>) -> Unit) {
        viewModelScope.launch(requestErrorHandler) {
            func(ApiServiceClient.apiService.getSplashAd())
        }
    }
}
