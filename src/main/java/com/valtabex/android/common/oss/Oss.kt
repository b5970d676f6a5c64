package com.valtabex.android.common.oss

import android.os.Handler
import android.os.Looper
import com.valtabex.android.common.AppApplication
import com.valtabex.android.common.Constant
import com.valtabex.android.common.loading
import com.valtabex.android.common.loge
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.Response
import org.json.JSONObject
import splitties.toast.toast
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * 文件上传：经服务器上传接口（aliyun/oss/uploadImage）存储，主线程回调文件地址
 */
class Oss {

    fun upload(path: String, type: OSSUploadType, func: (url: String) -> Unit) {
        val file = File(path)
        val body = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("file", file.name, file.asRequestBody(type.mediaType.toMediaTypeOrNull()))
            .build()
        val request = Request.Builder()
            .url(Constant.BASE_URL + "aliyun/oss/uploadImage")
            .header("token", Constant.TOKEN)
            .post(body)
            .build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                fail(e.message ?: "")
            }

            override fun onResponse(call: Call, response: Response) {
                val json = try {
                    JSONObject(response.body?.string() ?: "")
                } catch (e: Exception) {
                    fail(e.message ?: "")
                    return
                } finally {
                    response.close()
                }
                if (json.optInt("code") == 1000 && json.optString("data").isNotEmpty()) {
                    val url = json.optString("data")
                    mainHandler.post { func(url) }
                } else {
                    fail(json.optString("message"))
                }
            }
        })
    }

    private fun fail(message: String) {
        loge("上传失败: $message")
        mainHandler.post {
            loading(AppApplication.instance, false)
            AppApplication.instance.toast("上传失败")
        }
    }

    companion object {
        private val mainHandler = Handler(Looper.getMainLooper())
        private val client by lazy {
            OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build()
        }
    }
}
