/*
 * Gives activities a shared action-bar frame: onCreate installs it, and the overridden
 * setContentView puts each subclass layout into the frame's container. Protected setters fill the
 * title and the right-hand text or icon slot, and every click handler set here drops a click that
 * comes under 500 ms after the one before. Subclasses must set their content only after
 * super.onCreate, once the frame exists.
 */
package com.valtabex.android.common.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.valtabex.android.common.R
import com.valtabex.android.common.closeSoftKeyInput
import com.valtabex.android.common.utils.SystemBarHelper
import kotlinx.android.synthetic.main.activity_base_action_bar.*
import splitties.resources.color

open class BaseActionBarActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Calls the inherited setContentView directly, skipping this class's override, which would
        // add into a container that is not inflated yet.
        super.setContentView(R.layout.activity_base_action_bar)
        initActionBar()
    }

    // 将子类的布局放入容器中
    override fun setContentView(layoutResID: Int) {
        // With a null parent, the root's layout_ attributes are ignored and the view gets the
        // container's default params.
        val view = LayoutInflater.from(this).inflate(layoutResID, null)
        container_layout.addView(view)
    }

    private fun initActionBar() {
        SystemBarHelper.immersiveStatusBar(this, 0F)
        SystemBarHelper.setHeightAndPadding(this, toolbar)
        // 500毫秒内的重复点击忽略
        var lastClick = 0L
        back_layout.setOnClickListener {
            // lastClick starts at 0, so the first click passes; ignored clicks still update it, so
            // taps at 1000, 1400 and 1800 ms run only the first.
            val interval = System.currentTimeMillis() - lastClick
            lastClick = System.currentTimeMillis()
            if (interval < 500L) return@setOnClickListener
            //关闭软键盘
            closeSoftKeyInput(this)
            onBackPressed()
        }
    }

    fun setActionBarTitle(title: String) {
        action_bar_title.text = title
    }

    protected fun getActionBarTitle(): String {
        return action_bar_title.text.toString()
    }

    /**
     * Each call replaces rightText's listener and starts a fresh debounce time, so only the last
     * registered listener runs.
     */
    protected fun setConfirmButtonOnClickListener(text: String, listener: () -> Unit) {
        rightText.text = text
        // 500毫秒内的重复点击忽略
        var lastClick = 0L
        rightText.setOnClickListener {
            val interval = System.currentTimeMillis() - lastClick
            lastClick = System.currentTimeMillis()
            if (interval < 500L) return@setOnClickListener
            listener.invoke()
        }
    }

    protected fun setConfirmButtonOnClickListener(text: String, textColor: Int, listener: () -> Unit) {
        rightText.text = text
        // textColor is a color resource id, resolved to a color value by the splitties helper.
        rightText.setTextColor(rightText.color(textColor))
        // 500毫秒内的重复点击忽略
        var lastClick = 0L
        rightText.setOnClickListener {
            val interval = System.currentTimeMillis() - lastClick
            lastClick = System.currentTimeMillis()
            if (interval < 500L) return@setOnClickListener
            listener.invoke()
        }
    }

    protected fun setConfirmButtonOnClickListener(iconRes: Int, listener: () -> Unit) {
        rightIcon.setBackgroundResource(iconRes)
        // 500毫秒内的重复点击忽略
        var lastClick = 0L
        rightLayout.setOnClickListener {
            val interval = System.currentTimeMillis() - lastClick
            lastClick = System.currentTimeMillis()
            if (interval < 500L) return@setOnClickListener
            listener.invoke()
        }
    }

    /**
     * Works with setRight2OnClickListener as a swap: the text hides at once, and an icon tap shows
     * the text and hides the icon.
     */
    protected fun setRight1OnClickListener(iconRes: Int, listener: () -> Unit) {
        rightIcon.setBackgroundResource(iconRes)
        // 500毫秒内的重复点击忽略
        var lastClick = 0L
        rightLayout.setOnClickListener {
            val interval = System.currentTimeMillis() - lastClick
            lastClick = System.currentTimeMillis()
            if (interval < 500L) return@setOnClickListener
            listener.invoke()
            rightText.visibility = View.VISIBLE
            rightLayout.visibility = View.GONE
        }
        rightText.visibility = View.GONE
    }

    fun setRightTextVisibility(isShow: Boolean) {
        rightText.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    protected fun getRightText(): TextView {
        return rightText
    }

    /**
     * The reverse swap: a text tap runs the listener, then hides the text and shows the icon slot.
     */
    protected fun setRight2OnClickListener(text: String, textColor: Int, listener: () -> Unit) {
        rightText.text = text
        rightText.setTextColor(rightText.color(textColor))
        // 500毫秒内的重复点击忽略
        var lastClick = 0L
        rightText.setOnClickListener {
            val interval = System.currentTimeMillis() - lastClick
            lastClick = System.currentTimeMillis()
            if (interval < 500L) return@setOnClickListener
            listener.invoke()
            rightText.visibility = View.GONE
            rightLayout.visibility = View.VISIBLE
        }
    }

}
