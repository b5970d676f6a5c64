package com.valtabex.android.shengtangfeng.ui

import com.valtabex.android.shengtangfeng.JobTest
import com.valtabex.android.shengtangfeng.R
import org.junit.Assert.assertEquals
import org.junit.Test

class StartTest : JobTest() {
    @Test
    fun splashSkipOpensMainScreen() {
        val ad = launch(AdActivity::class.java).get()
        waitFor("splash advert request") { server.db.t("tokens") != null }
        ad.click(R.id.btn)
        assertEquals(MainActivity::class.java.name, nextStarted()?.component?.className)
    }
}
