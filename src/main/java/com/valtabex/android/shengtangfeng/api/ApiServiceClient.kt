package com.valtabex.android.shengtangfeng.api

import com.valtabex.android.common.Constant
import com.valtabex.android.common.getDateFormatGson
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The app's services at Constant.BASE_URL (built again when it changes). Each request carries
 * its client's token in the TOKEN_HEADER header: Constant.TOKEN for the app, Constant.AUDIT_TOKEN
 * for the moderators (and for the app's services on the moderators' client, APP_CLIENT_TYPE 2).
 */
object ApiServiceClient {
    const val TOKEN_HEADER = "token"

    private class Services(val baseUrl: String) {
        val apiService: ApiService
        val loginApiService: LoginService
        val auditApiService: AuditApiService

        init {
            val app = retrofit(AppHttpInterceptor()) { if (Constant.APP_CLIENT_TYPE == 2) Constant.AUDIT_TOKEN else Constant.TOKEN }
            apiService = app.create(ApiService::class.java)
            loginApiService = app.create(LoginService::class.java)
            auditApiService = retrofit(AuditAppHttpInterceptor()) { Constant.AUDIT_TOKEN }
                .create(AuditApiService::class.java)
        }

        private fun retrofit(interceptor: Interceptor, token: () -> String): Retrofit {
            val client = OkHttpClient.Builder()
                .addInterceptor { chain ->
                    chain.proceed(chain.request().newBuilder().header(TOKEN_HEADER, token()).build())
                }
                .addInterceptor(interceptor)
                .build()
            return Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(getDateFormatGson()))
                .build()
        }
    }

    private var services: Services? = null

    @Synchronized
    private fun services(): Services {
        val current = services
        if (current != null && current.baseUrl == Constant.BASE_URL) return current
        return Services(Constant.BASE_URL).also { services = it }
    }

    val apiService: ApiService get() = services().apiService

    @JvmName("getApiServiceFn")
    fun getApiService(): ApiService = apiService

    val loginApiService: LoginService get() = services().loginApiService

    val auditApiService: AuditApiService get() = services().auditApiService

    val auditLoginApiService: AuditApiService get() = services().auditApiService
}
