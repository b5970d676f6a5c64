/*
 * Stops playback when a list item holding the currently playing Jzvd player detaches from the
 * window, unless that player is in fullscreen.
 */
package com.valtabex.android.shengtangfeng.ui.tiktok

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.Jzvd
import com.valtabex.android.shengtangfeng.R

class VideoDetachListener : RecyclerView.OnChildAttachStateChangeListener {
    override fun onChildViewAttachedToWindow(view: View) {}
    override fun onChildViewDetachedFromWindow(view: View) {
        val videoplayer: Jzvd? = view.findViewById<Jzvd>(R.id.videoplayer)
        videoplayer?.run {
            // The item's data source must contain the current player's URL, so detaching an item
            // that shows some other video leaves playback running.
            if (Jzvd.CURRENT_JZVD != null && jzDataSource != null &&
                jzDataSource.containsTheUrl(Jzvd.CURRENT_JZVD.jzDataSource.currentUrl) &&
                Jzvd.CURRENT_JZVD != null && Jzvd.CURRENT_JZVD.screen != Jzvd.SCREEN_FULLSCREEN
            ) {
                Jzvd.releaseAllVideos()
            }
        }
    }
}
