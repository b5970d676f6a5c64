/*
 * Sets up a screen with back and search actions, then shows one HomePageFragment2 in the
 * container. The fragment is looked up by its class-name tag before a new one is created. Every
 * other fragment in the manager is hidden so only this one is visible.
 */
package com.valtabex.android.shengtangfeng.ui.my.learn

import android.os.Bundle

import com.valtabex.android.common.Internals
import com.valtabex.android.common.base.BaseActivity
import com.valtabex.android.common.initSystemBar
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.setLoggedOnClickListener
import com.valtabex.android.shengtangfeng.ui.learn.HomePageFragment2
import com.valtabex.android.shengtangfeng.ui.learn.search.LearnSearchActivity
import kotlinx.android.synthetic.main.activity_lean.*

class LeanActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lean)
        initSystemBar(false, toolbar)
        back_layout.setOnClickListener { onBackPressed() }
        searchQuestion.setLoggedOnClickListener {
            Internals.internalStartActivity(this@LeanActivity, LearnSearchActivity::class.java, emptyArray())
        }
        //设置默认fragment
        supportFragmentManager.beginTransaction().apply {
            // Reusing a fragment already registered under this tag, such as one restored from
            // saved state, keeps a second copy from being added.
            var fragment = supportFragmentManager.findFragmentByTag(HomePageFragment2::class.java.name)
            if (fragment == null) {
                fragment = HomePageFragment2::class.java.newInstance()
                add(R.id.container, fragment, HomePageFragment2::class.java.name)
            }

            // Hides everything else the manager holds, so a restored fragment cannot stay visible
            // on top.
            supportFragmentManager.fragments.filter { it != fragment }.forEach { hide(it) }

            show(fragment)
            commitAllowingStateLoss()
            // Runs the committed transaction right away instead of leaving it queued on the main
            // thread.
            supportFragmentManager.executePendingTransactions()
        }
    }

}
