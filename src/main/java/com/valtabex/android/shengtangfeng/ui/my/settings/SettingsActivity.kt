/*
 * Builds the account settings screen. onCreate wires each row of the layout to its action: opening
 * the password, phone, feedback and web-document screens through Internals.internalStartActivity,
 * showing AnyLayer confirmation dialogs for clearing the cache and deleting the account, and
 * toggling a sound flag. State is shared through App (login entity, mobile, version) and Constant
 * (login, token and sound flags), which this screen reads and writes. logout clears the stored
 * credentials, uninitialises TUIKit and posts a LOGOUT event. onEventMessage refreshes the
 * displayed phone number when a REPLACE_PHONE event arrives.
 */
package com.valtabex.android.shengtangfeng.ui.my.settings

import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.allen.library.shape.ShapeButton
import com.valtabex.android.common.Constant
import com.valtabex.android.common.Internals
import com.valtabex.android.common.base.BaseActionBarActivity
import com.valtabex.android.common.base.WebActivity
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.common.formatMobile
import com.valtabex.android.common.localCache
import com.valtabex.android.common.loading
import com.valtabex.android.common.utils.DataCleanManagerUtils
import com.valtabex.android.shengtangfeng.App
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.ui.login.ResetPasswordActivity
import com.tencent.qcloud.tim.uikit.TUIKit
import per.goweii.anylayer.AnyLayer
import per.goweii.anylayer.Layer
import splitties.toast.createToast

class SettingsActivity : BaseActionBarActivity() {
    /**
     * Obtained lazily through viewModels() and scoped to this activity; here it is used only for
     * deleteUser.
     */
    private val viewModel: SettingViewModel by viewModels()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        setActionBarTitle("系统设置")
        findViewById<ShapeButton>(R.id.logout).setOnClickListener {
            logout()
        }
        // The explicit == false check means a null loginEntity, user or passwordSet keeps the
        // layout's default label; only a known false changes it.
        if (App.loginEntity?.user?.passwordSet == false) {
            findViewById<TextView>(R.id.passwordText).text = "设置密码"
        }
        findViewById<ConstraintLayout>(R.id.resetPassword).setOnClickListener {
            // Recomputed on every click with the same null rule, so the title passed as "title"
            // reflects passwordSet at click time rather than at creation.
            val string =
                if (App.loginEntity?.user?.passwordSet == false) "设置密码" else "修改密码"
            Internals.internalStartActivity(
                this,
                ResetPasswordActivity::class.java,
                arrayOf("title" to string)
            )
        }
        findViewById<ConstraintLayout>(R.id.replacePhone).setOnClickListener {
            Internals.internalStartActivity(
                this,
                VerifyOldPhoneActivity::class.java,
                emptyArray()
            )
        }
        // Set once here; after that it changes only through onEventMessage.
        findViewById<TextView>(R.id.phone).text = App.mobile.formatMobile()
        // The cache size is computed synchronously while the screen is being created.
        findViewById<TextView>(R.id.cacheSize).text = DataCleanManagerUtils.getTotalCacheSize(this)
        findViewById<ConstraintLayout>(R.id.cacheSizeLayout).setOnClickListener {
            AnyLayer.dialog(this)
                .contentView(R.layout.dialog_simple_layout)
                .backgroundColorRes(R.color.dialog_bg)
                .gravity(Gravity.CENTER)
                .bindData(object : Layer.DataBinder {
                    override fun bindData(layer: Layer) {
                        layer.getView<TextView>(R.id.hint2)
                            .text = "是否清除缓存？"
                        layer.getView<TextView>(R.id.ok).setOnClickListener {
                            this@SettingsActivity.loading(true, "正在清除中...")
                            // Cleaning runs directly on the click. The loading indicator is hidden
                            // after a fixed 800 ms delay, whatever the cleaning actually took.
                            DataCleanManagerUtils.cleanAllCache(this@SettingsActivity)
                            findViewById<ConstraintLayout>(R.id.cacheSizeLayout).postDelayed(
                                {
                                    this@SettingsActivity.loading(false)
                                    // The label is cleared to an empty string rather than
                                    // recomputed through getTotalCacheSize.
                                    findViewById<TextView>(R.id.cacheSize).text = ""
                                },
                                800
                            )
                            // The dialog closes at once, while the loading indicator and the
                            // delayed reset continue behind it.
                            layer.dismiss()
                        }
                    }
                })
                .onClickToDismiss(R.id.cancel)
                .show()
        }
        findViewById<ConstraintLayout>(R.id.checkVersion).setOnClickListener {
            createToast("当前版本为最新", Toast.LENGTH_SHORT).show()
        }
        findViewById<TextView>(R.id.version).text = "版本号" + App.versionName
        findViewById<ConstraintLayout>(R.id.feedback).setOnClickListener {
            Internals.internalStartActivity(
                this,
                FeedBackActivity::class.java,
                emptyArray()
            )
        }
        findViewById<ConstraintLayout>(R.id.userAgreement).setOnClickListener {
            Internals.internalStartActivity(
                this,
                WebActivity::class.java,
                arrayOf(
                    "title" to "用户服务协议",
                    "content" to App.USER_AGREEMENT
                )
            )
        }
        findViewById<ConstraintLayout>(R.id.privacyAgreement).setOnClickListener {
            Internals.internalStartActivity(
                this,
                WebActivity::class.java,
                arrayOf(
                    "title" to "隐私政策",
                    "content" to App.PRIVACY_AGREEMENT
                )
            )
        }
        findViewById<ConstraintLayout>(R.id.deleteUser).setOnClickListener {
            AnyLayer.dialog(this)
                .contentView(R.layout.dialog_no_title_layout)
                .backgroundColorRes(R.color.dialog_bg)
                .gravity(Gravity.CENTER)
                .bindData(object : Layer.DataBinder {
                    override fun bindData(layer: Layer) {
                        layer.getView<TextView>(R.id.hint)
                            .text = "注销账号是不可恢复操作，是否\n确认注销账号？"
                        layer.getView<TextView>(R.id.ok).setOnClickListener {
                            // The callback result carries a message and a code. The toast shows
                            // for every result, but only code 1000 leads to logout.
                            viewModel.deleteUser {
                                createToast(it.message, Toast.LENGTH_SHORT).show()

                                if (it.code == 1000) {
                                    logout()
                                }
                            }
                            // Dismissed right after the request is issued, so the callback runs
                            // after the dialog is gone.
                            layer.dismiss()
                        }
                    }
                })
                .onClickToDismiss(R.id.cancel)
                .show()
        }
        // The initial value is assigned before the listener is attached, so loading the saved
        // state does not write it back to the cache.
        findViewById<SwitchCompat>(R.id.soundSwitch).isChecked = Constant.IS_SOUND
        // Fires on every change, including programmatic ones, and updates both the persisted value
        // and the in-memory flag.
        findViewById<SwitchCompat>(R.id.soundSwitch).setOnCheckedChangeListener { _, isChecked ->
            localCache(Constant.SOUND_KEY, isChecked)
            Constant.IS_SOUND = isChecked
        }
        findViewById<ConstraintLayout>(R.id.sound).setOnClickListener {
            // Flipping the switch already fires the listener above, so the two lines that follow
            // write the same value a second time.
            findViewById<SwitchCompat>(R.id.soundSwitch).isChecked =
                !findViewById<SwitchCompat>(R.id.soundSwitch).isChecked
            localCache(Constant.SOUND_KEY, findViewById<SwitchCompat>(R.id.soundSwitch).isChecked)
            Constant.IS_SOUND = findViewById<SwitchCompat>(R.id.soundSwitch).isChecked
        }
    }

    /**
     * finish only schedules the activity's end, so every step below still runs. The token, phone
     * and password entries are overwritten with empty strings, and IS_LOGIN is set to false. This
     * is reached from the logout button and after a deletion that returns code 1000.
     */
    fun logout() {
        finish()
        Constant.IS_LOGIN = false
        Constant.TOKEN = ""
        localCache(Constant.TOKEN_KEY, "")
        localCache(Constant.USER_PHONE_KEY, "")
        localCache(Constant.USER_PASSWORD_KEY, "")
        TUIKit.unInit()
        // Broadcasts the logout with an empty payload so that other listeners can react.
        postEvent(EventMessage.EventState.LOGOUT, "")
    }

    override fun onEventMessage(message: EventMessage) {
        // Every other event state is ignored. This keeps the phone row in step after the phone is
        // changed elsewhere.
        if (message.state === EventMessage.EventState.REPLACE_PHONE) {
            findViewById<TextView>(R.id.phone).text = App.mobile.formatMobile()
        }
    }
}
