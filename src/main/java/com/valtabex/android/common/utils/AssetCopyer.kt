package com.valtabex.android.common.utils

import android.content.Context
import java.io.File

/**
 * 拷贝 assets 目录下的文件
 */
object AssetCopyer {

    /**
     * 把 assets/[assetDir] 下的文件拷贝到 [destDir]
     */
    @JvmStatic
    fun doCopy(context: Context, assetDir: String, destDir: String) {
        val names = context.assets.list(assetDir) ?: return
        val dir = File(destDir)
        if (!dir.exists()) dir.mkdirs()
        for (name in names) {
            context.assets.open("$assetDir/$name").use { input ->
                File(dir, name).outputStream().use { output -> input.copyTo(output) }
            }
        }
    }
}
