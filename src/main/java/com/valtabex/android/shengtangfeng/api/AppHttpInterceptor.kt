/*
 * Inspects every HTTP response after the request proceeds, logs its body and reacts to the JSON
 * "code" field. The whole body is buffered and read from copies, so the returned response still
 * carries its full body. If the body parses as JSON, the current activity's loading indicator is
 * hidden. Codes 500, 999 and 9999 post a toast of "message" to the main thread, and 8007 posts a
 * launch of LoginActivity. The response itself is always returned unchanged.
 */
package com.valtabex.android.shengtangfeng.api

import android.os.Handler
import android.os.Looper
import com.valtabex.android.common.ActivityCollector
import com.valtabex.android.common.Internals
import com.valtabex.android.common.loading
import com.valtabex.android.common.loge
import com.valtabex.android.shengtangfeng.ui.login.LoginActivity
import java.io.IOException
import java.nio.charset.Charset
import okhttp3.Interceptor
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import splitties.toast.toast

class AppHttpInterceptor : Interceptor {
    @Throws(IOException::class, JSONException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        response.body.let {
            //打印
            val source = it!!.source()
            // Asks the source to load the entire body so that buffer holds all bytes, not just
            // what has been read so far.
            source.request(Long.MAX_VALUE)
            val buffer = source.buffer()
            // Uses the charset from Content-Type, and falls back to UTF-8 when the header or its
            // charset parameter is absent.
            val charset = it.contentType()?.charset(Charset.forName("UTF-8")) ?: Charset.forName("UTF-8")
            // Each read uses clone(), leaving the buffered bytes intact for downstream readers; a
            // non-JSON body is passed on unchecked.
            loge(buffer.clone().readString(charset))
            val jsonObject = try { JSONObject(buffer.clone().readString(charset)) } catch (e: JSONException) { return response }
            // The tracked activity list is checked first, so getCurrentActivity is only called
            // when at least one activity is tracked.
            if (!ActivityCollector.activities.isEmpty())
                loading(ActivityCollector.getCurrentActivity(), false)
            // opt returns the raw parsed value, so {"code":8007} yields Integer 8007 and matches,
            // but the string "8007" would not.
            when (jsonObject.opt("code")) {
                500, 999, 9999 -> {
                    // UI work is posted to the main looper because the interceptor runs on
                    // OkHttp's calling thread.
                    val mainHandler = Handler(Looper.getMainLooper())
                    mainHandler.post {
                        // Skips a message whose text is literally "null".
                        if (!ActivityCollector.activities.isEmpty() && jsonObject.optString("message") != null && jsonObject.optString("message") != "null")
                            ActivityCollector.getCurrentActivity().toast(jsonObject.optString("message"))
                    }
                }
                8007 -> {
                    val mainHandler = Handler(Looper.getMainLooper())
                    mainHandler.post {
                        if (!ActivityCollector.activities.isEmpty())
                            Internals.internalStartActivity(ActivityCollector.getCurrentActivity(), LoginActivity::class.java, arrayOf())
                    }
                }
            }
        }
        return response
    }

}
