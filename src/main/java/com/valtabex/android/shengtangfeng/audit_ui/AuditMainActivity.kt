/*
 * Runs the audit client's main screen, with two bottom tabs hosting AuditManagerFragment and
 * AuditMineFragment. onCreate first sets the client type and stops a duplicate copy opened from
 * the launcher. It then restores the audit token from local cache to set the login flag, and
 * builds the tab entities from the index-matched title and icon arrays. The back key goes through
 * exitApp, which either lets the video player handle it or applies a double-press-to-exit rule.
 */
package com.valtabex.android.shengtangfeng.audit_ui

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import androidx.fragment.app.Fragment
import cn.jzvd.Jzvd
import com.valtabex.android.common.ActivityCollector
import com.valtabex.android.common.Constant
import com.valtabex.android.common.base.BaseActivity
import com.valtabex.android.common.entity.TabEntity
import com.valtabex.android.common.getLocalCache
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.audit_ui.audit.AuditManagerFragment
import com.valtabex.android.shengtangfeng.audit_ui.my.AuditMineFragment
import com.flyco.tablayout.listener.CustomTabEntity
import kotlinx.android.synthetic.main.activity_audit_main.*
import splitties.toast.toast

/**
 * 导航页面
 */
class AuditMainActivity : BaseActivity() {


    /**
     * Time in ms of the last back press that showed the exit hint; starting at 0 means the first
     * press always shows the hint.
     */
    private var firstTime: Long = 0

    private var currentTabIndex: Int = 0


    //未被选中的图标
    private val mIconUnselectedIds = arrayOf(
        R.mipmap.ic_audit_manager2,
        R.mipmap.ic_my_unselected
    )
    //被选中时的图标
    private val mIconSelectedIds = arrayOf(
        R.mipmap.ic_audit_manager1,
        R.mipmap.ic_my_selected
    )
    //标题
    private val mTitles = arrayOf("审核管理", "我的")

    /**
     * Filled in onCreate by index, so mTitles, both icon arrays and mFragments must keep the same
     * length and order.
     */
    private val mTabEntities = ArrayList<CustomTabEntity>()

    private val mFragments = arrayListOf<Fragment>(
      AuditManagerFragment(),
        AuditMineFragment()
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before any other setup, so code that runs after this point reads 2.
        Constant.APP_CLIENT_TYPE = 2
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_audit_main)
        if (!isTaskRoot) { //不是任务栈的根Activity时，若由桌面启动器打开则直接结束
            val intent = intent
            if (intent != null) {
                val action = intent.action
                // Example: tapping the launcher icon while the task already exists can put this
                // activity on top of the task; finishing it returns the user to the existing
                // screens instead of a second copy.
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN == action) {
                    finish()
                    return
                }
            }
        }

        // An empty default means that with no cached token the check below fails and IS_LOGIN is
        // left unchanged rather than set to false.
        Constant.AUDIT_TOKEN = getLocalCache(this, Constant.AUDIT_TOKEN_KEY, "")
        if (Constant.AUDIT_TOKEN.isNotBlank()) {
            Constant.IS_LOGIN = true
        }
        for (i in mTitles.indices) {
            mTabEntities.add(TabEntity(mTitles[i], mIconSelectedIds[i], mIconUnselectedIds[i]))
        }
        // The tab layout switches the given fragments inside content_layout as tabs are selected.
        tabLayout.setTabData(mTabEntities, this, R.id.content_layout, mFragments)
        tabLayout.currentTab = currentTabIndex
    }


    private fun exitApp() {
        // Jzvd.backPress returns true when a video player used the press itself, for example to
        // leave fullscreen, so the app does not exit.
        if (Jzvd.backPress()) {
            return
        }
        // Example: a press at 10000 ms shows the hint; a press at 11500 ms is 1500 ms later and
        // exits; a press at 12500 ms would be 2500 ms later, so it shows the hint again and resets
        // the time.
        if (System.currentTimeMillis() - firstTime >= 2000) {
            toast("再按一次退出程序")
            firstTime = System.currentTimeMillis()
        } else {
            finish()
            ActivityCollector.finishAll()
            System.exit(0)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Returning true consumes the back key, so the default handling that would finish the
        // activity never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitApp()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
