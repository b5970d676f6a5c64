package com.valtabex.android.common

import android.app.Application

/**
 * Application 基类，保存全局实例
 */
open class AppApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        @JvmStatic
        lateinit var instance: AppApplication

        @JvmName("instanceOf")
        fun getInstance(): AppApplication = instance
    }
}
