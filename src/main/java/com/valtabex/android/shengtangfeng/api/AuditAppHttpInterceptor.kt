/*
 * Inspects each response that passes through OkHttp by buffering the body, logging it and parsing
 * it as JSON. On some code values it posts UI work to the main thread, either opening
 * AuditLoginActivity or calling loading with false and toasting the server message. Whenever it
 * returns, the response is the one it received, unchanged.
 */
package com.valtabex.android.shengtangfeng.api

import android.os.Handler
import android.os.Looper

import com.valtabex.android.common.ActivityCollector
import com.valtabex.android.common.AppApplication
import com.valtabex.android.common.Internals
import com.valtabex.android.common.loading
import com.valtabex.android.common.loge
import com.valtabex.android.shengtangfeng.ui.login.AuditLoginActivity

import java.nio.charset.Charset

import okhttp3.Interceptor
import okhttp3.Response

import org.json.JSONException
import org.json.JSONObject

import splitties.toast.createToast

class AuditAppHttpInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain):Response {
        val request=chain.request()
        var response= chain.proceed(request)
        // Requires a body, because the !! throws if the response has none.
        val result = response.body!!
        val source = result.source()
        // Later reads use clones of this buffer, which leaves the original bytes unread so the
        // downstream converter can still consume the body.
        source.request(Long.MAX_VALUE) // Buffer the entire body.
        val buffer = source.buffer
        var charset = Charset.forName("UTF-8")
        val contentType = result.contentType()
        if (contentType!= null) {
            // Falls back to UTF-8 when the content type names no charset.
            charset = contentType.charset(Charset.forName("UTF-8"))
        }
        loge(buffer.clone().readString(charset ))
         val resultString = buffer.clone().readString(charset)
        // A body that is not a JSON object, such as an HTML error page, is returned untouched.
        val resultModel= try { JSONObject(resultString) } catch (e: JSONException) { return response }
        // opt returns the parsed value, so only numeric codes match; a code sent as the string
        // "8007" matches no branch.
        when (resultModel.opt("code")){
            8007 ->{
                // Posted to the main looper because the interceptor may run on a background
                // thread, while starting an activity or showing a toast needs the main thread.
                Handler(Looper.getMainLooper()).post {
                    Internals.internalStartActivity(
                        ActivityCollector.getCurrentActivity(),
                        AuditLoginActivity::class.java,
                        emptyArray()
                    )
                }
            }
            500,999,9999->{
                Handler(Looper.getMainLooper()).post {
                    loading(AppApplication.getInstance(),false)
                    createToast(
                        ActivityCollector.getCurrentActivity(),
                        resultModel.optString("message"),
                        0
                    )
                        .show()
                }
            }

        }
        // Neither branch throws or rewrites the reply, so the caller still receives the original
        // response even after the login screen is opened.
        return response
    }
}
