package com.valtabex.android.shengtangfeng.learn

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valtabex.android.shengtangfeng.App
import com.valtabex.android.shengtangfeng.JobTest
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.LoginEntity
import com.valtabex.android.stubserver.Rec
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer

/** The learning and message screens' tests: a tall screen, so every row of a list is laid out. */
@Config(qualifiers = "w360dp-h1200dp")
abstract class LearnJobTest : JobTest() {
    /** The host plays any sound the app asks for (the answer sounds are on by default). */
    @Before
    fun playableSounds() = ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }

    /** Signs up and keeps the user as the app does after login (MyHomeFragment's index); returns the user's record. */
    fun login(role: Int = 1): Rec {
        val token = signUp(role)
        App.loginEntity = LoginEntity(0, token, runBlocking { ApiServiceClient.apiService.getUserIndex().data }, "")
        return server.db.users.all().last()
    }

    /** Acts as the user [e] (a LoginEntity kept from [login]) again. */
    fun use(e: LoginEntity) { com.valtabex.android.common.Constant.TOKEN = e.token; App.loginEntity = e }

    /** Starts the screen the app just asked for. */
    fun <T : Activity> follow(cls: Class<T>): T {
        val i = nextStarted()!!
        assertEquals(cls.name, i.component?.className)
        return launch(cls, i).get()
    }

    fun Activity.list(id: Int = R.id.recyclerView): RecyclerView = findViewById(id)
    fun RecyclerView.row(pos: Int) = findViewHolderForAdapterPosition(pos)?.itemView
    fun RecyclerView.rowText(pos: Int, id: Int) = row(pos)?.findViewById<TextView>(id)?.text?.toString()
}
