package com.valtabex.android.shengtangfeng.audit

import com.valtabex.android.common.Constant
import com.valtabex.android.common.getLocalCache
import com.valtabex.android.shengtangfeng.JobTest
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.audit_ui.AuditMainActivity
import com.valtabex.android.shengtangfeng.ui.login.AuditLoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class AuditLoginTest : JobTest() {
    @Test
    fun moderatorWithoutTokenIsSentToLoginAndLogsIn() {
        launch(AuditMainActivity::class.java)
        var next: android.content.Intent? = null
        waitFor("login screen") { next = nextStarted(); next != null }
        assertEquals(AuditLoginActivity::class.java.name, next!!.component!!.className)
        val a = launch(AuditLoginActivity::class.java, next).get()
        a.type(R.id.phoneEdit, "admin"); a.type(R.id.passwordEdit, "admin123"); a.click(R.id.login)
        waitFor("audit token") { Constant.AUDIT_TOKEN.isNotBlank() }
        assertEquals(AuditMainActivity::class.java.name, nextStarted()?.component?.className)
        assertEquals(Constant.AUDIT_TOKEN, getLocalCache(RuntimeEnvironment.getApplication(), Constant.AUDIT_TOKEN_KEY, ""))
        assertTrue(server.db.t("tokens").first { it["token"] == Constant.AUDIT_TOKEN } != null)
    }

    @Test
    fun blankOrWrongPasswordGivesNoToken() {
        val a = launch(AuditLoginActivity::class.java).get()
        a.type(R.id.phoneEdit, "admin"); a.click(R.id.login)
        assertEquals("请输入密码", lastToast())
        a.type(R.id.passwordEdit, "nope999"); a.click(R.id.login)
        waitFor("server message") { lastToast() == "密码错误" }
        answered(a)
        assertEquals("", Constant.AUDIT_TOKEN)
        assertFalse(a.isFinishing || Constant.IS_LOGIN)
        assertEquals(null, nextStarted())
    }
}
