/*
 * Shows a share card holding the user's avatar and a QR code for the app's share page, with
 * buttons to save the card or send it elsewhere. The theme and fix8Crash are applied before
 * super.onCreate. The QR bitmap is encoded on a worker thread and then posted back to the qrCode
 * view. The save and wx buttons render qrLayout into a bitmap at the moment of the tap. If a user
 * taps before encoding finishes, the capture has no QR code. The QQ and QQ-zone buttons send a
 * link share built from the same fixed texts, and each outcome is shown in a toast.
 */
package com.valtabex.android.shengtangfeng.ui.my.share

import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder
import com.valtabex.android.common.Constant
import com.valtabex.android.common.fix8Crash
import com.valtabex.android.common.isTranslucentOrFloating
import com.valtabex.android.common.loadBitmapFromView
import com.valtabex.android.common.loadImage
import com.valtabex.android.common.shareWxBitmap
import com.valtabex.android.common.viewSaveToPhoto
import com.valtabex.android.common.utils.SystemBarHelper
import com.valtabex.android.common.wxInit
import com.valtabex.android.shengtangfeng.App
import com.valtabex.android.shengtangfeng.R
import com.tencent.connect.share.QQShare
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import kotlinx.android.synthetic.main.activity_share_app.*
import kotlin.concurrent.thread
import splitties.toast.toast

class ShareAppActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Android applies a theme only if setTheme runs before super.onCreate builds the window.
        setTheme(R.style.AppTheme)
        fix8Crash()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_app)
        SystemBarHelper.immersiveStatusBar(this, 0f)
        back_layout.setOnClickListener {
            onBackPressed()
        }

        // The handle returned here is captured by both wx share listeners below.
        val iwxapi = wxInit()
        // Encoding a 500-pixel code with an embedded logo is kept off the main thread, and views
        // may only be touched on the UI thread, hence runOnUiThread.
        thread {
            val logo = BitmapFactory.decodeResource(resources, R.mipmap.logo)
            // The arguments are the content, the size in pixels, the foreground colour and a logo
            // drawn in the middle of the code.
            val bitmap = QRCodeEncoder.syncEncodeQRCode("https://api.app-share.example/h5/share/index.html?type=4", 500, resources.getColor(R.color.black), logo)
            runOnUiThread {
                bitmap.loadImage(qrCode)
            }

        }
        // If there is no login or no user, the safe-call chain yields null, and that null is still
        // passed to loadImage.
        App.loginEntity?.user?.headImage.loadImage(headImage)


        savePhoto.setOnClickListener {
            viewSaveToPhoto(qrLayout) {
                toast("已保存到相册")
            }
        }
        shareWx.setOnClickListener {
            // The bitmap is taken from the live layout on every tap, and the second argument (0
            // here, 1 below) is the only difference between the two wx buttons.
            iwxapi.shareWxBitmap(qrLayout.loadBitmapFromView(), 0)
        }
        shareWxCircle.setOnClickListener {
            iwxapi.shareWxBitmap(qrLayout.loadBitmapFromView(), 1)
        }

        shareQQ.setOnClickListener {
            val params = Bundle()
            params.putString(QQShare.SHARE_TO_QQ_TITLE, "快来下载盛唐风头条~")
            params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, "https://api.app-share.example/h5/share/index.html?type=4")
            params.putString(QQShare.SHARE_TO_QQ_SUMMARY, "看最新资讯，尽在盛唐风头条")
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, "http://public.app-share.example/assets/public/20200908/725533feb40045c48447f3a8b1c6afa5.png")
            params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "盛唐风头条")
            // A new Tencent instance is created on each tap, using the app id from Constant.
            val tencent = Tencent.createInstance(Constant.QQ_APP_ID, this)
            // Inside the object expression, `this` means the listener, so the toasts must use
            // this@ShareAppActivity to reach the activity.
            tencent.shareToQQ(this, params, object : IUiListener {
                override fun onComplete(p0: Any?) {
                    this@ShareAppActivity.toast("QQ分享成功")
                }

                override fun onCancel() {
                    this@ShareAppActivity.toast("QQ分享取消")
                }

                override fun onError(p0: UiError?) {
                    this@ShareAppActivity.toast("QQ分享失败")
                }

            })
        }

        shareQQZone.setOnClickListener {
            val params = Bundle()
            params.putString(QQShare.SHARE_TO_QQ_TITLE, "快来下载盛唐风头条~")
            params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, "https://api.app-share.example/h5/share/index.html?type=4")
            params.putString(QQShare.SHARE_TO_QQ_SUMMARY, "看最新资讯，尽在盛唐风头条")
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, "http://public.app-share.example/assets/public/20200908/725533feb40045c48447f3a8b1c6afa5.png")
            params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "盛唐风头条")
            // Apart from the toast texts, this extra int flag set to 1 is the only difference from
            // the plain QQ share handler.
            params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, 1)
            val tencent = Tencent.createInstance(Constant.QQ_APP_ID, this)
            tencent.shareToQQ(this, params, object : IUiListener {
                override fun onComplete(p0: Any?) {
                    this@ShareAppActivity.toast("QQ空间分享成功")
                }

                override fun onCancel() {
                    this@ShareAppActivity.toast("QQ空间分享取消")
                }

                override fun onError(p0: UiError?) {
                    this@ShareAppActivity.toast("QQ空间分享失败")
                }

            })
        }


    }

    /**
     * Every orientation request passes through here, including ones made by the framework or by
     * super.
     */
    override fun setRequestedOrientation(requestedOrientation: Int) {
        // Android 8.0 及以上的透明或浮动窗口不设置方向
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isTranslucentOrFloating()){
            return
        }
        super.setRequestedOrientation(requestedOrientation)
    }

}
