package com.valtabex.android.common.utils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

object RxTimeHelper {

    /**
     * 倒计时：每秒在主线程发出剩余秒数，time, time-1 ... 0
     */
    @JvmStatic
    fun countdown(time: Int): Observable<Int> {
        val count = if (time < 0) 0 else time
        return Observable.interval(0, 1, TimeUnit.SECONDS)
            .take(count + 1L)
            .map { count - it.toInt() }
            .observeOn(AndroidSchedulers.mainThread())
    }
}
