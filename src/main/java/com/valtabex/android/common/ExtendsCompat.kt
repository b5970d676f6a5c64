@file:JvmName("ExtendsCompat")

package com.valtabex.android.common

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.valtabex.android.common.event.EventMessage
import com.tencent.mm.opensdk.openapi.IWXAPI
import io.reactivex.disposables.Disposable
import okhttp3.MultipartBody
import okhttp3.RequestBody
import per.goweii.anylayer.Layer
import java.io.File
import java.util.Date

/*
 * ExtendsKt 中函数的另一种调用形式：扩展函数 <-> 以接收者为第一个参数的函数
 */

fun Any.toRequestBody(): RequestBody = toRequestBody(this)

fun Any.toJson(): String = toJson(this)

fun closeSoftKeyInput(activity: Activity) = activity.closeSoftKeyInput()

fun closeSoftKeyInput(fragment: Fragment) = fragment.closeSoftKeyInput()

fun dip2px(context: Context, dpValue: Float): Int = context.dip2px(dpValue)

fun localCache(context: Context, key: String, defaultValue: Any) = context.localCache(key, defaultValue)

fun <T> getLocalCache(context: Context, key: String, defaultValue: T): T = context.getLocalCache(key, defaultValue)

fun initSystemBar(activity: Activity, statusBarDarkFont: Boolean = true, titleBar: View? = null) =
    activity.initSystemBar(statusBarDarkFont, titleBar)

fun initSystemBar(fragment: Fragment, statusBarDarkFont: Boolean = true, titleBar: View? = null) =
    fragment.initSystemBar(statusBarDarkFont, titleBar)

fun Fragment.initSystemBar(view: View) = initSystemBar(true, view)

fun Fragment.initSystemBar(toolbar: ViewGroup) = initSystemBar(true, toolbar as View)

fun fix8Crash(activity: AppCompatActivity) = activity.fix8Crash()

fun loading(context: Context, show: Boolean) = context.loading(show)

fun loading(context: Context, show: Boolean, msg: String) = context.loading(show, msg)

fun shareWxMessage(
    activity: Activity,
    iwxapi: IWXAPI?,
    title: String,
    description: String,
    imgUrl: Any,
    webpageUrl: String,
    shareType: Int
) = activity.shareWxMessage(iwxapi, title, description, imgUrl, webpageUrl, shareType)

fun registerEvent(activity: AppCompatActivity) = activity.registerEvent()

fun unregisterEvent(activity: AppCompatActivity) = activity.unregisterEvent()

fun getVersionName(activity: AppCompatActivity): String = activity.getVersionName()

fun wxInit(activity: AppCompatActivity): IWXAPI = activity.wxInit()

fun aliPay(activity: Activity, it: String): Disposable = activity.aliPay(it)

fun getScreenWidth(context: Context): Int = context.getScreenWidth()

fun showPhotoSelector(context: Context, onTakePhoto: () -> Unit, onPickPhoto: () -> Unit) =
    context.showPhotoSelector(onTakePhoto, onPickPhoto)

fun showBottomDialog(context: Context, layoutId: Int, func: (v: Layer) -> Unit) =
    context.showBottomDialog(layoutId, func)

@JvmName("isTranslucentOrFloatingExt")
fun Activity.isTranslucentOrFloating(): Boolean = isTranslucentOrFloating(this)

val Activity.isTranslucentOrFloating: Boolean
    @JvmName("isTranslucentOrFloatingOf") get() = isTranslucentOrFloating(this)

fun Any?.loadImage(view: ImageView) = loadImage(this, view)

fun String.getShortTime(): String = getShortTime(this)

val String.shortTime: String
    @JvmName("shortTimeOf") get() = getShortTime(this)

fun Long.getShortTime2(): String = getShortTime2(this)

fun Long.getShortTime3(): String = getShortTime3(this)

fun Int.getTimerList(): List<String> = getTimerList(this)

fun Long.formatSeconds(): String = formatSeconds(this)

fun Long.ms2HMS(): String = ms2HMS(this)

fun Int.numToLetter(): String = numToLetter(this)

fun String.isMobileNO(): Boolean = isMobileNO(this)

fun String.formatMobile(): String = formatMobile(this)

fun Date.formateDate(): String = formateDate(this)

fun String.getVideoThumb(): Bitmap = getVideoThumb(this)

fun Bitmap.zoomImg(newWidth: Int, newHeight: Int): Bitmap? = zoomImg(this, newWidth, newHeight)

fun View.loadBitmapFromView(): Bitmap = loadBitmapFromView(this)

fun File.fileToMultipartBodyPart(): MultipartBody.Part = fileToMultipartBodyPart(this)

fun IWXAPI?.shareWxBitmap(image: Bitmap, shareType: Int) = shareWxBitmap(this, image, shareType)

fun String.loge() = loge(this)

fun EventMessage.EventState.postEvent(any: Any) = postEvent(this, any)

fun formatSeconds(seconds: Int): String = formatSeconds(seconds.toLong())

@JvmName("formatSecondsOf")
fun Int.formatSeconds(): String = formatSeconds(this.toLong())
