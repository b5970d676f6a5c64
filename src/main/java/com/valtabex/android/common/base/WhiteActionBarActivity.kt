/*
 * Wraps each screen of a subclass in a shared white action bar layout: onCreate installs the frame
 * and wires the back button, and the overridden setContentView inflates the subclass layout into
 * the frame's container. The other helpers set the title and configure the right-hand slot, which
 * holds a text button and an icon button, each debounced so that clicks under 500 ms apart are
 * dropped. Subclasses must call setContentView and these helpers only after super.onCreate, since
 * the views they look up exist only after that.
 */
package com.valtabex.android.common.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.valtabex.android.common.R
import com.valtabex.android.common.closeSoftKeyInput
import com.valtabex.android.common.initSystemBar
import splitties.resources.color

open class WhiteActionBarActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Calls super so the frame goes through the framework's setContentView and not through the
        // override below.
        super.setContentView(R.layout.activity_white_action_bar)
        initActionBar()
    }

    override fun setContentView(layoutResID: Int) {
        // Inflating with a null parent drops the root's layout_ attributes; addView then gives the
        // view FrameLayout's default params.
        val view = LayoutInflater.from(this).inflate(layoutResID, null)
        findViewById<FrameLayout>(R.id.container_layout).addView(view)
    }

    private fun initActionBar() {
        initSystemBar(false,findViewById<ConstraintLayout>(R.id.toolbar))
        // Captured by this listener alone; starting at 0 lets the first click through.
        var lastClick = 0L
        findViewById<FrameLayout>(R.id.back_layout).setOnClickListener {
            // Ignore clicks within 500 ms of the previous one
            val interval = System.currentTimeMillis() - lastClick
            // The stamp moves even on ignored clicks, so taps at 1000, 1300 and 1700 ms run only
            // the first, and a tap at 2300 ms runs again.
            lastClick = System.currentTimeMillis()
            if (interval < 500L) return@setOnClickListener
            closeSoftKeyInput(this)
            onBackPressed()
        }
    }

    protected fun setActionBarTitle(title: String) {
        findViewById<TextView>(R.id.action_bar_title).text = title
    }

    /**
     * Sets the text button's label and replaces any earlier listener on it; each call starts a
     * fresh debounce timestamp.
     */
    protected fun setConfirmButtonOnClickListener(text: String, listener: () -> Unit) {
        findViewById<TextView>(R.id.rightText).text = text
        var lastClick = 0L
        findViewById<TextView>(R.id.rightText).setOnClickListener {
            val interval = System.currentTimeMillis() - lastClick
            lastClick = System.currentTimeMillis()
            if (interval < 500L) return@setOnClickListener
            listener()
        }
    }

    protected fun setConfirmButtonOnClickListener(text: String, textColor: Int, listener: () -> Unit) {
        findViewById<TextView>(R.id.rightText).text = text
        // textColor is a color resource id, resolved through the view's context.
        findViewById<TextView>(R.id.rightText).setTextColor(findViewById<TextView>(R.id.rightText).context.color(textColor))
        var lastClick = 0L
        findViewById<TextView>(R.id.rightText).setOnClickListener {
            val interval = System.currentTimeMillis() - lastClick
            lastClick = System.currentTimeMillis()
            if (interval < 500L) return@setOnClickListener
            listener()
        }
    }

    /**
     * Uses the same icon container as setRight1OnClickListener, so whichever is called last owns
     * the click.
     */
    protected fun setConfirmButtonOnClickListener(iconRes: Int, listener: () -> Unit) {
        findViewById<ImageView>(R.id.rightIcon).setBackgroundResource(iconRes)
        var lastClick = 0L
        findViewById<FrameLayout>(R.id.rightLayout).setOnClickListener {
            val interval = System.currentTimeMillis() - lastClick
            lastClick = System.currentTimeMillis()
            if (interval < 500L) return@setOnClickListener
            listener()
        }
    }


    /**
     * Pairs with setRight2OnClickListener to swap the two right-hand buttons: tapping the icon
     * runs the listener, then shows the text button and hides the icon.
     */
    protected fun setRight1OnClickListener(iconRes: Int, listener: () -> Unit) {
        findViewById<ImageView>(R.id.rightIcon).setBackgroundResource(iconRes)
        var lastClick = 0L
        findViewById<FrameLayout>(R.id.rightLayout).setOnClickListener {
            val interval = System.currentTimeMillis() - lastClick
            lastClick = System.currentTimeMillis()
            if (interval < 500L) return@setOnClickListener
            listener()
            findViewById<TextView>(R.id.rightText).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.rightLayout).visibility = View.GONE
        }
        // Hidden at setup, so only the icon shows until it is tapped.
        findViewById<TextView>(R.id.rightText).visibility = View.GONE
    }

    /**
     * Tapping the text button runs the listener, then hides it and shows the icon again; unlike
     * setRight1OnClickListener, setup changes no visibility.
     */
    protected fun setRight2OnClickListener(text: String, textColor: Int, listener: () -> Unit) {
        findViewById<TextView>(R.id.rightText).text = text
        findViewById<TextView>(R.id.rightText).setTextColor(findViewById<TextView>(R.id.rightText).context.color(textColor))
        var lastClick = 0L
        findViewById<TextView>(R.id.rightText).setOnClickListener {
            val interval = System.currentTimeMillis() - lastClick
            lastClick = System.currentTimeMillis()
            if (interval < 500L) return@setOnClickListener
            listener()
            findViewById<TextView>(R.id.rightText).visibility = View.GONE
            findViewById<FrameLayout>(R.id.rightLayout).visibility = View.VISIBLE
        }
    }
}
