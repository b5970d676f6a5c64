// Stands in for AlphaPlayer's player controller (library not served here); a stand-in that renders
// nothing: start() checks the video file, then reports start and end to the IPlayerAction and the
// outcome to the IMonitor.
package com.ss.ugc.android.alpha_player

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import com.ss.ugc.android.alpha_player.model.ScaleType
import java.io.File

class PlayerController(context: Context, owner: LifecycleOwner) {
    private val handler = Handler(Looper.getMainLooper())
    private var playerAction: IPlayerAction? = null
    private var monitor: IMonitor? = null

    fun setPlayerAction(action: IPlayerAction) { playerAction = action }

    fun setMonitor(monitor: IMonitor) { this.monitor = monitor }

    fun attachAlphaView(parent: ViewGroup) {}

    fun detachAlphaView(parent: ViewGroup) {}

    fun start(path: String, scaleType: ScaleType) {
        if (!File(path).isFile) {
            monitor?.monitor(false, "play", 0, 0, "file not found: $path")
            return
        }
        monitor?.monitor(true, "play", 0, 0, "")
        playerAction?.onVideoSizeChanged(0, 0, scaleType)
        playerAction?.startAction()
        handler.post { playerAction?.endAction() }
    }

    fun release() {
        handler.removeCallbacksAndMessages(null)
        playerAction = null
        monitor = null
    }
}
