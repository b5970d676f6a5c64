/*
 * Implements every drawer callback with an empty body, so registering it meets the listener
 * interface without reacting to sliding, opening, closing or state changes.
 */
package com.valtabex.android.shengtangfeng.ui

import android.view.View
import androidx.drawerlayout.widget.DrawerLayout

class DrawerStateListener : DrawerLayout.DrawerListener {
    override fun onDrawerStateChanged(newState: Int) {

    }

    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {

    }

    override fun onDrawerClosed(drawerView: View) {

    }

    override fun onDrawerOpened(drawerView: View) {
    }
}
