// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2): asks Android for permissions through a headless fragment and emits whether all were granted.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

class RxPermissions private constructor(private val host: () -> Pair<android.content.Context, FragmentManager>) {
    constructor(activity: FragmentActivity) : this({ activity to activity.supportFragmentManager })
    constructor(fragment: Fragment) : this({ fragment.requireContext() to fragment.childFragmentManager })

    fun request(vararg permissions: String): Observable<Boolean> = Observable.create<Boolean> { emitter ->
        val (context, fm) = host()
        if (permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }) {
            emitter.onNext(true)
            emitter.onComplete()
            return@create
        }
        val fragment = fm.findFragmentByTag(TAG) as? RequestFragment
            ?: RequestFragment().also { fm.beginTransaction().add(it, TAG).commitNowAllowingStateLoss() }
        fragment.ask(arrayOf(*permissions)) { granted ->
            emitter.onNext(granted)
            emitter.onComplete()
        }
    }.subscribeOn(AndroidSchedulers.mainThread())

    class RequestFragment : Fragment() {
        private var pending: ((Boolean) -> Unit)? = null
        private val launcher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
            val callback = pending
            pending = null
            callback?.invoke(result.isNotEmpty() && result.values.all { it })
        }

        internal fun ask(permissions: Array<String>, callback: (Boolean) -> Unit) {
            pending = callback
            launcher.launch(permissions)
        }
    }

    private companion object {
        const val TAG = "RxPermissions"
    }
}
