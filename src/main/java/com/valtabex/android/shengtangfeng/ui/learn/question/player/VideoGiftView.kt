package com.valtabex.android.shengtangfeng.ui.learn.question.player

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import com.ss.ugc.android.alpha_player.IMonitor
import com.ss.ugc.android.alpha_player.IPlayerAction
import com.ss.ugc.android.alpha_player.PlayerController
import com.ss.ugc.android.alpha_player.model.ScaleType
import java.io.File

/**
 * 答题结果的礼物动画：播放 [startVideoGift] 目录下的 gold1.mp4 / gold2.mp4
 */
class VideoGiftView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var mPlayerController: PlayerController? = null

    fun initPlayerController(
        context: Context,
        owner: LifecycleOwner,
        playerAction: IPlayerAction,
        monitor: IMonitor
    ) {
        mPlayerController = PlayerController(context, owner).apply {
            setPlayerAction(playerAction)
            setMonitor(monitor)
        }
    }

    fun startVideoGift(type: Int, dirPath: String) {
        mPlayerController?.start(File(dirPath, "gold$type.mp4").path, ScaleType.ScaleAspectFitCenter)
    }

    fun attachView() {
        mPlayerController?.attachAlphaView(this)
    }

    fun detachView() {
        mPlayerController?.detachAlphaView(this)
    }

    fun releasePlayerController() {
        mPlayerController?.release()
        mPlayerController = null
    }
}
