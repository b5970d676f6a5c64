package com.valtabex.android.shengtangfeng.start

import android.content.Intent
import cn.jpush.android.api.JPushInterface
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.valtabex.android.common.Constant
import com.valtabex.android.common.getLocalCache
import com.valtabex.android.shengtangfeng.App
import com.valtabex.android.shengtangfeng.JobTest
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.ui.MainActivity
import com.valtabex.android.shengtangfeng.ui.login.BindPhoneActivity
import com.valtabex.android.shengtangfeng.ui.login.LoginActivity
import com.valtabex.android.shengtangfeng.ui.login.QuickLoginActivity
import com.valtabex.android.shengtangfeng.ui.login.RegisterPhoneActivity
import com.valtabex.android.shengtangfeng.ui.login.ResetPasswordActivity
import com.valtabex.android.shengtangfeng.ui.login.SelectRoleActivity
import com.valtabex.android.shengtangfeng.ui.login.SetPasswordActivity
import com.valtabex.android.shengtangfeng.ui.login.VerificationActivity
import com.valtabex.android.shengtangfeng.wxapi.WXEntryActivity
import com.valtabex.android.stubserver.i
import com.valtabex.android.stubserver.id
import com.valtabex.android.stubserver.s
import com.valtabex.android.stubserver.sha
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

class LoginTest : JobTest() {
    private fun codeSentTo(phone: String) = server.db.t("codes").find { it.s("mobile") == phone }.last().s("code")
    private fun user(phone: String) = server.db.users.first { it.s("mobile") == phone }!!
    private fun userOfToken() = server.db.t("tokens").first { it["token"] == Constant.TOKEN }!!.i("userId")

    /** Starts the screen the last click opened, as the system would. */
    private fun <T : android.app.Activity> follow(cls: Class<T>): T {
        val i = nextStarted()!!
        assertEquals(cls.name, i.component?.className)
        return launch(cls, i).get()
    }

    private fun signedUpPhone(password: String = "secret1"): String =
        newPhone().also { signUp(3, it, password); Constant.TOKEN = ""; Constant.IS_LOGIN = false }

    @Test
    fun passwordLogin() {
        val phone = signedUpPhone()
        agreeOnce()
        launch(MainActivity::class.java)
        val login = launch(LoginActivity::class.java).get()
        login.type(R.id.phoneEdit, phone)
        login.type(R.id.passwordEdit, "wrong-pw")
        login.click(R.id.login)
        waitFor("error shown") { lastToast() == "密码错误" }
        assertFalse(login.isFinishing)
        assertFalse(Constant.IS_LOGIN)
        val url = Constant.BASE_URL
        Constant.BASE_URL = "http://127.0.0.1:${java.net.ServerSocket(0).use { it.localPort }}/"
        login.click(R.id.login)
        waitFor("loading closed after a network failure") { ShadowDialog.getLatestDialog()?.isShowing == false }
        Constant.BASE_URL = url

        var resumed = false
        App.loginFunc = { resumed = true }
        login.type(R.id.passwordEdit, "secret1")
        login.click(R.id.login)
        waitFor("logged in") { login.isFinishing }
        val me = user(phone).id
        assertEquals(me, userOfToken())
        assertEquals(Constant.TOKEN, getLocalCache(login, Constant.TOKEN_KEY, ""))
        assertTrue(resumed)
        assertEquals(MainActivity::class.java.name, startedNames().last())
        waitFor("push alias") { JPushInterface.alias == "$me" }
    }

    @Test
    fun smsLogin() {
        val phone = signedUpPhone()
        launch(LoginActivity::class.java).get().click(R.id.quickLogin)
        val quick = follow(QuickLoginActivity::class.java)
        quick.click(R.id.wxLogin)
        assertNotEquals(BindPhoneActivity::class.java.name, nextStarted()?.component?.className)
        quick.type(R.id.phoneEdit, phone)
        quick.click(R.id.codeBtn)
        waitFor("code sent") { quick.text(R.id.codeBtn).endsWith("秒后获取") }
        quick.type(R.id.codeEdit, "000000")
        quick.click(R.id.login)
        assertEquals("验证码不正确", lastToast())
        quick.type(R.id.codeEdit, codeSentTo(phone))
        quick.click(R.id.login)
        waitFor("logged in") { quick.isFinishing }
        assertEquals(user(phone).id, userOfToken())
        assertTrue(Constant.IS_LOGIN)
    }

    @Test
    fun registerPickingRole() {
        val taken = signedUpPhone()
        agreeOnce()
        launch(MainActivity::class.java)
        launch(LoginActivity::class.java).get().click(R.id.register)
        val reg = follow(RegisterPhoneActivity::class.java)
        reg.type(R.id.phoneEdit, taken)
        reg.click(R.id.next)
        waitFor("refused") { lastToast() == "该手机号已注册" }

        val phone = newPhone()
        reg.type(R.id.phoneEdit, phone)
        reg.click(R.id.next)
        val verify = followWhenStarted(VerificationActivity::class.java)
        assertEquals(phone, verify.text(R.id.phoneText))
        verify.click(R.id.resend) // a new code (the 60 s countdown not waited out); only the new one passes
        waitFor("code sent again") { lastToast() == "发送成功" }
        verify.type(R.id.verificationCodeEdit, codeSentTo(phone))
        verify.click(R.id.next)
        val pw = follow(SetPasswordActivity::class.java)
        pw.type(R.id.passwordEdit1, "secret2")
        pw.type(R.id.passwordEdit2, "secret3")
        pw.click(R.id.finish)
        assertEquals("密码不一致", lastToast())
        pw.type(R.id.passwordEdit2, "secret2")
        pw.click(R.id.finish)
        val role = follow(SelectRoleActivity::class.java)
        role.click(R.id.finish)
        assertEquals("请选择角色", lastToast())
        role.click(R.id.teacher)
        role.click(R.id.finish)
        waitFor("registered") { role.isFinishing }
        val u = user(phone)
        assertEquals(2, u.i("userType"))
        assertEquals(sha("secret2"), u.s("password"))
        assertEquals(u.id, userOfToken())
        assertEquals(MainActivity::class.java.name, startedNames().last())
        waitFor("push alias") { JPushInterface.alias == "${u.id}" }
    }

    @Test
    fun resetForgottenPassword() {
        val phone = signedUpPhone()
        launch(LoginActivity::class.java).get().click(R.id.forgetPassword)
        val reset = follow(ResetPasswordActivity::class.java)
        reset.type(R.id.phoneEdit, newPhone())
        reset.click(R.id.codeBtn)
        waitFor("unknown phone") { lastToast() == "该手机号未注册" }
        reset.type(R.id.phoneEdit, phone)
        reset.click(R.id.codeBtn)
        waitFor("code sent") { reset.text(R.id.codeBtn).endsWith("秒后获取") }
        reset.type(R.id.codeEdit, codeSentTo(phone))
        reset.type(R.id.passwordEdit, "newpass9")
        reset.click(R.id.okBtn)
        waitFor("changed") { reset.isFinishing }
        assertEquals("密码修改成功", lastToast())
        assertEquals(sha("newpass9"), user(phone).s("password"))
    }

    @Test
    fun weChatLoginBindsPhoneThenLogsIn() {
        val openId = "wx-" + newPhone()
        agreeOnce()
        launch(MainActivity::class.java)
        val wx = launch(WXEntryActivity::class.java).get()
        wx.onResp(SendAuth.Resp().apply { errCode = 0; code = openId })
        waitFor("bind screen") { wx.isFinishing }
        val bind = follow(BindPhoneActivity::class.java)
        assertEquals(openId, bind.intent.getStringExtra("openId"))
        val phone = newPhone()
        bind.type(R.id.phoneEdit, phone)
        bind.click(R.id.next)
        val verify = followWhenStarted(VerificationActivity::class.java)
        verify.type(R.id.verificationCodeEdit, codeSentTo(phone))
        verify.click(R.id.next)
        val role = follow(SelectRoleActivity::class.java)
        role.click(R.id.student)
        role.click(R.id.finish)
        waitFor("bound") { role.isFinishing }
        assertEquals(openId, user(phone).s("openId"))
        assertEquals(1, user(phone).i("userType"))
        assertEquals(user(phone).id, userOfToken())
        waitFor("push alias") { JPushInterface.alias == "${user(phone).id}" }

        Constant.TOKEN = ""; Constant.IS_LOGIN = false
        val again = launch(WXEntryActivity::class.java).get()
        again.onResp(SendAuth.Resp().apply { errCode = 0; code = openId })
        waitFor("logged in") { Constant.IS_LOGIN }
        assertEquals(user(phone).id, userOfToken())
        assertTrue(again.isFinishing)
    }

    private fun <T : android.app.Activity> followWhenStarted(cls: Class<T>): T {
        var i: Intent? = null
        waitFor(cls.simpleName) { i = nextStarted(); i != null }
        assertEquals(cls.name, i!!.component?.className)
        return launch(cls, i).get()
    }
}
