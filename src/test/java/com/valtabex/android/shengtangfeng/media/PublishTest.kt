package com.valtabex.android.shengtangfeng.media

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.huantansheng.easyphotos.ui.AlbumActivity
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.ui.MainActivity
import com.valtabex.android.shengtangfeng.ui.release.ReleaseVideoActivity
import com.valtabex.android.shengtangfeng.ui.release.WriteArticleActivity
import com.valtabex.android.shengtangfeng.ui.small.ReleaseSmallVideoActivity
import com.valtabex.android.shengtangfeng.ui.small.TCTripleRecordVideoPickerActivity
import com.valtabex.android.shengtangfeng.ui.small.TCVideoEditorActivity
import com.valtabex.android.shengtangfeng.ui.small.TCVideoPublisherActivity
import com.valtabex.android.shengtangfeng.ui.small.TCVideoRecordActivity
import com.yalantis.ucrop.UCrop
import com.valtabex.android.stubserver.i
import com.valtabex.android.stubserver.s
import jp.wasabeef.richeditor.RichEditor
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import java.io.File

class PublishTest : MediaJobTest() {
    /** Opens the main screen's publish dialog and taps [item]; returns the screen it starts. */
    private fun publishDialog(item: Int): Intent {
        val main = launch(MainActivity::class.java).get()
        main.click(R.id.releaseBtn)
        main.window.decorView.findViewById<View>(item).performClick()
        return nextStarted()!!
    }

    /** The album's answer: [file] picked, as the EasyPhotos album returns it. */
    private fun picked(file: File, type: String) = Intent().putParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS,
        arrayListOf(Photo(file.name, Uri.fromFile(file), file.absolutePath, type)))

    /** Answers the album that screen [a] opens with [file]. */
    private fun pick(a: Activity, file: File, type: String) {
        var album: org.robolectric.shadows.ShadowActivity.IntentForResult? = null
        waitFor("album") { album = shadowOf(a).nextStartedActivityForResult; album?.intent?.component?.className == AlbumActivity::class.java.name }
        shadowOf(a).receiveResult(album!!.intent, Activity.RESULT_OK, picked(file, type))
    }

    private fun grant(vararg p: String) = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*p)

    private fun picture(): File = File(RuntimeEnvironment.getApplication().cacheDir, unique("p") + ".jpg").also { f ->
        f.outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) } }

    @Test
    fun writeArticleWithPictureAndPublish() {
        login()
        val w = launch(WriteArticleActivity::class.java, publishDialog(R.id.releaseArticle)).get()
        val editor = w.findViewById<RichEditor>(R.id.editor)
        shadowOf(editor).webViewClient.onPageFinished(editor, "file:///android_asset/editor.html")
        waitFor("channels") { w.text(R.id.channel) == "教育" }
        w.type(R.id.titleEdit, "短标题")
        w.click(R.id.post)
        assertEquals("标题字数不可少于5个字", lastToast())
        val title = unique("我的第一篇文章")
        w.type(R.id.titleEdit, title)
        editor.html = "<p>春眠不觉晓</p>"
        w.click(R.id.selectChannel)
        val grid = w.window.decorView.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("channel grid") { grid.childCount == 3 }
        grid.getChildAt(1).performClick()
        w.window.decorView.findViewById<View>(R.id.ok).performClick()
        assertEquals("科普", w.text(R.id.channel))
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        w.click(R.id.addPicture)
        pick(w, picture(), "image/jpeg")
        waitFor("picture uploaded and inserted") { shadowOf(editor).lastEvaluatedJavascript?.contains("RE.insertImage('http://127.0.0.1:${server.port}/files/") == true }
        w.click(R.id.post)
        waitFor("published") { w.isFinishing }
        assertEquals("提交成功，等待审核", lastToast())
        val p = server.db.posts.first { it.s("title") == title }!!
        assertEquals(listOf(3, 0, myId(), "<p>春眠不觉晓</p>"), listOf(p.i("categoryId"), p.i("status"), p.i("userId"), p.s("content")))
    }

    @Test
    fun publishLongVideoUploadsTheFile() {
        login()
        val r = launch(ReleaseVideoActivity::class.java, publishDialog(R.id.releaseVideo)).get()
        waitFor("channels") { r.text(R.id.channel) == "学习" }
        r.click(R.id.post)
        assertEquals("请选择视频", lastToast())
        grant(Manifest.permission.READ_EXTERNAL_STORAGE)
        r.click(R.id.addVideoLayout)
        val video = File(r.cacheDir, unique("v") + ".mp4").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
        ShadowMediaMetadataRetriever.addFrame(video.absolutePath, 1, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888))
        pick(r, video, "video/mp4")
        assertEquals(View.GONE, r.findViewById<View>(R.id.addVideoLayout).visibility)
        val title = unique("我的书法视频")
        r.type(R.id.titleEdit, title)
        r.click(R.id.post)
        waitFor("published") { r.isFinishing }
        assertEquals("提交成功，等待审核", lastToast())
        val p = server.db.posts.first { it.s("title") == title }!!
        assertEquals(listOf("video", 0, 0, 2), listOf(p.s("kind"), p.i("type"), p.i("status"), p.i("categoryId")))
        val served = java.net.URL(p.s("content")).readBytes()
        assertTrue(served.contentEquals(video.readBytes()))
    }

    @Test
    fun recordPickAndPublishShortVideoWithCover() {
        login()
        val rec = launch(TCVideoRecordActivity::class.java, publishDialog(R.id.releaseSmallVideo)).get()
        rec.click(R.id.pickBtn)
        val pickReq = shadowOf(rec).nextStartedActivityForResult
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val picker = launch(TCTripleRecordVideoPickerActivity::class.java, pickReq.intent).get()
        val video = File(picker.cacheDir, unique("s") + ".mp4").apply { writeBytes(ByteArray(1024) { 7 }) }
        pick(picker, video, "video/mp4")
        shadowOf(rec).receiveResult(pickReq.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        val editor = launch(TCVideoEditorActivity::class.java, started(TCVideoEditorActivity::class.java)).get()
        editor.click(R.id.next)
        launch(TCVideoPublisherActivity::class.java, started(TCVideoPublisherActivity::class.java))
        val rel = launch(ReleaseSmallVideoActivity::class.java, started(ReleaseSmallVideoActivity::class.java)).get()
        waitFor("channels") { rel.text(R.id.channel) == "学习" }
        rel.click(R.id.addImage)
        waitFor("photo choice") { rel.window.decorView.findViewById<View>(R.id.photo) != null }
        rel.window.decorView.findViewById<View>(R.id.photo).performClick()
        pick(rel, picture(), "image/jpeg")
        val crop = shadowOf(rel).nextStartedActivityForResult.intent
        val out = crop.getParcelableExtra<Uri>(UCrop.EXTRA_OUTPUT_URI)!!
        picture().copyTo(File(out.path!!))
        shadowOf(rel).receiveResult(crop, Activity.RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out))
        val base = "http://127.0.0.1:${server.port}/files/"
        waitFor("cover uploaded") { ReleaseSmallVideoActivity::class.java.getDeclaredField("coverUrl").apply { isAccessible = true }.get(rel).toString().startsWith(base) }
        val title = unique("我的小视频")
        rel.type(R.id.edit, title)
        rel.click(R.id.submit)
        waitFor("published") { rel.isFinishing }
        assertEquals("发布成功，等待审核", lastToast())
        val p = server.db.posts.first { it.s("title") == title }!!
        assertEquals(listOf(1, 0, 0, video.absolutePath), listOf(p.i("type"), p.i("status"), p.i("scope"), p.s("content")))
        assertTrue(p.s("image").startsWith(base))
    }

    @Test
    fun shortVideoForOneOfMyClasses() {
        signUp(2)
        val classes = runBlocking { val api = ApiServiceClient.apiService
            val school = api.createSchool(json("provinceId" to 1, "cityId" to 2, "countyId" to 3, "schoolName" to unique("实验小学"))).data
            val year = api.getSchoolYear().data.first().year
            listOf("1班", "2班").map { api.createClass(json("gradeDivision" to "小学", "name" to it, "schoolId" to school.id, "schoolYear" to year)).data.classId } }
        val rel = launch(ReleaseSmallVideoActivity::class.java, Intent(RuntimeEnvironment.getApplication(), ReleaseSmallVideoActivity::class.java)
            .putExtra(ReleaseSmallVideoActivity.VIDEO_URL, "http://127.0.0.1:${server.port}/files/c.mp4")).get()
        answered(rel)
        rel.click(R.id.rangeSelect)
        val ranges = rel.window.decorView.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("ranges") { ranges.childCount == 4 }
        ranges.getChildAt(2).performClick()
        val grid = { ranges.getChildAt(2).findViewById<RecyclerView>(R.id.classRecycler) }
        waitFor("my classes") { grid().childCount == 3 }
        grid().getChildAt(2).performClick()
        rel.window.decorView.findViewById<View>(R.id.close).performClick()
        val title = unique("班级小视频")
        rel.type(R.id.edit, title)
        rel.click(R.id.submit)
        waitFor("published") { rel.isFinishing }
        val p = server.db.posts.first { it.s("title") == title }!!
        assertEquals(listOf(2, classes[0].toString()), listOf(p.i("scope"), p.s("classes")))
    }

    /** The next screen started of class [cls]. */
    private fun started(cls: Class<*>): Intent = generateSequence { nextStarted() }.first { it.component?.className == cls.name }
}
