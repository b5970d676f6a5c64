/*
 * Serves as a base for fragments, gathering lifecycle cleanup, screen-size adaptation, event bus
 * registration, loading dialogs, shared-preference access and WeChat setup. Rx disposables added
 * through addDisposable and coroutine jobs added through addJob or dismissLoading are kept in two
 * containers and released together in onDestroy, which also unregisters the fragment from
 * EventBus. Subclasses that want events call registerEvent and override onEventMessage, and those
 * that use iwxapi must call wxInit first. Helpers that need a context go through
 * applicationContext, so they work only while the fragment is attached.
 */
package com.valtabex.android.common.base

import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.Fragment
import com.valtabex.android.common.Constant
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.common.utils.AndroidBottomSoftBar
import com.valtabex.android.common.utils.SPUtils
import com.maning.mndialoglibrary.MProgressDialog
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import me.jessyan.autosize.AutoSizeConfig
import me.jessyan.autosize.internal.CustomAdapt
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Objects

/**
 * Implements CustomAdapt so AutoSize scales this fragment from its own values, the two overrides
 * below, instead of the global setting.
 */
open class BaseFragment : Fragment, CustomAdapt {

    /**
     * Holds every Rx subscription passed to addDisposable; onDestroy clears it, which disposes the
     * contents but leaves the container usable.
     */
    protected var mCompositeDisposable = CompositeDisposable()
    /**
     * Unset until wxInit runs, so reading it earlier throws UninitializedPropertyAccessException.
     */
    protected lateinit var iwxapi: IWXAPI
    /**
     * Reflects the last visibility hint; isPrepared below is never set in this class, and lazyLoad
     * reads both flags.
     */
    protected var isVisibled = false
    protected var isPrepared = false

    constructor() : super()
    constructor(layoutRes: Int) : super(layoutRes)

    /**
     * Throws NullPointerException while the fragment is detached, because context is null then.
     */
    protected val applicationContext: Context
        get() = Objects.requireNonNull<Context>(context).applicationContext

    /**
     * Jobs from addJob and dismissLoading, all cancelled in onDestroy.
     */
    private val jobList = mutableListOf<Job>()

    override fun onResume() {
        super.onResume()
        // Turns on AutoSize's per-fragment adaptation again on every resume, so the CustomAdapt
        // values below apply.
        AutoSizeConfig.getInstance().setCustomFragment(true)
    }

    /**
     * With isBaseOnWidth false, 667 dp is mapped to the full screen height.
     */
    override fun getSizeInDp(): Float = 667f
    override fun isBaseOnWidth(): Boolean = false

    /**
     * A true hint records visibility and then runs lazyLoad; a false hint only clears the flag.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (userVisibleHint) {
            isVisibled = true
            lazyLoad()
        } else {
            isVisibled = false
        }
    }

    /**
     * Returns at once unless isPrepared is true and isVisibled is false; nothing follows the
     * guard, so overriding subclasses supply the work.
     */
    protected open fun lazyLoad() {
        if (!isPrepared || isVisibled) {
            return
        }

    }

    protected fun wxInit() {
        iwxapi = WXAPIFactory.createWXAPI(applicationContext, Constant.WECHAT_APP_ID)
        iwxapi.registerApp(Constant.WECHAT_APP_ID)
    }

    override fun onDestroy() {
        super.onDestroy()
        mCompositeDisposable.clear()
        unregisterEvent()
        jobList.forEach {
            it.cancel()
        }
    }

    protected fun setStatusBarMode(isDark: Boolean) {
        // The light status bar flag exists only from API 23 (M), so older devices are left
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val window = requireActivity().window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            if (!isDark) {
                // Replaces all systemUiVisibility flags rather than adding one: isDark false gives
                // dark icons for a light bar, true clears every flag.
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                window.decorView.systemUiVisibility = 0
            }
        }
    }

    fun loge(msg: String) {
        Log.e(this.javaClass.simpleName, msg)
    }

    protected fun logi(msg: String) {
        Log.i(this.javaClass.simpleName, msg)
    }

    protected fun registerEvent() {
        // Checking first keeps EventBus from throwing on a second registration of the same object.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    protected fun unregisterEvent() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }


    open
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMessage(message: EventMessage) {

    }

    fun addDisposable(disposable: Disposable) {
        mCompositeDisposable.add(disposable)
    }

    protected fun loading(show: Boolean) {
        if (show) {
            MProgressDialog.showProgress(activity)
        } else {
            MProgressDialog.dismissProgress()
        }
    }

    protected fun dismissLoading() {
        // runBlocking waits for the launched child, so the dismissal has finished and the job is
        // already complete when it is added.
        jobList.add(runBlocking {
            launch {
                MProgressDialog.dismissProgress()
            }
        })
    }


    protected fun loading(show: Boolean, msg: String) {
        if (show) {
            MProgressDialog.showProgress(activity, msg)
        } else {
            MProgressDialog.dismissProgress()
        }
    }

    protected fun addJob(job: Job) {
        jobList.add(job)
    }

    /**
     * Stores the given value under key; the parameter is written, not used as a fallback.
     */
    fun localCache(key: String, defaultValue: Any) {
        SPUtils.put(applicationContext, key, defaultValue)
    }

    protected fun <T> getLocalCache(key: String, defaultValue: T): T {
        // The cast is unchecked, so T must match the type stored under key.
        return SPUtils.get(applicationContext, key, defaultValue) as T
    }

    protected fun assistActivity(view: View) {
        AndroidBottomSoftBar.assistActivity(view, activity)
    }

    protected fun startActivity(cls:Class<*>){
        val intent = Intent(applicationContext,cls)
        // NEW_TASK is needed because the activity is started from the application context, not
        // from an activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        applicationContext.startActivity(intent)
    }
}
