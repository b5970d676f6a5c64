/*
 * Scans a QR code with a ZXingView and returns the decoded text to the caller. onCreate registers
 * this activity as the scan delegate, starts recognition and wires a Switch to the flashlight.
 * onStart opens the camera preview and scan frame, onStop closes them, and onDestroy releases the
 * view. The first successful decode is sent back with RESULT_OK under QRCODE_CODE and the activity
 * finishes. A camera open error shows a toast and finishes without setting a result.
 */
package com.valtabex.android.common.scan

import android.app.Activity
import android.os.Bundle
import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.bingoogolapple.qrcode.zxing.ZXingView
import com.valtabex.android.common.R
import com.valtabex.android.common.base.BaseActionBarActivity
import splitties.toast.toast
import android.widget.Switch

class QRCodeActivity : BaseActionBarActivity(), QRCodeView.Delegate {
    companion object {
        /**
         * Request code for callers that launch this screen for a result; this class never reads
         * it.
         */
        val QRCODE_REQUEST = 3
        val QRCODE_CODE = "code"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qr_code)
        setActionBarTitle("二维码扫描")
        // Registers this activity to receive onScanQRCodeSuccess and the other scan callbacks.
        findViewById<ZXingView>(R.id.qr_code_view).setDelegate(this)
        findViewById<ZXingView>(R.id.qr_code_view).startSpot()
        // The Switch state maps directly to the flashlight: checked opens it, unchecked closes it.
        findViewById<Switch>(R.id.flashlight).setOnCheckedChangeListener { _, b ->
            if (b) {
                findViewById<ZXingView>(R.id.qr_code_view).openFlashlight()
            } else {
                findViewById<ZXingView>(R.id.qr_code_view).closeFlashlight()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        findViewById<ZXingView>(R.id.qr_code_view).startCamera() // 打开摄像头开始预览，但是并未开始识别
        findViewById<ZXingView>(R.id.qr_code_view).showScanRect() // 显示扫描框
    }

    override fun onStop() {
        // The camera is stopped before super.onStop so the preview is shut while the view is still
        // attached.
        findViewById<ZXingView>(R.id.qr_code_view).stopCamera() // 关闭摄像头预览，并且隐藏扫描框
        super.onStop()
    }

    override fun onDestroy() {
        findViewById<ZXingView>(R.id.qr_code_view).onDestroy() // 销毁二维码扫描控件
        super.onDestroy()
    }

    override fun onScanQRCodeSuccess(result: String) {
        loge("扫码获得  ----->  $result")
        findViewById<ZXingView>(R.id.qr_code_view).startSpot()
        // putExtra returns the launching intent itself, so any extras the caller sent go back
        // along with the code.
        setResult(Activity.RESULT_OK, intent.putExtra(QRCODE_CODE, result))
        finish()
    }

    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {
    }

    override fun onScanQRCodeOpenCameraError() {
        toast("打开相机出错")
        finish()
    }
}
