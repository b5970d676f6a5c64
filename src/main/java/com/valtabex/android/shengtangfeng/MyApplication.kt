package com.valtabex.android.shengtangfeng

import android.content.Context
import com.danikula.videocache.HttpProxyCacheServer
import com.liulishuo.filedownloader.FileDownloader
import com.valtabex.android.common.AppApplication
import splitties.init.injectAsAppCtx

/**
 * The app's Application: splitties' appCtx, the file downloader and the video cache proxy.
 */
class MyApplication : AppApplication() {

    override fun onCreate() {
        super.onCreate()
        injectAsAppCtx()
        FileDownloader.setup(this)
    }

    companion object {
        private var proxy: HttpProxyCacheServer? = null

        /**
         * 视频缓存代理，首次使用时创建
         */
        @JvmStatic
        @Synchronized
        fun getProxy(context: Context): HttpProxyCacheServer =
            proxy ?: HttpProxyCacheServer.Builder(context).build().also { proxy = it }
    }
}
