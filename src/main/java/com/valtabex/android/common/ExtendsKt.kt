/*
 * Gathers app-wide Kotlin extension and helper functions: launching screens and services through
 * Internals, progress and bottom-sheet dialogs built with AnyLayer, date and duration formatting,
 * Glide image loading, OkHttp request bodies, WeChat and QQ sharing, WeChat and Alipay payment,
 * map navigation, saving views as images and managing fragments by tag. Most functions keep no
 * state of their own and work through outside singletons such as the default EventBus, SPUtils,
 * MProgressDialog and the fragment managers. Asynchronous paths report back through callbacks or
 * EventBus: Alipay posts ALI_PAY_SUCCESS or ALI_PAY_ERROR events, a finished Glide load triggers
 * the WeChat share request, and a granted storage permission triggers image saving. Fragment
 * helpers use the fragment class name as its tag, so showFragment, showParamsFragment and
 * getFragment only find each other's fragments when called with the same class.
 */
package com.valtabex.android.common

import android.Manifest
import android.animation.Animator
import android.app.Activity
import android.app.Service
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.alipay.sdk.app.PayTask
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.valtabex.android.common.base.BaseFragment
import com.valtabex.android.common.entity.LatLng
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.common.gson.DateDeserializer
import com.valtabex.android.common.pay.PayResult
import com.valtabex.android.common.pay.WxConfig
import com.valtabex.android.common.utils.DayUtils
import com.valtabex.android.common.utils.SPUtils
import com.valtabex.android.common.utils.WxUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.contrarywind.view.WheelView
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.gyf.immersionbar.ImmersionBar
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.maning.mndialoglibrary.MProgressDialog
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.connect.share.QQShare
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.math.BigDecimal
import java.math.RoundingMode
import java.net.URISyntaxException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.regex.Pattern

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.logging.HttpLoggingInterceptor

import org.greenrobot.eventbus.EventBus

import per.goweii.anylayer.AnimatorHelper
import per.goweii.anylayer.AnyLayer
import per.goweii.anylayer.Layer

import splitties.toast.toast

/**
 * 启动Activity
 */
inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) {
    // The reified T lets callers write startActivity<Screen>("key" to value) without passing a
    // Class; the class and the pairs go unchanged to Internals.
    Internals.internalStartActivity(this, T::class.java, params)
}

inline fun <reified T : Activity> Fragment.startActivity(vararg params: Pair<String, Any?>) {
    // activity!! throws a NullPointerException if the fragment is not attached, so call this only
    // between attach and detach.
    Internals.internalStartActivity(activity!!, T::class.java, params)
}

inline fun <reified T : Activity> Activity.startActivityForResult(
    requestCode: Int,
    vararg params: Pair<String, Any?>
) {
    Internals.internalStartActivityForResult(this, T::class.java, requestCode, params)
}

inline fun <reified T : Activity> Fragment.startActivityForResult(
    requestCode: Int,
    vararg params: Pair<String, Any?>
) {
    // Uses the Fragment's own startActivityForResult rather than the Activity's, so the result is
    // delivered to this fragment's onActivityResult with the same requestCode.
    startActivityForResult(Internals.createIntent(activity!!, T::class.java, params), requestCode)
}

/**
 * 启动Service
 */
inline fun <reified T : Service> Context.startService(vararg params: Pair<String, Any?>) {
    // Same pattern as startActivity: the reified service class and the extras go to Internals,
    // which starts the service.
    Internals.internalStartService(this, T::class.java, params)
}

inline fun <reified T : Service> Fragment.startService(vararg params: Pair<String, Any?>) {
    // Needs an attached fragment for the same reason as Fragment.startActivity.
    Internals.internalStartService(activity!!, T::class.java, params)
}

/**
 * Builds the Intent without starting anything, so the caller can add flags or pass it to other
 * APIs; T only has to be a class, not an Activity.
 */
inline fun <reified T : Any> Context.intentFor(vararg params: Pair<String, Any?>): Intent =
    Internals.createIntent(this, T::class.java, params)

inline fun <reified T : Any> Fragment.intentFor(vararg params: Pair<String, Any?>): Intent =
    Internals.createIntent(activity!!, T::class.java, params)

fun loge(msg: String) {
    // Every message goes out at error level under the fixed tag "TAG", so log filters must use
    // that tag to see them.
    Log.e("TAG", msg)
}

/**
 * loading
 */
fun Context.loading(show: Boolean) {
    // The hide branch calls dismissProgress with no context, so show and hide do not have to be
    // called on the same Context instance.
    if (show) {
        MProgressDialog.showProgress(this)
    } else {
        MProgressDialog.dismissProgress()
    }
}

/**
 * Same toggle as loading(show), with a message shown next to the spinner; msg is ignored when
 * hiding.
 */
fun Context.loading(show: Boolean, msg: String) {
    if (show) {
        MProgressDialog.showProgress(this, msg)
    } else {
        MProgressDialog.dismissProgress()
    }
}

/**
 * set local cache
 */
fun Context.localCache(key: String, defaultValue: Any) {
    // Despite its name, defaultValue is the value that is written; the key, value and context go
    // straight to SPUtils.put.
    SPUtils.put(this, key, defaultValue)
}

/**
 * get setCache value
 */
fun <T> Context.getLocalCache(key: String, defaultValue: T): T {
    // The cast to T is unchecked and erased, so if the stored value has another type the
    // ClassCastException surfaces where the caller uses the result, not here.
    return SPUtils.get(this, key, defaultValue) as T
}


fun fileToMultipartBodyPart(file: File): MultipartBody.Part {
    // The part uses the form field name "file" and the file's own name; asRequestBody reads the
    // file when the request is written, so it must still exist at send time.
    return MultipartBody.Part.createFormData(
        "file",
        file.name,
        file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
    )

}

fun filesToMultipartBodyParts(list: List<Any>): List<MultipartBody.Part> {
    // Each element is cast to String and taken as a path; any non-String element throws a
    // ClassCastException before any part is built.
    val files = list.map {
        return@map File(it as String)
    }

    // Every part shares the field name "file", so a multi-file upload arrives as repeated fields
    // under one name; an empty list gives an empty part list.
    return files.map {
        return@map MultipartBody.Part.createFormData(
            "file",
            it.name,
            it.asRequestBody("multipart/form-data".toMediaTypeOrNull())
        )
    }

}

fun photosToMultipartBodyParts(list: List<Photo>): List<MultipartBody.Part> {
    // Same as filesToMultipartBodyParts, but the path comes from each Photo's path field.
    val files = list.map {
        return@map File(it.path)
    }

    // Parts are built in list order, all under the field name "file".
    return files.map {
        return@map MultipartBody.Part.createFormData(
            "file",
            it.name,
            it.asRequestBody("multipart/form-data".toMediaTypeOrNull())
        )
    }

}


fun toRequestBody(any: Any): RequestBody {
    // Serializes with toJson and labels the body as UTF-8 JSON, ready for a POST body in a
    // Retrofit-style call.
    return toJson(any)
        .toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
}

fun toJson(any: Any): String {
    // A new Gson with default settings on each call, so Date fields are not handled by
    // DateDeserializer; use getDateFormatGson when that matters.
    return Gson().toJson(any)
}

/**
 * time 60 ->00:01:00
 */
fun getTime(second: Int): String {
    // Formatting the duration as an instant in GMT makes the clock fields equal the elapsed time:
    // 3725 seconds gives 01:02:05. HH is the hour of the day, so 90000 seconds wraps to 01:00:00.
    val format = SimpleDateFormat("HH:mm:ss")
    format.timeZone = TimeZone.getTimeZone("GMT+00:00")
    // second * 1000L widens to Long before multiplying, so large second counts are converted
    // without Int arithmetic.
    return format.format(Date(second * 1000L))
}


fun getDateByString(time: String): Date? {
    // Parses in the device's default time zone; a string that does not start with this pattern
    // makes parse throw ParseException rather than return null.
    val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    return format.parse(time)
}


/**
 * A new SimpleDateFormat on every call means callers share no formatter between threads.
 */
fun getDateOfDay(date: Date): String {
    val sdf = SimpleDateFormat("yyyy-MM-dd")
    return sdf.format(date)
}

/**
 * Same pattern as getDateByString, so the output of this function can be parsed back by it.
 */
fun formateDate(date: Date): String {
    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    return sdf.format(date)
}

fun getShortTime(time: String): String {
    val currentTime = Calendar.getInstance().timeInMillis
    // The elvis return only covers a null result; a malformed string already makes getDateByString
    // throw.
    val createTime = getDateByString(time)?.time ?: return ""
    // Whole seconds elapsed; a time in the future gives a negative value and falls to the last
    // branch.
    val diff = (currentTime - createTime) / 1000
    // Branches go from the largest unit down and use integer division with 365-day years: 90000
    // seconds is more than one day, so the text is 1 plus the day suffix.
    return when {
        diff > 24 * 60 * 60 * 365 -> "${diff / 60 / 60 / 24 / 365}年前"
        diff > 24 * 60 * 60 -> "${diff / 60 / 60 / 24}天前"
        diff > 60 * 60 -> "${diff / 60 / 60}小时前"
        diff > 60 -> "${diff / 60}分前"
        // Differences of 0 or 1 second and any future time all show as 1 second.
        diff > 1 -> "${diff}秒前"
        else -> "1秒前"
    }
}

fun getShortTime2(timeInMillis: Long): String {
    val currentTime = Calendar.getInstance().timeInMillis
    // Same thresholds and truncation as getShortTime, but takes epoch milliseconds and omits the
    // "ago" suffix.
    val time = (currentTime - timeInMillis) / 1000
    return when {
        time > 24 * 60 * 60 * 365 -> "${time / 60 / 60 / 24 / 365}年"
        time > 24 * 60 * 60 -> "${time / 60 / 60 / 24}天"
        time > 60 * 60 -> "${time / 60 / 60}小时"
        time > 60 -> "${time / 60}分"
        time > 1 -> "${time}秒"
        else -> "1秒"
    }
}

fun getShortTime3(timeInMillis: Long): String {
    // Converts milliseconds to whole seconds, then shows seconds under a minute or truncated
    // minutes above: 150000 ms is 150 s, shown as 2 minutes.
    val time = timeInMillis / 1000
    return when {
        time < 60 -> "${time}秒"
        time > 60 -> "${time / 60}分钟"
        else -> ""
    }
}

/**
 * Same GMT trick as getTime(second): 65 gives 00:01:05.
 */
fun getTimer(currentTime: Int): String {
    val formatter = SimpleDateFormat("HH:mm:ss")
    val date = Date((currentTime * 1000).toLong())
    formatter.timeZone = TimeZone.getTimeZone("GMT+00:00")
    return formatter.format(date)
}

/**
 * Returns the HH, mm and ss fields as three separate strings, for example 3725 gives 01, 02, 05.
 */
fun getTimerList(currentTime: Int): List<String> {
    val formatter = SimpleDateFormat("HH:mm:ss")
    val date = Date((currentTime * 1000).toLong())
    formatter.timeZone = TimeZone.getTimeZone("GMT+00:00")
    return formatter.format(date).split(":")
}

fun getCountTime(currentTime: Int): String {
    // Same as getTimer but joins the fields with prime marks instead of colons.
    val formatter = SimpleDateFormat("HH′mm′ss")
    val date = Date((currentTime * 1000).toLong())
    formatter.timeZone = TimeZone.getTimeZone("GMT+00:00")
    return formatter.format(date)
}

/**
 * The date is parsed as local midnight, so the result is the seconds from now to the start of that
 * day; a past date gives a negative number.
 */
fun getTheRemainingTime(date: String): Int {
    val sdf = SimpleDateFormat("yyyy-MM-dd")
    return ((sdf.parse(date).time - System.currentTimeMillis()) / 1000).toInt()
}

/**
 * Identical output to getTimerList: the three zero-padded clock fields of the duration.
 */
fun getArrayTime(currentTime: Int): List<String> {
    val formatter = SimpleDateFormat("HH:mm:ss")
    val date = Date((currentTime * 1000).toLong())
    formatter.timeZone = TimeZone.getTimeZone("GMT+00:00")
    return formatter.format(date).split(":")
}

/**
 * Gives the day-of-year difference from today to the date parsed with DayUtils.getDateFormat:
 * tomorrow is 1, today 0, yesterday -1. Any date in another calendar year also returns -1.
 */
fun compareTime(date: String): Int {
    val c1 = Calendar.getInstance()
    c1.time = Date(System.currentTimeMillis())
    val c2 = Calendar.getInstance()
    c2.time = DayUtils.getDateFormat().parse(date)
    return if (c2[Calendar.YEAR] == c1[Calendar.YEAR]) {
        c2[Calendar.DAY_OF_YEAR] - c1[Calendar.DAY_OF_YEAR]
    } else {
        -1
    }
}


/**
 * Current local time to the minute.
 */
fun getTimeMinute(): String {
    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm")
    val date = Date(System.currentTimeMillis())
    return sdf.format(date)
}

/**
 * Current local time with seconds, in the same pattern formateDate uses.
 */
fun getTime(): String {
    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    val date = Date(System.currentTimeMillis())
    return sdf.format(date)
}

fun loadImage(url: Any?, view: ImageView) {
    // centerCrop fills the view and may cut edges; the same placeholder shows while loading and
    // after a failure.
    val options = RequestOptions()
        .centerCrop()
        .placeholder(R.mipmap.ic_placeholder)
        .error(R.mipmap.ic_placeholder)
    // Null is swapped for an empty string here, while the other two loaders pass null through to
    // Glide.
    Glide.with(view.context).load(url ?: "").apply(options).into(view)
}

/**
 * fitCenter shows the whole image inside the view, leaving empty space when aspect ratios differ.
 */
fun loadImageFitCenter(url: Any?, view: ImageView) {
    val options = RequestOptions()
        .fitCenter()
        .placeholder(R.mipmap.ic_placeholder)
        .error(R.mipmap.ic_placeholder)
    Glide.with(view.context).load(url).apply(options).into(view)
}

/**
 * The caller's drawable is used both while loading and on error.
 */
fun loadImage(url: Any?, defaultImage: Int, view: ImageView) {
    val options = RequestOptions()
        .centerCrop()
        .placeholder(defaultImage)
        .error(defaultImage)
    Glide.with(view.context).load(url).apply(options).into(view)
}

/**
 *
 * 构建唯一的字符串，type不同，产生的字符串也不同
 */
private fun buildTransaction(type: String?): String {
    // The type string is followed by the current epoch milliseconds, so two calls with the same
    // type within one millisecond return equal strings; a null type prints as "null".
    return type + System.currentTimeMillis()
}

/**
 * 微信支付
 */
fun wechatPay(iwxapi: IWXAPI, data: WxConfig) {
    // Each WxConfig field is copied to the matching PayReq field; note that packageStr fills
    // packageValue.
    val payReq = PayReq()
    payReq.appId = data.appId
    payReq.partnerId = data.partnerId
    payReq.prepayId = data.prepayId
    payReq.nonceStr = data.nonceStr
    payReq.timeStamp = data.timeStamp
    payReq.packageValue = data.packageStr
    payReq.sign = data.sign

    // sendReq only hands the request to the WeChat app; the payment outcome is not returned here.
    iwxapi.sendReq(payReq)
}

/**
 * ali pay
 */
fun Activity.aliPay(it: String): Disposable = Observable.create<Boolean> { emitter ->
    val payTask = PayTask(this)
    // payV2 runs on the io thread chosen by subscribeOn below, keeping it off the main thread; its
    // raw result goes into PayResult.
    val result = payTask.payV2(it, true)
    val payResult = PayResult(result)

    val resultInfo = payResult.result// 同步返回需要验证的信息
    val resultStatus = payResult.resultStatus
    loge("支付宝支付: $resultInfo, $resultStatus")
    // Only resultStatus "9000" counts as success; any other status, including user cancel, posts
    // the error event.
    if (TextUtils.equals(resultStatus, "9000")) {
        // Exactly one boolean is emitted per call; the observable does not call onComplete.
        emitter.onNext(true)
    } else {
        emitter.onNext(false)
    }

}.subscribeOn(Schedulers.io())
    .observeOn(AndroidSchedulers.mainThread())
    .subscribe({
        // observeOn makes the EventBus post happen on the main thread; errors from the source go
        // to the empty handler, so no event is posted for them.
        if (it) {
            EventBus.getDefault()
                .post(EventMessage(EventMessage.EventState.ALI_PAY_SUCCESS, ""))
        } else {
            EventBus.getDefault()
                .post(EventMessage(EventMessage.EventState.ALI_PAY_ERROR, ""))
        }
    }, {})

/**
 * Bottom-sheet share dialog with WeChat chat, WeChat moments, QQ and QZone buttons; the WeChat
 * buttons need a non-null iwxapi, otherwise no request is sent.
 */
fun Activity.showShareDialog(
    iwxapi: IWXAPI? = null,
    title: String = "",
    description: String = "",
    imgUrl: String = "",
    webpageUrl: String = "",
    appName: String = "",
    qqListener: () -> IUiListener = {
        object : IUiListener {
            /**
             * Default listener ignores every QQ callback, so the share result is discarded unless
             * the caller supplies one.
             */
            override fun onComplete(response: Any?) {}
            override fun onError(error: UiError?) {}
            override fun onCancel() {}
        }
    }
) {

    // The layout must contain views with ids wxShare, wxCircleShare, qqShare, qzoneShare and
    // cancel, since clicks are bound to those ids.
    AnyLayer.dialog(this)
        .contentView(R.layout.dialog_share_layout)
        .backgroundColorRes(R.color.dialog_bg)
        .gravity(Gravity.BOTTOM)
        .contentAnimator(object : Layer.AnimatorCreator {
            // Content slides up from the bottom on show.
            override fun createInAnimator(target: View): Animator {
                return AnimatorHelper.createBottomInAnim(target)
            }

            // Content slides back down on dismiss.
            override fun createOutAnimator(target: View): Animator {
                return AnimatorHelper.createBottomOutAnim(target)
            }
        })
        .onClick({ layer, _ ->
            shareWxMessage(
                iwxapi,
                title,
                description,
                imgUrl,
                webpageUrl,
                SendMessageToWX.Req.WXSceneSession
            )
            // Dismisses right away; the WeChat request itself is sent later, once Glide has loaded
            // the thumbnail.
            layer.dismiss()
        }, R.id.wxShare)
        .onClick({ layer, _ ->
            shareWxMessage(
                iwxapi,
                title,
                description,
                imgUrl,
                webpageUrl,
                SendMessageToWX.Req.WXSceneTimeline
            )
            layer.dismiss()

        }, R.id.wxCircleShare)
        .onClick({ layer, _ ->
            qqListener()
            // Runs Activity.shareQQMessage with the same text fields and the listener factory.
            this.shareQQMessage(title, description, imgUrl, webpageUrl, appName, qqListener)
            layer.dismiss()
        }, R.id.qqShare)
        .onClick({ _, _ ->
            qqListener()
            // Same QQ text fields, sent through the QZone variant.
            this.shareQZoneMessage(title, description, imgUrl, webpageUrl, appName, qqListener)
        }, R.id.qzoneShare)
        .onClickToDismiss(R.id.cancel)
        .show()

}


/**
 * Fragment variant of the share dialog; clickShare runs first on each share button, before the
 * share call.
 */
fun Fragment.showShareDialog(
    iwxapi: IWXAPI? = null,
    title: String = "",
    description: String = "",
    imgUrl: String = "",
    webpageUrl: String = "",
    appName: String = "",
    clickShare: () -> Unit = {},
    qqListener: () -> IUiListener = {
        object : IUiListener {
            override fun onComplete(response: Any?) {}
            override fun onError(error: UiError?) {}
            override fun onCancel() {}
        }
    }
) {
    // The dialog is attached to the fragment's host activity.
    AnyLayer.dialog(activity)
        .contentView(R.layout.dialog_share_layout)
        .backgroundColorRes(R.color.dialog_bg)
        .gravity(Gravity.BOTTOM)
        .contentAnimator(object : Layer.AnimatorCreator {
            override fun createInAnimator(target: View): Animator {
                return AnimatorHelper.createBottomInAnim(target)
            }

            override fun createOutAnimator(target: View): Animator {
                return AnimatorHelper.createBottomOutAnim(target)
            }
        })
        .onClick({ layer, _ ->
            clickShare()
            // Resolves to Fragment.shareWxMessage, so the Glide load is tied to this fragment's
            // lifecycle.
            this.shareWxMessage(
                iwxapi,
                title,
                description,
                imgUrl,
                webpageUrl,
                SendMessageToWX.Req.WXSceneSession
            )
            // Closes the sheet without waiting for the thumbnail load.
            layer.dismiss()
        }, R.id.wxShare)
        .onClick({ layer, _ ->
            clickShare()
            this.shareWxMessage(
                iwxapi,
                title,
                description,
                imgUrl,
                webpageUrl,
                SendMessageToWX.Req.WXSceneTimeline
            )
            layer.dismiss()

        }, R.id.wxCircleShare)
        .onClick({ layer, _ ->
            clickShare()
            qqListener()
            // Calls Fragment.shareQQMessage, which uses the host activity for the QQ SDK.
            this.shareQQMessage(title, description, imgUrl, webpageUrl, appName, qqListener)
            layer.dismiss()
        }, R.id.qqShare)
        .onClick({ layer, _ ->
            clickShare()
            qqListener()
            // Calls Fragment.shareQZoneMessage and then closes the sheet like the other buttons.
            this.shareQZoneMessage(title, description, imgUrl, webpageUrl, appName, qqListener)
            layer.dismiss()
        }, R.id.qzoneShare)
        .onClickToDismiss(R.id.cancel)
        .show()

}

/**
 * qq分享
 */
fun Activity.shareQQMessage(
    title: String = "",
    description: String = "",
    imgUrl: String = "",
    webpageUrl: String = "",
    appName: String = "",
    qqListener: () -> IUiListener = {
        object : IUiListener {
            override fun onComplete(response: Any?) {}
            override fun onError(error: UiError?) {}
            override fun onCancel() {}
        }
    }
) {
    // The bundle carries a link share: title, target URL, summary, remote image URL and app name,
    // all under QQShare keys.
    val params = Bundle()
    params.putString(QQShare.SHARE_TO_QQ_TITLE, title)
    params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, webpageUrl)
    params.putString(QQShare.SHARE_TO_QQ_SUMMARY, description)
    params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imgUrl)
    params.putString(QQShare.SHARE_TO_QQ_APP_NAME, appName)
    // A Tencent instance is created on each call with Constant.QQ_APP_ID, and qqListener is
    // invoked here, so the SDK gets a fresh listener object every time.
    Tencent.createInstance(Constant.QQ_APP_ID, this).shareToQQ(
        this,
        params,
        qqListener()
    )

}

/**
 * 分享图片到QQ
 */
fun AppCompatActivity.shareQQImage(
    imgUrl: String,
    appName: String = "",
    qqListener: () -> IUiListener = {
        object : IUiListener {
            override fun onComplete(response: Any?) {}
            override fun onError(error: UiError?) {}
            override fun onCancel() {}
        }
    }
) {
    val params = Bundle()
    // Image-only share type; no title or link is sent.
    params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE)//分享图片
    // The path goes under the local-image key, not the remote image URL key used by
    // shareQQMessage.
    params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, imgUrl)
    params.putString(QQShare.SHARE_TO_QQ_APP_NAME, appName)
    Tencent.createInstance(Constant.QQ_APP_ID, this).shareToQQ(
        this,
        params,
        qqListener()
    )

}
// QQ分享图片到空间
fun AppCompatActivity.shareQQImageQZone(
    imgUrl: String,
    appName: String = "",
    qqListener: () -> IUiListener = {
        object : IUiListener {
            override fun onComplete(response: Any?) {}
            override fun onError(error: UiError?) {}
            override fun onCancel() {}
        }
    }
) {
    val params = Bundle()
    params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE)//分享图片
    params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, imgUrl)
    // Differs from shareQQImage only by this extra int flag.
    params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, 2)
    params.putString(QQShare.SHARE_TO_QQ_APP_NAME, appName)
    Tencent.createInstance(Constant.QQ_APP_ID, this).shareToQQ(
        this,
        params,
        qqListener()
    )

}
/**
 * qq分享
 */
fun Fragment.shareQQMessage(
    title: String = "",
    description: String = "",
    imgUrl: String = "",
    webpageUrl: String = "",
    appName: String = "",
    qqListener: () -> IUiListener = {
        object : IUiListener {
            override fun onComplete(response: Any?) {}
            override fun onError(error: UiError?) {}
            override fun onCancel() {}
        }
    }
) {
    // Same bundle as Activity.shareQQMessage; the host activity is passed to the SDK and may be
    // null if the fragment is detached.
    val params = Bundle()
    params.putString(QQShare.SHARE_TO_QQ_TITLE, title)
    params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, webpageUrl)
    params.putString(QQShare.SHARE_TO_QQ_SUMMARY, description)
    params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imgUrl)
    params.putString(QQShare.SHARE_TO_QQ_APP_NAME, appName)
    Tencent.createInstance(Constant.QQ_APP_ID, activity).shareToQQ(
        activity,
        params,
        qqListener()
    )

}

/**
 * qqzone分享
 */
fun Activity.shareQZoneMessage(
    title: String = "",
    description: String = "",
    imgUrl: String = "",
    webpageUrl: String = "",
    appName: String = "",
    qqListener: () -> IUiListener = {
        object : IUiListener {
            override fun onComplete(response: Any?) {}
            override fun onError(error: UiError?) {}
            override fun onCancel() {}
        }
    }
) {
    val params = Bundle()
    params.putString(QQShare.SHARE_TO_QQ_TITLE, title)
    params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, webpageUrl)
    params.putString(QQShare.SHARE_TO_QQ_SUMMARY, description)
    params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imgUrl)
    params.putString(QQShare.SHARE_TO_QQ_APP_NAME, appName)
    // Same link-share bundle as shareQQMessage plus this extra int flag.
    params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, 0x01)

    Tencent.createInstance(Constant.QQ_APP_ID, this).shareToQQ(
        this,
        params,
        qqListener()
    )

}

/**
 * qqzone分享
 */
fun Fragment.shareQZoneMessage(
    title: String = "",
    description: String = "",
    imgUrl: String = "",
    webpageUrl: String = "",
    appName: String = "",
    qqListener: () -> IUiListener = {
        object : IUiListener {
            override fun onComplete(response: Any?) {}
            override fun onError(error: UiError?) {}
            override fun onCancel() {}
        }
    }
) {
    val params = Bundle()
    params.putString(QQShare.SHARE_TO_QQ_TITLE, title)
    params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, webpageUrl)
    params.putString(QQShare.SHARE_TO_QQ_SUMMARY, description)
    params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imgUrl)
    params.putString(QQShare.SHARE_TO_QQ_APP_NAME, appName)
    params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, 0x01)

    // Uses the host activity as both the SDK context and the share origin.
    Tencent.createInstance(Constant.QQ_APP_ID, activity).shareToQQ(
        activity,
        params,
        qqListener()
    )
}

/**
 * 分享消息到微信
 */
fun Activity.shareWxMessage(
    iwxapi: IWXAPI?,
    title: String,
    description: String,
    imgUrl: Any,
    webpageUrl: String,
    shareType: Int
) {
    // The page object holds the link; the request is only built once the thumbnail bitmap is
    // ready.
    val webpage = WXWebpageObject()
    webpage.webpageUrl = webpageUrl
    val options = RequestOptions()
        .fitCenter()
    // Glide.with(this) ties the load to this activity, so if the activity is destroyed first, the
    // callback never fires and nothing is shared.
    Glide.with(this).asBitmap().load(imgUrl)
        .apply(options)
        .into(object : SimpleTarget<Bitmap>() {
            // A failed image load sends no request at all, so the share silently does nothing.
            override fun onLoadFailed(errorDrawable: Drawable?) {}
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                // Scales to a fixed 120x150 thumbnail regardless of the source aspect ratio.
                val thumb = Bitmap.createScaledBitmap(resource, 120, 150, true)
                val msg = WXMediaMessage(webpage)
                msg.title = title
                msg.description = description
                msg.thumbData = WxUtil.bmpToByteArray(thumb, true)
                val req = SendMessageToWX.Req()
                // Transaction id is "webpage" plus the current millis, from buildTransaction.
                req.transaction = buildTransaction("webpage")
                req.message = msg
                // shareType picks the scene, for example WXSceneSession for a chat or
                // WXSceneTimeline for moments.
                req.scene = shareType
                // A null iwxapi skips the send without error.
                iwxapi?.sendReq(req)
            }
        })


}


/**
 * Compresses to PNG in memory; with needRecycle true the bitmap is recycled afterwards and must
 * not be used again by the caller.
 */
fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
    val output = ByteArrayOutputStream()
    bmp.compress(Bitmap.CompressFormat.PNG, 100, output)
    if (needRecycle) {
        bmp.recycle()
    }

    val result: ByteArray = output.toByteArray()
    try {
        // Closing a ByteArrayOutputStream has no effect; the bytes were already copied out by
        // toByteArray.
        output.close()
    } catch (e: Exception) {
        e.printStackTrace()
    }

    return result
}

fun shareWxBitmap(iwxapi: IWXAPI?, image: Bitmap, shareType: Int) {

    // The image object and the thumbnail below are both made before image.recycle(), so they are
    // created while the bitmap is still valid.
    val imageObject = WXImageObject(image)
    val msg = WXMediaMessage()

    msg.mediaObject = imageObject

    // Square 120x120 thumbnail; it is recycled by bmpToByteArray after compression.
    val thumb = Bitmap.createScaledBitmap(image, 120, 120, true)

    // The caller's bitmap is recycled here, so it cannot be drawn or reused after this call.
    image.recycle()
    msg.thumbData = bmpToByteArray(thumb, true)
    val req = SendMessageToWX.Req()
    req.transaction = buildTransaction("img")
    req.message = msg
    req.scene = shareType
    // The request is sent synchronously here, with no image loading step, unlike the webpage
    // shares.
    iwxapi?.sendReq(req)

}

fun Fragment.shareWxMessage(
    iwxapi: IWXAPI?,
    title: String,
    description: String,
    imgUrl: Any,
    webpageUrl: String,
    shareType: Int
) {
    val webpage = WXWebpageObject()
    webpage.webpageUrl = webpageUrl
    val options = RequestOptions()
        .fitCenter()
    // Loading through the fragment ties the request to the fragment lifecycle; destroying the
    // fragment cancels the share.
    Glide.with(this).asBitmap().load(imgUrl)
        .apply(options)
        .into(object : SimpleTarget<Bitmap>() {
            override fun onLoadFailed(errorDrawable: Drawable?) {}
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                // Same fixed 120x150 thumbnail as the Activity variant.
                val thumb = Bitmap.createScaledBitmap(resource, 120, 150, true)
                val msg = WXMediaMessage(webpage)
                msg.title = title
                msg.description = description
                msg.thumbData = WxUtil.bmpToByteArray(thumb, true)
                val req = SendMessageToWX.Req()
                req.transaction = buildTransaction("webpage")
                req.message = msg
                req.scene = shareType
                iwxapi?.sendReq(req)
            }
        })


}

fun postEvent(state: EventMessage.EventState, any: Any) {
    // Wraps state and payload in an EventMessage and posts it on the default bus, where every
    // registered subscriber to EventMessage receives it.
    EventBus.getDefault().post(
        EventMessage(
            state, any
        )
    )
}


/**
 * dp to px
 */
fun Context.dip2px(dpValue: Float): Int {
    val scale = resources.displayMetrics.density
    // Adding 0.5 before truncation rounds to the nearest pixel for positive values: 10 dp at
    // density 2.75 gives 27.5 + 0.5, which is 28.
    return (dpValue * scale + 0.5f).toInt()
}

fun Context.callPhone(phone: String) {
    // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
    // needed; NEW_TASK lets this run from a non-Activity context.
    val intent = Intent(Intent.ACTION_DIAL)
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    val data = Uri.parse("tel:$phone")
    intent.data = data
    startActivity(intent)
}

/**
 * double保留两位小数
 */
fun doubleScale2(value: Double): Double {
    // Going through the decimal string avoids the binary value of the double: 2.675 becomes 2.68,
    // whereas BigDecimal(2.675) would hold 2.67499... and round to 2.67.
    return BigDecimal(value.toString()).setScale(2, RoundingMode.HALF_UP)
        .toDouble()
}

/**
 * 匹配手机号规则
 */

fun isMobileNO(mobiles: String): Boolean {
    // The whole string must be 11 digits: 1, then one of 3, 5, 6, 7, 8 or 9, then nine more
    // digits. "13800000000" passes; a "+86" prefix or spaces fail.
    val telRegex = "[1][356789]\\d{9}"
    if (TextUtils.isEmpty(mobiles)) return false
    else return mobiles.matches(telRegex.toRegex())
}


fun getDateFormatGson(): Gson {
    // Gson that parses Date fields with DateDeserializer; all other types use Gson defaults.
    return GsonBuilder()
        .registerTypeAdapter(Date::class.java, DateDeserializer())
        .create()
}

fun isEventRegistered(any: Any): Boolean {
    // Lets callers check the default bus before register or unregister, which EventBus rejects
    // when repeated.
    return EventBus.getDefault().isRegistered(any)
}

/**
 * 获取下载目录路径
 */
fun getDownloadDirPath(): String {
    // Builds a "qbs" folder at the root of external storage.
    val downloadFile = File(Environment.getExternalStorageDirectory(), "qbs")
    // mkdirs returns false when the directory already exists; createNewFile then finds the path
    // taken and leaves it unchanged.
    if (!downloadFile.mkdirs()) {
        downloadFile.createNewFile()
    }
    return downloadFile.absolutePath
}

/**
 * 字节数转换为 B/KB/MB/GB
 */
fun byteToMB(size: Long): String {
    // Units are powers of 1024: 1572864 gives "1.5 MB" and 157286400 gives "150 MB", since values
    // above 100 drop the decimal.
    val kb: Long = 1024
    val mb = kb * 1024
    val gb = kb * mb
    return if (size >= gb) {
        String.format("%.1f GB", size.toFloat() / gb)
    } else if (size >= mb) {
        val f = size.toFloat() / mb
        String.format(if (f > 100) "%.0f MB" else "%.1f MB", f)
    } else if (size > 1024) {
        val f = size.toFloat() / 1024
        String.format(if (f > 100) "%.0f KB" else "%.1f KB", f)
    } else {
        // String.format uses the default locale, so other branches may show a comma as the decimal
        // separator.
        String.format("%d B", size)
    }
}


/**
 * Shared by toBD09 and fromBD09 to scale the small sine and cosine corrections.
 */
val x_pi: Double = Math.PI * 3000.0 / 180.0

/**
 * 火星坐标系 (GCJ-02) 转百度坐标
 * @param gg
 */
fun toBD09(gg: LatLng): LatLng {
    // Longitude is x and latitude y; the point is turned into polar radius and angle, each nudged
    // by a small periodic term, then shifted by fixed offsets.
    val x = gg.longitude
    val y = gg.latitude
    val z = Math.sqrt(x * x.toDouble() + y * y.toDouble()) + 0.00002 * Math.sin(y * x_pi)
    val theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi)
    val latLng: LatLng
    val lat = z * Math.sin(theta) + 0.006
    val lng = z * Math.cos(theta) + 0.0065
    latLng = LatLng(lat, lng)
    return latLng
}

/**
 * 百度坐标转火星坐标
 *  @param bd
 */
fun fromBD09(bd: LatLng): LatLng {
    val latLng: LatLng
    // Mirrors toBD09 in reverse order: the offsets are removed first, then the corrections are
    // applied with opposite signs.
    val x = bd.longitude - 0.0065
    val y = bd.latitude - 0.006
    val z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi)
    val theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi)
    val gg_lng = z * Math.cos(theta)
    val gg_lat = z * Math.sin(theta)
    latLng = LatLng(gg_lat, gg_lng)
    return latLng
}

/**
 * 启动百度地图导航到终点
 */
fun Activity.startBaiduMapNavi(endPoint_: LatLng, endName: String) {
    try {
        // The Baidu map intent takes BD-09 coordinates, so the point is converted first.
        val endPoint = toBD09(endPoint_)
        val latLngEnd = "${endPoint.latitude},${endPoint.longitude}"
        // The intent: URI sets the bdapp scheme and Baidu map package, so only that app can handle
        // it; if none can, startActivity throws the ActivityNotFoundException caught below.
        val intentBaiduMap =
            android.content.Intent.getIntent(
                "intent://map/direction?" +
                        "destination=latlng:" + latLngEnd + "|name:" + endName +
                        "&mode=driving" +
                        "&src=某某公司#Intent;" +
                        "scheme=bdapp;" +
                        "package=com.baidu.BaiduMap;end"
            )
        startActivity(intentBaiduMap)
    } catch (e: URISyntaxException) {
        // A malformed intent URI, for example from characters in endName, lands here and shows a
        // toast.
        e.printStackTrace()
        toast("地址解析错误")
    } catch (e: android.content.ActivityNotFoundException) {
        // Thrown when no installed app accepts the intent.
        e.printStackTrace()
        toast("您尚未安装百度地图app或app版本过低")
    }

}

/**
 * 启动百度地图
 */

fun Activity.startBaiduMapNavi(
    starPoint_: LatLng,
    endPoint_: LatLng,
    startName: String,
    endName: String
) {
    try {
        // Both ends go through toBD09, unlike the AMap variant, which passes points unchanged.
        val starPoint = toBD09(starPoint_)
        val startLatLng = "${starPoint.latitude},${starPoint.longitude}"
        val endPoint = toBD09(endPoint_)
        val endLatLng = "${endPoint.latitude},${endPoint.longitude}"
        // Uses transit mode, while the single-destination variant asks for driving.
        val intentBaiduMap =
            android.content.Intent.getIntent(
                "intent://map/direction?" +
                        "origin=latlng:" + startLatLng + "|name:" + startName + //起点
                        "&destination=latlng:" + endLatLng + "|name:" + endName + //终点
                        "&mode=transit" +
                        "&src=某某公司#Intent;" +
                        "scheme=bdapp;" +
                        "package=com.baidu.BaiduMap;end"
            )
        startActivity(intentBaiduMap)
    } catch (e: URISyntaxException) {
        e.printStackTrace()
        toast("地址解析错误")
    } catch (e: android.content.ActivityNotFoundException) {
        e.printStackTrace()
        toast("您尚未安装百度地图app或app版本过低")
    }

}


/**
 * 启动高德地图导航到终点
 */
fun Activity.startGaoDeNavi(endPoint: LatLng, endName: String) {
    // Checks the package first because this variant does not catch ActivityNotFoundException.
    if (!isInstalled("com.autonavi.minimap")) {
        Toast.makeText(this, "请先下载安装高德地图客户端", Toast.LENGTH_SHORT).show()
        return
    }
    // Coordinates are passed as received, without the toBD09 step the Baidu variants apply.
    val sb = java.lang.StringBuffer("androidamap://route?sourceApplication=")
    sb.append("amap")
        .append("&dlat=").append(endPoint.latitude)
        .append("&dlon=").append(endPoint.longitude)
        .append("&dname=").append(endName)
        .append("&dev=").append(0)
        .append("&t=").append(0)
    val intent = Intent("android.intent.action.VIEW", Uri.parse(sb.toString()))
    // setPackage limits the VIEW intent to the AMap app.
    intent.setPackage("com.autonavi.minimap")
    startActivity(intent)

}

/**
 * 启动高德地图
 */

fun Activity.startGaoDeNavi(
    startPoint: LatLng,
    endPoint: LatLng,
    startName: String,
    endName: String
) {
    if (!isInstalled("com.autonavi.minimap")) {
        Toast.makeText(this, "请先下载安装高德地图客户端", Toast.LENGTH_SHORT).show()
        return
    }
    val sb = java.lang.StringBuffer("androidamap://route?sourceApplication=")
    // Adds start coordinates and name before the destination; the remaining parameters match the
    // single-destination variant.
    sb.append("amap").append("&slat=").append(startPoint.latitude)
        .append("&slon=").append(startPoint.longitude)
        .append("&dlat=").append(endPoint.latitude)
        .append("&dlon=").append(endPoint.longitude)
        .append("&sname=").append(startName)
        .append("&dname=").append(endName)
        .append("&dev=").append(0)
        .append("&t=").append(0)
    val intent = Intent("android.intent.action.VIEW", Uri.parse(sb.toString()))
    intent.setPackage("com.autonavi.minimap")
    startActivity(intent)
}

/**
 * Whether package is installed
 *
 * @param packageName The name of the package
 * @return true or false
 */
fun Context.isInstalled(packageName: String): Boolean {
    // Scans the full installed list; on Android 11 and later it only holds packages visible to
    // this app under the platform's package visibility rules.
    val installedPackages = packageManager.getInstalledPackages(0)
    if (installedPackages != null) {
        for (info in installedPackages) {
            if (info.packageName == packageName) {
                return true
            }
        }
    }
    return false
}

/**
 * Checks 15- or 18-character ID numbers by pattern, and for 18 characters also by check character.
 */
fun isIDNumber(IDNumber: String?): Boolean {
    //parameters are null or empty, return false;
    if (IDNumber == null || "" == IDNumber) {
        return false
    }
    //This is a regular expression represents 15 or 18 ID number
    val regularExpression =
        "(^[1-9]\\d{5}(18|19|20)\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$)|" + "(^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}$)"
    // Both patterns need a nonzero first digit, a month 01 to 12 and a day like 01 to 31; the
    // 18-character form also needs a 18, 19 or 20 century and lets the last character be X or x.
    return if (IDNumber.matches(regularExpression.toRegex())) {
        //18位时按前17位加权计算并校验最后一位
        if (IDNumber.length == 18) {
            try {
                val arrCH = IDNumber.toCharArray()
                val arrInt = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
                val arrValCH = arrayOf("1", "0", "X", "9", "8", "7", "6", "5", "4", "3", "2")
                var nTemp = 0
                // Each of the first 17 digits is multiplied by its weight and summed.
                for (i in 0..16) {
                    nTemp += arrCH[i].toString().toInt() * arrInt[i]
                }
                // The sum modulo 11 picks the expected check character: a sum of 189 gives 189 %
                // 11 = 2, so the last character must be X; comparison ignores case.
                return if (arrCH[17].toString().uppercase() == arrValCH[nTemp % 11].uppercase()) {
                    true
                } else {
                    System.out.println(
                        "身份证最后一位:"
                                + arrCH[17].toString().uppercase()
                                + "错误,正确的应该是:"
                                + arrValCH[nTemp % 11].uppercase()
                    )
                    false
                }
            } catch (e: Exception) {
                e.printStackTrace()
                System.out.println("异常:$IDNumber")
                return false
            }
        }
        // A 15-character number that matches the pattern returns true with no check character
        // test.
        true
    } else {
        false
    }
}

/**
判断字符串是否含有特殊字符
 */

fun isSpecialChar(str: String): Boolean {
    // Covers ASCII and full-width punctuation plus space, underscore, newline, carriage return and
    // tab.
    val regEx =
        "[ _`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]|\n|\r|\t"
    val p = Pattern.compile(regEx)
    val m = p.matcher(str)
    // find() returns true on any single match anywhere, so "ab c" is special because of the space;
    // an empty string gives false.
    return m.find()
}

/**
 *  用于判断字符串是否全为中文,含非中文字符返回false
 * @param str
 * @return
 */
fun isChineseStr(str: String): Boolean {
    // Stays true only if every char is in U+4E00 to U+9FA5; an empty string gives true because the
    // loop never runs.
    var flag = true
    //建立一个匹配所有of中文字符的模式
    val p = Pattern.compile("[\u4E00-\u9FA5]")
    val chars = str.toCharArray()
    for (aChar in chars) {
        //使用指定模式来匹配指定字符
        val m = p.matcher(aChar.toString())
        // Each UTF-16 char is tested alone, so characters outside the BMP fail as separate
        // surrogate halves.
        if (!(m.matches())) {
            flag = false
            break
        }
    }
    return flag
}

/**
判断时间大小
 * @endString: 结束时间
 * @starTime: 开始时间
 * @return: 是否开始时间小于结束时间
 */
fun compareTwoTime(starTime: String, endString: String): Boolean {
    loge("starTime: $starTime endString: $endString")
    // Both times are parsed at minute precision in the default time zone.
    val df = SimpleDateFormat("yyyy-MM-dd HH:mm")
    var flag = false
    try {
        val start = df.parse(starTime)
        val end = df.parse(endString)
        val temp = end.time - start.time
        // Only a strictly later end counts: equal times or a reversed order give false.
        if (temp > 0) {
            flag = true
        }
    } catch (e: ParseException) {
        // Unparseable input is logged and the result stays false.
        e.printStackTrace()
    }
    return flag
}

/**
 * okhttp log
 */
fun getHttpLoggingInterceptor(): HttpLoggingInterceptor {
    val loggingInterceptor = HttpLoggingInterceptor()
    // BODY level logs request and response lines, headers and full bodies.
    loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
    return loggingInterceptor
}

/**
 * 获取视频缩略图
 */
fun getVideoThumb(path: String): Bitmap {
    // The retriever is released in finally, so it is freed even when setDataSource throws for a
    // bad path; that exception still reaches the caller.
    val media = MediaMetadataRetriever()
    try {
        media.setDataSource(path)
        return media.frameAtTime
    } finally {
        media.release()
    }
}

fun View.setSafeListener(action: () -> Unit) {
    // lastClick lives in this call's closure, so each view has its own timer; the first click
    // always passes because the interval from 0 is large.
    var lastClick = 0L
    val listener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            // 距上次点击不足500ms时忽略本次点击
            val interval = System.currentTimeMillis() - lastClick
            // The time is updated on every click, even ignored ones, so taps less than 500 ms
            // apart keep being dropped until the user pauses.
            lastClick = System.currentTimeMillis()
            if (interval < 500) {
                return
            }
            action()
        }
    }
    setOnClickListener(listener)

}


/**
 *
 * 将View保存成图片
 *
 * param
 *
 * view
 * 需要转换成图片的View对象
 * */

fun AppCompatActivity.viewSaveToImage(
    title: String,
    view: View,
    func: (path: String) -> Unit = {}
) {
    // Nothing runs until the permission answer arrives; a denied permission skips the save and the
    // callback entirely.
    RxPermissions(this)
        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        .subscribe { granted ->
            if (granted) {
                view.isDrawingCacheEnabled = true
                view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH)
                view.setDrawingCacheBackgroundColor(Color.WHITE)
                // 把一个View转换成图片
                val cachebmp = loadBitmapFromView(view)
                var path = ""

                try {
                    if (Environment.getExternalStorageState()
                            .equals(Environment.MEDIA_MOUNTED)
                    ) {
                        // Writes title.png at the root of external storage, replacing any file of
                        // that name.
                        val file = File(
                            Environment.getExternalStorageDirectory(),
                            "${title}.png"
                        )
                        // If opening the stream throws, path is still empty when the outer catch
                        // runs.
                        val fos = FileOutputStream(file)
                        path = file.absolutePath
                        try {
                            // PNG output at quality 90; close only runs if compress and flush
                            // succeed.
                            cachebmp.compress(
                                Bitmap.CompressFormat.PNG,
                                90,
                                fos
                            )
                            fos.flush()
                            fos.close()

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    } else {
                        // Sends control to the outer catch, leaving path empty.
                        throw Exception("创建文件失败!")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // The toast and the callback both run even after a failure, with an empty path in
                // that case.
                toast("保存完成 -> $path")

                view.destroyDrawingCache()
                func(path)
            }

        }

}

fun AppCompatActivity.viewSaveToPhoto(view: View, func: () -> Unit = {}) {
    RxPermissions(this)
        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        .subscribe { granted ->
            if (granted) {
                view.isDrawingCacheEnabled = true
                view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH)
                view.setDrawingCacheBackgroundColor(Color.WHITE)
                // 把一个View转换成图片
                val cachebmp = loadBitmapFromView(view)
                // Inserts the bitmap into the media store with fixed title and description; the
                // returned URI is not checked and func runs either way.
                MediaStore.Images.Media.insertImage(
                    contentResolver,
                    cachebmp,
                    "示例应用",
                    "二维码分享"
                )

                view.destroyDrawingCache()
                func()
            }

        }


}


fun BaseFragment.viewSaveToImage(
    title: String,
    view: View,
    func: () -> Unit = {}
) {
    // Same flow as the Activity viewSaveToImage, with the permission requested through this
    // fragment.
    RxPermissions(this)
        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        .subscribe { granted ->
            if (granted) {
                view.isDrawingCacheEnabled = true
                view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH)
                view.setDrawingCacheBackgroundColor(Color.WHITE)
                // 把一个View转换成图片
                val cachebmp = loadBitmapFromView(view)
                var path = ""

                try {
                    if (Environment.getExternalStorageState()
                            .equals(Environment.MEDIA_MOUNTED)
                    ) {
                        val file = File(
                            Environment.getExternalStorageDirectory(),
                            "${title}.png"
                        )
                        val fos = FileOutputStream(file)
                        path = file.absolutePath
                        try {
                            cachebmp.compress(
                                Bitmap.CompressFormat.PNG,
                                90,
                                fos
                            )
                            fos.flush()
                            fos.close()

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    } else {
                        throw Exception("创建文件失败!")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // The toast is skipped when the fragment is no longer attached to an activity.
                this.activity?.toast("保存完成 -> $path")

                view.destroyDrawingCache()
                // Unlike the Activity variant, the callback does not receive the path.
                func()
            }
        }
}


fun loadBitmapFromView(v: View): Bitmap {
    val w = v.width
    val h = v.height
    // Uses the view's current size; a view not yet laid out has width or height 0, and
    // createBitmap throws IllegalArgumentException.
    val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
    var c = Canvas(bmp)
    // The white fill comes before drawing, so areas the view leaves transparent end up white.
    c.drawColor(Color.WHITE) /* 这行代码是处理生成的图片背景变成透明色 */
    /** 如果不设置canvas画布为白色，则生成透明 */
    v.draw(c)
    return bmp
}

/**
 * @param i 状态栏颜色
 * 设置状态栏颜色，并根据颜色深浅设置状态栏的文字颜色，API23以下无效
 */
fun AppCompatActivity.setStatusBar(i:Int) {
    // Does nothing below API 23, where the light status bar flag is unavailable.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = i
        if(isColorDark(i)){//深色
            // The flags are assigned, not combined, so any other system UI flags on the decor view
            // are cleared.
            window.decorView.systemUiVisibility =View.SYSTEM_UI_FLAG_VISIBLE//字体改为白色，默认是黑色

        }else{
            window.decorView.systemUiVisibility =View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }
}

fun isColorDark(color: Int): Boolean {
    // Darkness is 1 minus the weighted brightness: pure red gives 1 - 76.2/255, about 0.70, so
    // dark; mid grey 128 gives about 0.498, so light.
    val darkness: Double =
        1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(
            color
        )) / 255
    return darkness >= 0.5
}

/**
 * 注册事件
 */
fun AppCompatActivity.registerEvent() {
    // The guard matters because EventBus throws when the same subscriber registers twice.
    if (!EventBus.getDefault().isRegistered(this)) {
        EventBus.getDefault().register(this)
    }
}

fun AppCompatActivity.unregisterEvent() {
    // Unregistering only when registered keeps repeated or unmatched calls harmless.
    if (EventBus.getDefault().isRegistered(this)) {
        EventBus.getDefault().unregister(this)
    }
}

/**
 * 获取当前APP版本
 */
fun AppCompatActivity.getVersionName(): String {
    // Reads this app's own package info with no extra flags.
    val info: PackageInfo = this.packageManager.getPackageInfo(this.packageName, 0)
    return info.versionName

}

/**
 * 初始化微信SDK
 */
fun AppCompatActivity.wxInit(): IWXAPI {
    // 通过WXAPIFactory，创建一个IWXAPI接口类
    val wxapi: IWXAPI = WXAPIFactory.createWXAPI(
        this,
        Constant.WECHAT_APP_ID
    )
    // 将上述appID注册到你的应用中，微信号用以验证你的调用
    wxapi.registerApp(Constant.WECHAT_APP_ID)

    // Return this registered instance to wechatPay and the WeChat share helpers as their iwxapi.
    return wxapi
}

/**
 * 固定竖屏；8.0及以上使用透明主题时重置屏幕方向，避免崩溃
 */
fun AppCompatActivity.fix8Crash() {
    // Portrait is requested first; on API 26 and later with a translucent or floating theme, the
    // orientation stored in the activity's info is then reset by reflection.
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isTranslucentOrFloating(this)) {
        fixOrientation(this)
    }
}


/**
 * 检查当前Activity是否为透明或浮动主题
 */
fun isTranslucentOrFloating(activity: Activity): Boolean {
    var isTranslucentOrFloating = false
    try {
        // Reads the internal Window styleable array and calls the hidden
        // ActivityInfo.isTranslucentOrFloating; any reflection failure is caught and reported as
        // false.
        val styleableRes = Class.forName("com.android.internal.R\$styleable")
            .getField("Window").get(null) as IntArray
        val ta: TypedArray = activity.obtainStyledAttributes(styleableRes)
        val m = ActivityInfo::class.java.getMethod(
            "isTranslucentOrFloating",
            TypedArray::class.java
        )
        m.setAccessible(true)
        isTranslucentOrFloating = m.invoke(null, ta) as Boolean
        m.setAccessible(false)
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return isTranslucentOrFloating
}

/**
 * 通过反射将Activity的屏幕方向设为未指定
 */
fun fixOrientation(activity: Activity): Boolean {
    try {
        // Writes the private mActivityInfo field; returns true only when the reflection calls all
        // succeed.
        val field = Activity::class.java.getDeclaredField("mActivityInfo")
        field.setAccessible(true)
        val o: ActivityInfo = field.get(activity) as ActivityInfo
        o.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        field.setAccessible(false)
        return true
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return false
}

/**
 * 手机号中间四位替换为****
 */
fun formatMobile(mobile: String): String {
    // Keeps characters 0 to 2 and 7 to 10: "13812345678" becomes "138****5678". Input shorter than
    // 11 characters throws StringIndexOutOfBoundsException, and anything past 11 is dropped.
    return mobile.substring(0, 3) + "****" + mobile.substring(7, 11)
}

/**
 * 秒数格式化为 mm:ss 或 HH:mm:ss
 */
fun formatSeconds(seconds: Long): String {
    // Zero or negative gives "00:00"; 45 gives "00:45", 125 gives "02:05" and 3725 gives
    // "01:02:05".
    return if (seconds <= 0) {
        "00:00"
    } else if (seconds < 60) {
        String.format(Locale.getDefault(), "00:%02d", seconds % 60)
    } else if (seconds < 3600) {
        String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60)
    } else {
        String.format(
            Locale.getDefault(),
            "%02d:%02d:%02d",
            seconds / 3600,
            seconds % 3600 / 60,
            seconds % 60
        )
    }
}

/**
 * 初始化沉浸式状态栏
 */
fun Activity.initSystemBar(statusBarDarkFont: Boolean = true, titleBar: View? = null) {
    // keyboardEnable lets ImmersionBar adjust the layout for the soft keyboard; titleBar, when
    // given, is padded below the status bar.
    val bar = ImmersionBar.with(this)
        .statusBarDarkFont(statusBarDarkFont)
        .keyboardEnable(true)
    if (titleBar != null) {
        bar.titleBar(titleBar)
    }
    // Nothing is applied until init runs.
    bar.init()
}

fun Fragment.initSystemBar(statusBarDarkFont: Boolean = true, titleBar: View? = null) {
    val bar = ImmersionBar.with(this)
        .statusBarDarkFont(statusBarDarkFont)
        .keyboardEnable(true)
    if (titleBar != null) {
        bar.titleBar(titleBar)
    }
    bar.init()
}

/**
 * 复制到剪贴板
 */
fun Activity.clip(content: String) {
    val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    // The clip carries the fixed label "Label"; a success toast always follows.
    cm.setPrimaryClip(ClipData.newPlainText("Label", content))
    toast("复制成功")
}

/**
 * 启动协程请求，结果非空时回调onSuccess，异常时回调onError
 */
fun <T> CoroutineScope.rxLaunch(init: CoroutineBuilder<T>.() -> Unit) {
    // init runs first so the builder's callbacks are set before the coroutine starts.
    val result = CoroutineBuilder<T>()
    result.init()
    // Exceptions reaching this handler go to onError, if set; cancellation exceptions are not
    // delivered to handlers.
    val exceptionHandler = CoroutineExceptionHandler { _, exception ->
        result.onError?.invoke(exception)
    }
    launch(exceptionHandler) {
        val res = result.onRequest?.invoke()
        // onSuccess is skipped when onRequest is unset or returns null.
        if (res != null) {
            result.onSuccess?.invoke(res)
        }
    }
}

/**
 * 关闭软键盘
 */
fun Activity.closeSoftKeyInput() {
    // Hides only when some view has focus, since its window token is needed.
    if(currentFocus!=null){
        val imm: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(currentFocus!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }
}

/**
 * 通过context唤醒软键盘
 */
fun Activity.showSoftKeyInput(editText: EditText) {
    // Shows the keyboard for editText, but only when some view in the activity already has focus.
    if(currentFocus!=null){
        val imm: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(editText, 0)
    }

}

/**
 * 切换键盘开关模式
 */
fun Activity.toggleSoftInput() {
    val imm: InputMethodManager =
        getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Flips the current keyboard state; calling it twice restores it.
    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
}

/**
 * 切换键盘开关模式
 */
fun Fragment.toggleSoftInput() {
    val imm: InputMethodManager =
        activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // activity!! throws if the fragment is detached.
    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
}

/**
 * 关闭软键盘
 */
fun Fragment.closeSoftKeyInput() {
    // Every activity access uses !!, so calling this on a detached fragment throws.
    if(activity!!.currentFocus!=null){
        val imm: InputMethodManager =
            activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(
            activity!!.currentFocus!!.windowToken,
            InputMethodManager.HIDE_NOT_ALWAYS
        )
    }
}

fun subZeroAndDot(s: String):String{
    var str = s
    // Only strings with a dot after the first character are trimmed, so "100" keeps its zeros and
    // ".50" is returned unchanged.
    return if (s.indexOf(".") > 0) {
        // The lazy match is anchored at the end, so all trailing zeros go: "1.500" becomes "1.5"
        // and "2.000" becomes "2.".
        str = str.replace("0+?$".toRegex(), "")//去掉多余的0
        // Removes a dot left at the end, turning "2." into "2".
        str = str.replace("[.]$".toRegex(), "")//如最后一位是.则去掉
        str
    } else s
}

/**
 * 获取空列表
 */
fun <T> getEmptyList(): MutableList<T> {
    // Returns a new list on each call, so callers may add to it freely.
    return mutableListOf<T>()
}


fun Context.showPhotoSelector(camera: () -> Unit, photo: () -> Unit) {

    // The layout must contain TextViews with ids camera and photo.
    AnyLayer.dialog(this)
        .contentView(R.layout.dialog_select_photo_layout)
        .backgroundResource(R.color.dialog_bg)
        .gravity(Gravity.BOTTOM)
        .contentAnimator(object : Layer.AnimatorCreator {
            override fun createInAnimator(target: View): Animator {
                return AnimatorHelper.createBottomInAnim(target)
            }

            override fun createOutAnimator(target: View): Animator {
                return AnimatorHelper.createBottomOutAnim(target)
            }
        })
        .bindData { layer ->
            layer.getView<TextView>(R.id.camera).setOnClickListener {
                // The callback runs before the dialog closes.
                camera()
                layer.dismiss()
            }
            layer.getView<TextView>(R.id.photo).setOnClickListener {
                photo()
                layer.dismiss()
            }
        }
        .show()

}

fun Context.getScreenWidth(): Int {
    // Width in pixels of the default display as reported by getMetrics.
    val metric = DisplayMetrics()
    val wm: WindowManager = this.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    wm.defaultDisplay.getMetrics(metric)
    return metric.widthPixels // 宽度（PX）
}

fun zoomImg(bm: Bitmap, newWidth: Int, newHeight: Int): Bitmap? {
    val width = bm.width
    val height = bm.height
    val matrix = Matrix()
    // Scale factors are target over source: 200x100 to 100x100 gives 0.5 horizontally and 1.0
    // vertically.
    matrix.postScale(newWidth / width.toFloat(), newHeight / height.toFloat())
    // filter true smooths the result; a new bitmap is returned and bm is left unchanged.
    return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true)
}

/**
 * fragment 跳转
 */
inline fun <reified T : Fragment> FragmentActivity.showFragment(replaceViewId: Int, init: (T) -> Unit = {

}):T {
    // Fragments are tagged with T's class name, so an existing instance is reused and
    // replaceViewId only matters the first time.
    this.supportFragmentManager.apply {
        val transaction = this.beginTransaction()
        var showFragment: Fragment? = this.findFragmentByTag(T::class.java.name)
        if (showFragment == null) {
            // newInstance needs a public no-argument constructor; without one it throws.
            showFragment = T::class.java.newInstance()
            showFragment?.let { transaction.add(replaceViewId, it, T::class.java.name) }
        }
        // Every other fragment in this manager is hidden, including ones in other containers.
        this.fragments
                .filter { it != showFragment }
                .forEach {
                    transaction.hide(it)
                }
        showFragment?.let { transaction.show(it) }
        // commitAllowingStateLoss does not throw after state is saved, and
        // executePendingTransactions applies it now, so the fragment is added before init runs.
        transaction.commitAllowingStateLoss()
        this.executePendingTransactions()
        init.invoke(showFragment as T)
        return showFragment
    }


}

/**
 * fragment里面跳转到fragment
 */
inline fun <reified T : Fragment> Fragment.showFragment(
    replaceViewId: Int,
    init: (T) -> Unit = {

    }
):T {
    // Same as the activity version, but in childFragmentManager, so the tag lookup is scoped to
    // this fragment's children.
    this.childFragmentManager.apply {
        val transaction = this.beginTransaction()
        var showFragment: Fragment? = this.findFragmentByTag(T::class.java.name)
        if (showFragment == null) {
            showFragment = T::class.java.newInstance()
            showFragment?.let { transaction.add(replaceViewId, it, T::class.java.name) }
        }

        this.fragments
                .filter { it != showFragment }
                .forEach {
                    transaction.hide(it)
                }
        showFragment?.let { transaction.show(it) }
        transaction.commitAllowingStateLoss()
        this.executePendingTransactions()
        init.invoke(showFragment as T)
        return showFragment as T
    }

}

/**
 * 根据类名获取已添加的fragment
 */
inline fun <reified T : Fragment> FragmentActivity.getFragment(init: (T?) -> Unit = { }):T? {

    // Lookup only, with no transaction; init and the return value get null when no fragment with
    // T's class name tag exists.
    this.supportFragmentManager.apply {
        val showFragment: Fragment? = this.findFragmentByTag(T::class.java.name)
        init.invoke(showFragment as T?)
        return showFragment
    }


}

/**
* 根据类名获取已添加的子fragment
*/
inline fun <reified T : Fragment> Fragment.getFragment(init: (T?) -> Unit = {

}):T? {
    // Searches only this fragment's child fragments.
    this.childFragmentManager.apply {
        val showFragment: Fragment? = this.findFragmentByTag(T::class.java.name)
        init.invoke(showFragment as T?)
        return showFragment
    }

}

/**
 * fragment里面跳转到fragment
 */
inline fun <reified T : Fragment> Fragment.showParamsFragment(
        bundle: Bundle,
        replaceViewId: Int,
        init: (T) -> Unit = { }
):T {
    this.childFragmentManager.apply {
        val transaction = this.beginTransaction()
        var showFragment: Fragment? = this.findFragmentByTag(T::class.java.name)
        if (showFragment == null) {
            showFragment = T::class.java.newInstance()
            showFragment?.let { transaction.add(replaceViewId, it, T::class.java.name) }
        }
        // Arguments are replaced on every call, also for an existing fragment; setting them on an
        // added fragment throws once its state has been saved.
        showFragment?.arguments = bundle
        this.fragments
                .filter { it != showFragment }
                .forEach {
                    transaction.hide(it)
                }
        showFragment?.let { transaction.show(it) }
        transaction.commitAllowingStateLoss()
        this.executePendingTransactions()
        init.invoke(showFragment as T)
        return showFragment as T
    }

}

/**
 * 显示选择时间的dialog
 * determineListener 回调时间
 */

fun Activity.showTimeSelector(dayList: List<String>, determineListener: (String) -> Unit) {
    // The dialog listeners write these indices, and the confirm button reads them.
    var day = 0
    var hour = 8
    var minute = 30
    val hourList = mutableListOf<String>()
    val minuteList = mutableListOf<String>()


    (1..24).forEach {
        // The list runs 01 to 23 and then 00, so index i shows hour (i + 1) mod 24; the preset
        // index 8 shows 09.
        if (it < 10) {
            hourList.add("0$it")
        } else if (it < 24) {
            hourList.add(it.toString())
        } else {
            hourList.add("00")
        }
    }
    (0 until 60).forEach {
        // Minutes 00 to 59 at their own index, so the preset 30 shows 30.
        if (it < 10) {
            minuteList.add("0$it")
        } else {
            minuteList.add("$it")
        }
    }
    AnyLayer.dialog(this)
        .contentView(R.layout.dialog_three_wheel)
        .backgroundResource(R.color.dialog_bg)
        .gravity(Gravity.BOTTOM)
        .contentAnimator(object : Layer.AnimatorCreator {
            override fun createInAnimator(target: View): Animator {
                return AnimatorHelper.createBottomInAnim(target)
            }

            override fun createOutAnimator(target: View): Animator {
                return AnimatorHelper.createBottomOutAnim(target)
            }
        })
        .onClickToDismiss(R.id.cancel)
        .bindData { v ->
            val wheelView1: WheelView = v.getView(R.id.wheelView1)
            val wheelView2: WheelView = v.getView(R.id.wheelView2)
            val wheelView3: WheelView = v.getView(R.id.wheelView3)
            // The day wheel stops at its ends; hour and minute wheels wrap around.
            wheelView1.setCyclic(false)
            wheelView1.adapter = ArrayWheelAdapter(dayList)
            wheelView2.setCyclic(true)
            wheelView2.adapter = ArrayWheelAdapter(hourList)
            wheelView3.setCyclic(true)
            wheelView3.adapter = ArrayWheelAdapter(minuteList)
            // The day wheel is not preset; it starts at index 0, matching day = 0.
            wheelView2.currentItem = hour
            wheelView3.currentItem = minute
            wheelView1.setOnItemSelectedListener {
                day = it
            }
            wheelView2.setOnItemSelectedListener {
                hour = it
            }
            wheelView3.setOnItemSelectedListener {
                minute = it
            }
            v.getView<TextView>(R.id.determine).setOnClickListener {
                // Built from the last selected indices: with no scrolling this is dayList[0] plus
                // 09:30. An empty dayList throws here.
                determineListener("${dayList[day]} ${hourList[hour]}:${minuteList[minute]}")
                v.dismiss()
            }
        }
        .show()
}

/**
 * 获取从明天起一周7天的日期
 */
fun getWeekDay(): MutableList<String> {
    val calendar: Calendar = Calendar.getInstance()
    // Starts from tomorrow; the lenient Calendar rolls a day past the year's end into the next
    // year.
    var today: Int = calendar.get(Calendar.DAY_OF_YEAR) + 1
    val list = mutableListOf<String>()
    (0 until 7).forEach {
        // The first pass sets tomorrow; each later pass adds one day, giving seven consecutive
        // dates.
        if (it == 0) calendar.set(Calendar.DAY_OF_YEAR, today) else calendar.add(Calendar.DAY_OF_YEAR, 1)
        val dateString: String = SimpleDateFormat("yyyy-MM-dd").format(calendar.time)
        list.add(dateString)
    }
    return list
}

/**
 * 判断时间是否是现在时间的24小时内
 */

fun judge24(date1: String): Boolean {
    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm")
    val date2 = sdf.parse(date1)
    val date3 = Date(System.currentTimeMillis())
    val diff: Long = date2.time - date3.time
    // Hours from now to the parsed time, with fractions.
    val hours = (diff * 1.0) / (1000 * 60 * 60)
    // Any past time also returns true because its difference is negative; 30 hours ahead returns
    // false.
    return hours <= 24
}

fun Context.showBottomDialog(layoutId: Int, func: (v: Layer) -> Unit) {

    // Shared bottom-sheet setup; func gets the layer to bind views and handle dismissal.
    AnyLayer.dialog(this)
            .contentView(layoutId)
            .backgroundResource(R.color.dialog_bg)
            .gravity(Gravity.BOTTOM)
            .contentAnimator(object : Layer.AnimatorCreator {
                override fun createInAnimator(target: View): Animator {
                    return AnimatorHelper.createBottomInAnim(target)
                }

                override fun createOutAnimator(target: View): Animator {
                    return AnimatorHelper.createBottomOutAnim(target)
                }
            })
            .bindData { v ->
                func.invoke(v)
            }
            .show()
}

/**
 * 毫秒转换时分秒 转换格式**′**′**
 */
fun ms2HMS(ms: Long): String {
    var HH: String
    var mm: String
    var ss: String
    // Milliseconds are cut to whole seconds, then split into hours, minutes and seconds.
    val total = ms/1000
    val hour = total / 3600

    val minute = total % 3600 / 60

    val second = total % 60

    // Hours do not wrap at 24: 90000000 ms gives 25′00′00, while 3723000 ms gives 01′02′03.
    HH=hour.toString()
    if (hour < 10) {
        HH = "0$HH"
    }

    mm=minute.toString()
    if (minute < 10) {
        mm = "0$mm"
    }

    ss=second.toString()
    if (second < 10) {
        ss = "0$ss"
    }

    var timer: String
    timer = HH+"′"+mm+"′"+ss
    return  timer
}

fun getFontSize(level: Int): Int {
    // Levels 1 to 5 give 13 to 21 in steps of 2; any other level gives 23.
    var font = 23
    when (level) {
        1 -> font = 13
        2 -> font = 15
        3 -> font = 17
        4 -> font = 19
        5 -> font = 21
        else -> font = 23
    }
    return font
}

/**
 * 数字转选项字母
 */
fun numToLetter(index: Int): String {
    var optionStr:String
    // Indexes 0 to 4 give A to E; every other value, negative ones included, gives F.
    optionStr = when (index) {
        0->"A"
        1->"B"
        2->"C"
        3->"D"
        4->"E"
        else->"F"
    }
    return optionStr
}
