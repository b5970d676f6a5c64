/*
 * A base activity that screens extend for shared startup, teardown, permissions, location, event
 * bus and payment helpers. onCreate builds the permission requester and the AMap client and
 * registers with EventBus, and onDestroy clears Rx subscriptions, cancels stored coroutine jobs,
 * destroys the client and unregisters. getPermissions asks for phone-state and camera, then
 * location, and after a one-second delay calls location(), which stores the city in Constant and
 * posts LOCATION_SUCCESS. wxInit must run before wxLogin or wxPay, because both force-unwrap
 * iwxapi.
 */
package com.valtabex.android.common.base

import android.Manifest
import android.app.Activity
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
import com.valtabex.android.common.initSystemBar
import com.valtabex.android.common.isTranslucentOrFloating
import com.valtabex.android.common.wechatPay
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.common.pay.WxConfig
import com.valtabex.android.common.utils.AndroidBottomSoftBar
import com.valtabex.android.common.utils.SystemBarHelper
import com.valtabex.android.common.utils.SystemUtil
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
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import splitties.toast.createToast

open class BaseActivity2: AppCompatActivity() {

    /**
     * Holds every subscription passed to addDisposable, so onDestroy can stop pending permission
     * or payment streams together.
     */
    private val mCompositeDisposable = CompositeDisposable()

    /**
     * One option object is shared: initLocationClient sets its base values and location() turns on
     * one-shot mode, which then stays set for later calls.
     */
    private val mClientOption = AMapLocationClientOption()
    /**
     * GlobalScope jobs are not tied to the lifecycle, so each one is stored here for onDestroy to
     * cancel. Finished jobs are never removed before then.
     */
    private val jobs = mutableListOf<Job>()

    /**
     * Assigned in onCreate, so calling location() or getPermissions() earlier throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var mRxPermissions: RxPermissions
    /**
     * Non-null only between initLocationClient in onCreate and onDestroy. location() force-unwraps
     * it and must be called inside that window.
     */
    private var mLocationClient: AMapLocationClient? = null

    // 微信
    protected var iwxapi: IWXAPI? = null

    /**
     * listener 接收位置信息
     */
    fun location(listener: (AMapLocation?) -> Unit) {
        // RxPermissions emits a single true only when both permissions are granted. On false,
        // nothing starts and the listener is never called.
        val disposable: Disposable = mRxPermissions
                .request(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe { granted: Boolean ->
                    loge("定位权限 -> $granted")
                    if (granted) {
                        //单次定位
                        mClientOption.isOnceLocation = true
                        mClientOption.isOnceLocationLatest = true
                        //设置定位参数
                        mLocationClient!!.setLocationOption(mClientOption)
                        //启动定位
                        mLocationClient!!.startLocation()
                        mLocationClient!!.setLocationListener { location: AMapLocation? ->
                            listener(location)
                        }
                    }
                }
        // Tracked so a permission result arriving after onDestroy is disposed instead of reaching
        // the nulled client.
        addDisposable(disposable)
    }

    /**
     * Order matters: the client must exist before any location() call, and registerEvent lets
     * subclass overrides of onEventMessage receive posts from the moment the screen is created.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        fix8Crash(this)
        super.onCreate(savedInstanceState)
        mRxPermissions = RxPermissions(this)
        initSystemBar(this)
        ActivityCollector.addActivity(this)
        lifecycle.addObserver(AppLifecycleObserver())
        initLocationClient()
        registerEvent()
    }

    /**
     * If the video player consumes the back press, for example by leaving fullscreen, the activity
     * stays. Otherwise it finishes and every video is released.
     */
    override fun onBackPressed() {
        if (Jzvd.backPress()) {
            return
        }
        super.onBackPressed()
        Jzvd.releaseAllVideos()
    }

    /**
     * True if any of the four permissions is still denied but askable.
     * shouldShowRequestPermissionRationale is false both for never-asked and for "don't ask again"
     * permissions.
     */
    private fun canAskPermissionsAgain(): Boolean = listOf(
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    ).any { ActivityCompat.shouldShowRequestPermissionRationale(this, it) }

    protected fun getPermissions() {
        // If both are granted, IMEI and model are recorded and the location request decides the
        // result. If not, phone-state is asked again alone. For example, if camera is denied and
        // phone-state is then granted, granted is true even though location was never requested
        // here.
        val disposable = mRxPermissions.request(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA).flatMap { b: Boolean ->
            if (b) {
                Constant.IMEI = SystemUtil.getIMEI(this)
                Constant.MODEL = SystemUtil.getSystemModel()
                return@flatMap mRxPermissions.request(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                )
            }
            mRxPermissions.request(Manifest.permission.READ_PHONE_STATE)
        }.subscribe { granted: Boolean ->
            if (granted) {
                // Runs on the default dispatcher. location() switches its own callback to the main
                // thread.
                addJob(GlobalScope.launch {
                    delay(1000)
                    location {
                        loge("当前定位城市 -> ${it?.city}")
                        // Falls back to a fixed city name when the fix or its city is null.
                        // LOCATION_SUCCESS is posted in either case.
                        Constant.CITY_NAME =  it?.city ?: "临沂市"
                        postEvent(EventMessage.EventState.LOCATION_SUCCESS,"")
                    }
                })


            } else {
                // On denial this re-asks after a second while a denied permission can still be
                // asked; otherwise it stops, as it does when onDestroy cancels the stored jobs.
                addJob(GlobalScope.launch(Dispatchers.Main) {
                    // Runs on Main because a toast needs the UI thread.
                    createToast(this@BaseActivity2,"请允许好题库获取定位、相机、手机识别码等相关权限，好题库仅在正常流程中使用",Toast.LENGTH_SHORT).show()
                    delay(1000)
                    if (canAskPermissionsAgain()) {
                        getPermissions()
                    }
                })
            }
        }
        addDisposable(disposable)
    }

    override fun setRequestedOrientation(requestedOrientation: Int) {
        // On API 26 and above, a translucent or floating activity ignores the orientation request
        // entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isTranslucentOrFloating(this)) {
            return
        }
        super.setRequestedOrientation(requestedOrientation)
    }

    protected fun assistActivity(view: View, activity: Activity) {
        AndroidBottomSoftBar.assistActivity(view, activity)
    }
    protected fun setStatusBar(view: View) {
        // Makes the status bar fully transparent (alpha 0f), then pads the given view by the bar
        // height so content does not sit under it.
        SystemBarHelper.immersiveStatusBar(this, 0f)
        SystemBarHelper.setHeightAndPadding(this, view)
        SystemBarHelper.setStatusBarDarkMode(this)
    }

    /**
     * The 10000 ms interval only applies in continuous mode; location() switches to one-shot.
     * Cache is disabled so each request gets a fresh fix, with a 60000 ms network timeout.
     */
    private fun initLocationClient() {
        mLocationClient = AMapLocationClient(applicationContext)
        mClientOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        //设置定位间隔,单位毫秒
        mClientOption.interval = 10000
        //设置返回地址信息
        mClientOption.isNeedAddress = true
        //设置网络请求超时时间
        mClientOption.httpTimeOut = 60000
        mClientOption.isLocationCacheEnable = false
    }

    protected fun setStatusBarDarkMode() {
        SystemBarHelper.setStatusBarDarkMode(this)
    }

    /**
     * @param isDark 状态栏字体颜色  : true 白色  false 深色
     */
    protected fun setStatusBarMode(isDark: Boolean) {
        // Below API 23 the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val window = window
            // The system-bar-background flag ends up set and the translucent flag ends up cleared. Assigning
            // systemUiVisibility below replaces all existing UI flags, not just the
            // light-status-bar bit.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            // false sets the light-status-bar flag, which gives dark icons; true writes 0, which
            // clears every UI visibility flag.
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
     * Subscriptions are disposed before the client is nulled, so no pending grant can reach its
     * force-unwrap.
     */
    override fun onDestroy() {
        super.onDestroy()
        mCompositeDisposable.clear()
        jobs.forEach {
            it.cancel()
        }
        mLocationClient?.onDestroy()
        mLocationClient = null
        unregisterEvent()
    }

    protected fun loge(msg: String) {
        // The tag is the runtime subclass name, so logs show the concrete screen.
        Log.e(javaClass.simpleName, msg)
    }

    protected fun logi(msg: String) {
        Log.i(javaClass.simpleName, msg)
    }

    protected fun registerEvent() {
        // The guard avoids EventBus throwing when the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
    }

    protected fun unregisterEvent() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
    }

    /**
     * Empty by default for subclasses to override. Its annotation also ensures the class has a
     * subscriber method, which EventBus register requires.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEventMessage(message: EventMessage) {
       //EventBus接收处理事件
    }

    protected fun postEvent(state: EventMessage.EventState, event: Any) {
        EventBus.getDefault().post(EventMessage(state, event))
    }

    /**
     * 微信相关
     * 微信登录 支付
     */
    protected fun wxInit() {
        // Registers the app ID with WeChat; later login and pay requests use this instance.
        iwxapi = WXAPIFactory.createWXAPI(this, Constant.WECHAT_APP_ID)
        iwxapi!!.registerApp(Constant.WECHAT_APP_ID)
    }

    protected fun wxLogin() {
        val req = SendAuth.Req()
        // Asks WeChat for user-info authorization; the result arrives outside this activity.
        req.scope = "snsapi_userinfo"
        iwxapi!!.sendReq(req)
    }

    protected fun wxPay(wxConfig: WxConfig) {
        wechatPay(iwxapi!!,wxConfig)
    }

    /**
     * 支付宝支付
     */
    protected fun alipay(payJson: String) {
        // Tracked so an unfinished Alipay flow is disposed in onDestroy.
        addDisposable(aliPay(this,payJson))
    }

}
