/*
 * Base activity that the app's screens extend. onCreate applies fix8Crash, creates RxPermissions,
 * adds the screen to ActivityCollector, attaches an AppLifecycleObserver, configures the AMap
 * location client and registers on EventBus. Subclasses call helpers for the
 * permission-then-location chain, which writes Constant.CITY_NAME and posts LOCATION_SUCCESS, and
 * for WeChat login or pay, Alipay, status bar styling and swipe-back. Rx disposables and coroutine
 * Jobs go into shared collections that onDestroy releases, along with the location client and the
 * EventBus registration. wxInit must run before wxLogin or wxPay, and location() needs the client
 * that onCreate builds.
 */
package com.valtabex.android.common.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import cn.jzvd.Jzvd
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.valtabex.android.common.ActivityCollector
import com.valtabex.android.common.AppLifecycleObserver
import com.valtabex.android.common.Constant
import com.valtabex.android.common.aliPay
import com.valtabex.android.common.fix8Crash
import com.valtabex.android.common.isTranslucentOrFloating
import com.valtabex.android.common.wechatPay
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.common.pay.WxConfig
import com.valtabex.android.common.utils.AndroidBottomSoftBar
import com.valtabex.android.common.utils.SystemBarHelper
import com.valtabex.android.common.utils.SystemUtil
import com.gw.swipeback.SwipeBackLayout
import com.gw.swipeback.WxSwipeBackLayout
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import me.jessyan.autosize.internal.CustomAdapt
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import splitties.toast.createToast

open class BaseActivity : AppCompatActivity(), CustomAdapt {
    /**
     * Built in initLocationClient during onCreate; location() dereferences it with !!, so it
     * throws if called before onCreate.
     */
    private var mLocationClient: AMapLocationClient? = null
    /**
     * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    protected lateinit var mRxPermissions: RxPermissions
    //事件处理
    private var mCompositeDisposable = CompositeDisposable()
    /**
     * Only wxInit assigns this; wxLogin and wxPay use !! and throw a NullPointerException if
     * wxInit was not called first.
     */
    var iwxapi: IWXAPI? = null
        protected set
    /**
     * Shared option object: initLocationClient sets mode, interval, address, timeout and cache,
     * and every location() call sets the once-location flags on top of those.
     */
    private val mClientOption = AMapLocationClientOption()
    /**
     * Jobs accumulate here until onDestroy cancels them; nothing removes finished ones.
     */
    private val jobs = arrayListOf<Job>()
    /**
     * Requests both location permissions and, if granted, runs a single AMap fix and passes each
     * result to listener; if denied, listener is never called. Each call replaces the previous
     * listener, and the subscription has no error handler.
     */
    fun location(listener: (AMapLocation?) -> Unit) {
        val disposable = mRxPermissions.request(
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { t ->
                loge("定位权限 -> $t")
                // RxPermissions emits true only when every requested permission is granted.
                if (t) {
                    //通过高德地图定位
                    mClientOption.isOnceLocation = true
                    mClientOption.isOnceLocationLatest = true
                    loge("定位是否为空->" + (mLocationClient == null))
                    mLocationClient!!.setLocationOption(mClientOption)
                    // Stopping first makes an already running request restart with the freshly set
                    // options.
                    mLocationClient!!.stopLocation()
                    mLocationClient!!.startLocation()
                    loge("开始定位")
                    mLocationClient!!.setLocationListener {
                        loge("定位成功" + it.address)
                        listener.invoke(it)
                    }
                }

            }
        addDisposable(disposable)
    }

    /**
     * True when either the GPS or the network provider is enabled, so one available source is
     * enough.
     */
    open fun isLocServiceEnable(): Boolean {
        val locationManager: LocationManager =
            getSystemService(Context.LOCATION_SERVICE) as LocationManager
        //gps方式定位
        val gpsProvider: Boolean = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        //网络方式定位
        val networkProvider: Boolean =
            locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        return gpsProvider || networkProvider
    }

    /**
     * fix8Crash runs before super.onCreate, and initLocationClient must come before any location()
     * call.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        fix8Crash(this)
        super.onCreate(savedInstanceState)
        mRxPermissions = RxPermissions(this)
        //加入到activity管理栈中
        ActivityCollector.addActivity(this)
        lifecycle.addObserver(AppLifecycleObserver())
        initLocationClient()
        registerEvent()
    }

    override fun onBackPressed() {
        // backPress returns true when the video player handled the key itself, in which case the
        // activity stays open.
        if (Jzvd.backPress()) {
            return
        }
        // 释放所有
        Jzvd.releaseAllVideos()
        super.onBackPressed()
    }

    /**
     * shouldShowRequestPermissionRationale is false for permissions that were never asked, are
     * granted or are permanently denied, so this is true only while at least one of the four can
     * still be requested.
     */
    private fun canAskPermissionsAgain(): Boolean = listOf(
        android.Manifest.permission.READ_PHONE_STATE,
        android.Manifest.permission.CAMERA,
        android.Manifest.permission.ACCESS_FINE_LOCATION,
        android.Manifest.permission.ACCESS_COARSE_LOCATION
    ).any { ActivityCompat.shouldShowRequestPermissionRationale(this, it) }

    /**
     * Asks for phone state and camera. If both are granted, it stores the IMEI and model in
     * Constant and then asks for location; otherwise it asks for phone state alone. The final
     * boolean comes from that second request: true starts location after a 1 s delay, and false
     * shows a toast and may retry.
     */
    protected fun getPermissions() {
        val disposable = mRxPermissions.request(
            android.Manifest.permission.READ_PHONE_STATE,
            android.Manifest.permission.CAMERA
        ).flatMap {
            if (it) {
                val imei = SystemUtil.getIMEI(this)
                Constant.IMEI = imei
                Constant.MODEL = SystemUtil.getSystemModel()
                mRxPermissions.request(
                    android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION
                )
            } else {
                mRxPermissions.request(
                    android.Manifest.permission.READ_PHONE_STATE
                )
            }
        }.subscribe {
            if (it) {
                // GlobalScope.launch without a dispatcher runs on Dispatchers.Default; location()
                // then moves its result to the main thread itself.
                addJob(GlobalScope.launch {
                    delay(1000)
                    location { location ->
                        loge("当前定位城市 -> ${location?.city}")
                        // Falls back to a fixed city when the result or its city is null, so
                        // CITY_NAME is never set to null.
                        Constant.CITY_NAME = location?.city ?: "临沂市"
                        postEvent(EventMessage.EventState.LOCATION_SUCCESS, "")
                    }
                })
            } else {
                //没有权限
                addJob(GlobalScope.launch(Dispatchers.Main) {
                    // Runs on Dispatchers.Main because a toast must be shown from the UI thread.
                    createToast(
                        this@BaseActivity,
                        "请允许好题库获取定位、相机、手机识别码等相关权限，好题库仅在正常流程中使用",
                        Toast.LENGTH_SHORT
                    ).show()
                    delay(1000)
                    // Re-runs the whole permission chain after the toast and a 1 s pause. This
                    // repeats until granted, until every denied permission can no longer be asked,
                    // or until onDestroy cancels the job and clears the subscriptions.
                    if (canAskPermissionsAgain()) {
                        getPermissions()
                    }
                })
            }
        }
        addDisposable(disposable)
    }

    override fun setRequestedOrientation(requestedOrientation: Int) {
        // On Android O and later the platform can throw when a translucent or floating activity
        // requests a fixed orientation, so such requests are ignored there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isTranslucentOrFloating(this)) {
            return
        }
        super.setRequestedOrientation(requestedOrientation)
    }

    /**
     * 解决主界面UI会被底部软件盘顶起
     */
    protected fun assistActivity(view: View, activity: Activity) {
        AndroidBottomSoftBar.assistActivity(view, activity)
    }

    /**
     * Makes the status bar immersive with alpha 0, pads view by the status bar height, then
     * switches to dark status bar mode.
     */
    protected fun setStatusBar(view: View) {
        //设置状态栏颜色
        SystemBarHelper.immersiveStatusBar(this, 0f)
        SystemBarHelper.setHeightAndPadding(this, view)
        SystemBarHelper.setStatusBarDarkMode(this)
    }

    private fun initLocationClient() {
        // The privacy flags are set before the client is constructed, in the order the AMap SDK
        // expects.
        AMapLocationClient.updatePrivacyShow(applicationContext, true, true)
        //设置用户已同意高德隐私政策
        AMapLocationClient.updatePrivacyAgree(applicationContext, true)
        //初始化定位
        mLocationClient = AMapLocationClient(applicationContext)
        //配置定位参数
        mClientOption.locationMode =
            AMapLocationClientOption.AMapLocationMode.Hight_Accuracy  //设置定位模式为高精度模式
        mClientOption.interval = 10000       //设置定位间隔，单位毫秒
        mClientOption.isNeedAddress = true                     //设置是否返回地址信息
        mClientOption.httpTimeOut = 60000L                  //设置网络请求超时时间
        mClientOption.isLocationCacheEnable = false           //设置是否使用缓存定位

    }

    protected fun setStatusBarDarkMode() {
        SystemBarHelper.setStatusBarDarkMode(this)
    }

    /**
     * Acts only on API 23 and later. isDark false sets the light-status-bar flag; true sets
     * visibility to 0. Both assign rather than combine, so any other systemUiVisibility flags are
     * lost.
     */
    protected fun setStatusBarMode(isDark: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val window = window
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS ends up on and FLAG_TRANSLUCENT_STATUS ends up off.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            if (!isDark) {
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                window.decorView.systemUiVisibility = 0
            }
        }
    }

    protected fun addDisposable(disposable: Disposable) {
        mCompositeDisposable.add(disposable)
    }

    protected fun addJob(job: Job) {
        jobs.add(job)
    }

    /**
     * clear() disposes every subscription but leaves the composite usable. Jobs are cancelled but
     * stay in the list.
     */
    override fun onDestroy() {
        super.onDestroy()
        mCompositeDisposable.clear()
        jobs.forEach {
            it.cancel()
        }
        mLocationClient?.stopLocation()
        mLocationClient?.onDestroy()
        unregisterEvent()
    }

    protected fun loge(msg: String) {
        // The tag is the runtime subclass name, so logs show the concrete screen.
        Log.e("${this.javaClass.simpleName}", msg)
    }

    protected fun logi(msg: String) {
        Log.i("${this.javaClass.simpleName}", msg)
    }

    protected fun registerEvent() {
        // EventBus throws if an object registers twice, so registration is guarded; onEventMessage
        // supplies the @Subscribe method that register requires.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    protected fun unregisterEvent() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * No-op by default; subclasses override it to react to posted messages, which are delivered on
     * the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEventMessage(message: EventMessage) {

    }

    fun postEvent(state: EventMessage.EventState, event: Any) {
        // Goes to the default bus, so every registered activity, including this one, receives it.
        EventBus.getDefault().post(EventMessage(state, event))
    }

    protected fun wxInit() {
        //注册到微信
        iwxapi = WXAPIFactory.createWXAPI(this, Constant.WECHAT_APP_ID)
        iwxapi!!.registerApp(Constant.WECHAT_APP_ID)
    }

    /**
     * 微信登录
     */
    protected fun wxLogin() {
        val req = SendAuth.Req()
        // snsapi_userinfo asks WeChat for a login authorization that includes user profile access.
        req.scope = "snsapi_userinfo"
        iwxapi!!.sendReq(req)
    }

    /**
     * 微信支付
     */
    protected fun wxPay(wxConfig: WxConfig) {
        wechatPay(iwxapi!!, wxConfig)
    }

    protected fun alipay(payJson: String) {
        // Tracked so the payment stream is disposed in onDestroy.
        addDisposable(aliPay(this, payJson))

    }


    /**
     * @param directionMode 滑动返回的方向
     */
    protected fun setSwipeBack(directionMode: Int, isSwipeFromEdge: Boolean) {
        SwipeBackLayout(this).apply {
            setDirectionMode(directionMode)
            setSwipeFromEdge(isSwipeFromEdge)
            // Mask alpha 180 of 255 dims the page underneath, and factor 0.5 is the swipe fraction
            // used for the back decision.
            setMaskAlpha(180)
            setSwipeBackFactor(0.5f)
            attachToActivity(this@BaseActivity)
        }
    }

    //微信那种半透明背景效果
    protected fun setWxSwipeBack() {
        val swipeBackLayout =
            if (Build.VERSION.SDK_INT == 18) SwipeBackLayout(this) else WxSwipeBackLayout(this)
        swipeBackLayout.setDirectionMode(1)
        swipeBackLayout.setSwipeFromEdge(true)
        swipeBackLayout.setMaskAlpha(180)
        swipeBackLayout.setSwipeBackFactor(0.5f)
        swipeBackLayout.attachToActivity(this)
    }

    /**
     * Overload taking a class. It starts from the application context, which requires
     * FLAG_ACTIVITY_NEW_TASK; assigning flags replaces any others.
     */
    protected fun startActivity(cls: Class<*>) {
        val intent = Intent(applicationContext, cls)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        applicationContext.startActivity(intent)
    }

    protected fun clearAllActivity() {
        ActivityCollector.finishAll()
    }

    override fun getSizeInDp(): Float {
        // With isBaseOnWidth false, AutoSize scales layouts as if the screen height were 667 dp.
        return 667f
    }

    override fun isBaseOnWidth(): Boolean {
        return false
    }
}
