package com.valtabex.android.shengtangfeng.tmpuitiktok

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import com.valtabex.android.shengtangfeng.JobTest
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.ui.CommonWebActivity
import com.valtabex.android.shengtangfeng.ui.MainActivity
import com.valtabex.android.shengtangfeng.ui.small.TCTripleRecordVideoPickerActivity
import com.valtabex.android.shengtangfeng.ui.small.TCVideoEditorActivity
import com.valtabex.android.shengtangfeng.ui.small.TCVideoPublisherActivity
import com.valtabex.android.shengtangfeng.ui.small.TCVideoRecordActivity
import com.valtabex.android.shengtangfeng.ui.tiktok.widget.InputTextMsg2Dialog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class TmpUiTiktokSmokeTest : JobTest() {
    @Test
    fun main() {
        val main = launch(MainActivity::class.java).get()
        waitFor("feed") { true }
        var sent = ""
        val d = InputTextMsg2Dialog()
        d.setOnTextSendListener(object : InputTextMsg2Dialog.OnTextSendListener {
            override fun onTextSend(msg: String) { sent = msg }
            override fun dismiss() {}
        })
        d.show(main.supportFragmentManager, "x")
        waitFor { d.dialog != null }
        d.dialog!!.findViewById<EditText>(R.id.et_input_message).setText("hello")
        d.dialog!!.findViewById<TextView>(R.id.confirm_btn).performClick()
        assertEquals("hello", sent)
    }

    @Test
    fun web() {
        val w = launch(CommonWebActivity::class.java, Intent().putExtra("url", "http://127.0.0.1/").putExtra("name", "用户协议").setClassName("com.valtabex.android.shengtangfeng", CommonWebActivity::class.java.name)).get()
        assertEquals("用户协议", w.text(R.id.action_bar_title))
    }

    @Test
    fun record() {
        val r = launch(TCVideoRecordActivity::class.java).get()
        r.click(R.id.pickBtn)
        val pick = shadowOf(r).nextStartedActivityForResult
        assertEquals(TCTripleRecordVideoPickerActivity::class.java.name, pick.intent.component?.className)
        shadowOf(r).receiveResult(pick.intent, Activity.RESULT_OK, Intent().putExtra("file", "/tmp/none.mp4"))
        val ed = shadowOf(r).nextStartedActivity
        assertEquals(TCVideoEditorActivity::class.java.name, ed.component?.className)
        val e = launch(TCVideoEditorActivity::class.java, ed).get()
        e.click(R.id.next)
        val p = shadowOf(e).nextStartedActivity
        assertEquals(TCVideoPublisherActivity::class.java.name, p.component?.className)
        assertEquals("/tmp/none.mp4", p.getStringExtra("key_video_editer_path"))
    }
}
