/*
 * Receives broadcasts from the push SDK and routes them by intent action. Each broadcast first has
 * its whole extras bundle rendered to text by printBundle and logged. Then one branch per action
 * reads the fields it needs, such as the registration id, the custom message extras or the
 * connection flag. Opening a notification is the only case that reaches the rest of the app, by
 * posting an event; the other branches only read and log.
 */
package com.valtabex.android.common.jpush

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import cn.jpush.android.helper.Logger
import com.valtabex.android.common.Constant
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.common.loge
import com.valtabex.android.common.postEvent
import org.json.JSONException
import org.json.JSONObject

/**
 * 自定义接收器
 */
class JPushReceiver : BroadcastReceiver() {

    companion object {
        private val TAG = JPushReceiver::class.java.simpleName

        // 打印所有的 intent extra 数据
        private fun printBundle(bundle: Bundle): String {
            // Each key adds one line of the form "\nkey:..., value:..."; the notification id is
            // read as an Int and the connection flag as a Boolean.
            val sb = StringBuilder()
            for (key in bundle.keySet()) {
                when (key) {
                    "cn.jpush.android.NOTIFICATION_ID" -> sb.append("\nkey:$key, value:${bundle.getInt(key)}")
                    "cn.jpush.android.CONNECTION_CHANGE" -> sb.append("\nkey:$key, value:${bundle.getBoolean(key)}")
                    "cn.jpush.android.EXTRA" -> {
                        // An empty or absent extra string adds nothing, and continue moves on to
                        // the next bundle key.
                        if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                            Logger.i(TAG, "This message has no Extra data")
                            continue
                        }
                        try {
                            // The extra is itself a JSON object, so each of its fields becomes a
                            // line under the outer key; for example {"code":1} gives
                            // "key:cn.jpush.android.EXTRA, value: [code - 1]".
                            val json = JSONObject(bundle.getString("cn.jpush.android.EXTRA"))
                            val it = json.keys()
                            while (it.hasNext()) {
                                val myKey = it.next()
                                sb.append("\nkey:$key, value: [$myKey - ${json.optString(myKey)}]")
                            }
                        } catch (e: JSONException) {
                            // Malformed JSON is only logged, and lines appended before the failure
                            // stay in the result.
                            Logger.e(TAG, "Get message extra JSON error!")
                        }
                    }
                    else -> sb.append("\nkey:$key, value:${bundle.get(key)}")
                }
            }
            return sb.toString()
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Every exception is caught here, so a missing bundle, an absent id or bad JSON ends
        // handling with a log entry instead of crashing the receiver.
        try {
            val bundle = intent.extras
            // printBundle runs before the action is checked, so every broadcast is logged in full.
            Log.e(TAG, "[MyReceiver] onReceive - ${intent.action}, extras: ${printBundle(bundle!!)}")
            if ("cn.jpush.android.intent.REGISTRATION" == intent.action) {
                val regId = bundle.getString("cn.jpush.android.REGISTRATION_ID")
                Log.e(TAG, "[MyReceiver] 接收Registration Id : ${regId!!}")

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED" == intent.action) {
                val message = bundle.getString("cn.jpush.android.MESSAGE")
                val extras = bundle.getString("cn.jpush.android.EXTRA")
                Log.e(TAG, "[MyReceiver] 接收到推送下来的自定义消息: $extras")
                val extrasJson = JSONObject(extras)
                // optInt and optString give 0 and an empty string for missing keys, so only a
                // missing or malformed extra string throws here.
                val code = extrasJson.optInt("code")
                val msgType = extrasJson.optString("time")
                if (Constant.LOGIN_TIME==msgType){
                }

            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED" == intent.action) {
                Log.e(TAG, "[MyReceiver] 接收到推送下来的通知")
                val notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID")
                val extras = bundle.getString("cn.jpush.android.EXTRA")
                val extrasJson = JSONObject(extras)
                loge("极光推送: ------->  $extras")
                val code = extrasJson.optInt("code")
                val notice = extrasJson.optString("notice")
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED" == intent.action) {
                Log.e(TAG, "[MyReceiver] 用户点击打开了通知")
                val extras = bundle.getString("cn.jpush.android.EXTRA")
                    // Posts NOTIFICATION_OPENED with a fixed text, so code listening for that
                    // event state can react to the tap.
                    postEvent(EventMessage.EventState.NOTIFICATION_OPENED,"用户点击打开了通知")

            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK" == intent.action) {
                Log.e(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: ${bundle.getString("cn.jpush.android.EXTRA")!!}")

            } else if ("cn.jpush.android.intent.CONNECTION" == intent.action) {
                // The flag is read from the intent itself with false as the default, while the
                // other branches read from the bundle.
                val connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false)
                Logger.w(TAG, "[MyReceiver]${intent.action} connected state change to $connected")
            } else {
                // A null action makes !! throw, which the catch below logs.
                Log.e(TAG, "[MyReceiver] Unhandled intent - ${intent.action!!}")
            }
        }catch (e:Exception){
            Log.e(TAG, "[MyReceiver] onReceive failed for ${intent.action}", e)
        }
    }

}
