package com.valtabex.android.shengtangfeng.sclass

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.contrarywind.view.WheelView
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.valtabex.android.common.base.BaseActivity
import com.valtabex.android.common.Constant
import com.valtabex.android.shengtangfeng.App
import com.valtabex.android.shengtangfeng.JobTest
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.LoginEntity
import com.valtabex.android.shengtangfeng.api.UserIndexEntity
import com.valtabex.android.stubserver.i
import com.valtabex.android.stubserver.id
import com.valtabex.android.stubserver.s
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Classes, schools and homework for the class tests, made through the app's own API; screens found and clicked as a user would. */
abstract class ClassJobTest : JobTest() {
    class Who(val token: String, val user: UserIndexEntity) { val id get() = user.id }

    private var seq = System.nanoTime() % 100000
    fun unique(prefix: String) = prefix + (++seq)
    val api get() = ApiServiceClient.apiService

    @Before
    fun loggedOut() { App.loginEntity = null; App.USER_ID = 0 }

    /** Registers and logs in as the app does after login: token, App.loginEntity (MyHomeFragment) and App.USER_ID (MainActivity). */
    fun login(role: Int): Who { signUp(role); return Who(Constant.TOKEN, runBlocking { api.getUserIndex().data }).also { use(it) } }

    fun use(w: Who) { Constant.TOKEN = w.token; App.loginEntity = LoginEntity(0, w.token, w.user, ""); App.USER_ID = w.id }

    /** A school in 广东省·深圳市·南山区 and a class of it (入学年份 this school year) created by [teacher]. */
    fun newClass(teacher: Who, school: String = unique("实验小学")): Int = runBlocking {
        use(teacher)
        val s = api.createSchool(json("provinceId" to 1, "cityId" to 2, "countyId" to 3, "schoolName" to school)).data
        val year = api.getSchoolYear().data.first().year
        api.createClass(json("gradeDivision" to "小学", "name" to "1班", "schoolId" to s.id, "schoolYear" to year)).data.classId
    }

    /** [student] asks to join and [teacher] agrees; leaves [student] logged in. */
    fun join(student: Who, classId: Int, teacher: Who) = runBlocking {
        use(student); api.joinClassAnd(classId)
        use(teacher)
        val apply = server.db.t("applies").first { it.s("kind") == "class" && it.i("userId") == student.id && it.i("toId") == classId }!!
        api.agreeOrRefuseApplyClass(apply.id, 1)
        use(student)
    }

    /** Adds a question (type 0 choice with answer B, 1 subjective, 2 offline) to [teacher]'s bank in 数学; returns its id. */
    fun question(teacher: Who, type: Int, title: String = unique("题目"), share: Int = 0, options: List<String> = listOf("6", "7", "8")): Int = runBlocking {
        use(teacher)
        val opts = if (type == 0) options.map { mapOf("content" to it) } else emptyList()
        api.addQuestion(json("title" to title, "type" to type, "gradeId" to 1, "subjectId" to 2, "score" to 10, "answer" to if (type == 0) "B" else "",
            "contentDtos" to opts, "shareType" to share, "images" to "", "textExplain" to "解析$title"))
        server.db.t("questions").first { it.s("title") == title }!!.id
    }

    /** [teacher] assigns the questions to the class, due tomorrow; returns the job id. */
    fun homework(teacher: Who, classId: Int, qids: List<Int>, name: String = unique("作业")): Int = runBlocking {
        use(teacher)
        val due = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis() + 86_400_000L)
        api.putHomework(json("classIds" to listOf(classId), "deadline" to due, "jobName" to name, "questionIds" to qids, "subjectId" to 2, "subjectName" to "数学"))
        server.db.t("jobs").first { it.s("jobName") == name }!!.id
    }

    /** [student] answers the questions of job [jid] and hands it in (one request after the other, as the screen does when answered slowly). */
    fun submit(student: Who, classId: Int, jid: Int, answers: Map<Int, String>) = runBlocking {
        use(student)
        answers.forEach { (q, a) -> api.answerQuestion(json("classId" to classId, "jobId" to jid, "questionId" to q, "useTime" to 30, "userAnswer" to a)) }
        api.subJob(classId, jid, 60)
    }

    /** The seeded moderator approves post [id]. */
    fun approveVideo(id: Int) = runBlocking {
        Constant.AUDIT_TOKEN = ApiServiceClient.auditLoginApiService.adminLogin("admin", "admin123").data.token
        ApiServiceClient.auditApiService.confirmAuditVideo(id, null, 1)
    }

    /** A field of a screen the user can't see into (e.g. a list still loading), read to wait for it. */
    fun Any.field(name: String): Any? = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)

    /** The next started activity of [cls] (others started before it skipped), once started, launched with its intent. */
    fun <T : Activity> follow(cls: Class<T>): T = launch(cls, started(cls)).get()

    fun started(cls: Class<*>): Intent {
        var found: Intent? = null
        waitFor("${cls.simpleName} started") { generateSequence { nextStarted() }.firstOrNull { it.component?.className == cls.name }?.also { found = it } != null }
        return found!!
    }

    fun Activity.list(id: Int = R.id.recyclerView): RecyclerView = findViewById(id)

    /** Row [pos] of a list, laid out on a tall area when the screen shows too few rows. */
    fun RecyclerView.row(pos: Int): View? {
        findViewHolderForAdapterPosition(pos)?.let { return it.itemView }
        if ((adapter?.itemCount ?: 0) <= pos) return null
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 20000)
        return findViewHolderForAdapterPosition(pos)?.itemView
    }

    fun RecyclerView.rowText(pos: Int, id: Int) = row(pos)?.findViewById<TextView>(id)?.text?.toString()

    /** A view of the topmost dialog layer holding [id] (AnyLayer adds layers to the window after the screen's content). */
    fun <V : View> Activity.layer(id: Int): V? {
        val d = window.decorView as ViewGroup
        for (i in d.childCount - 1 downTo 1) d.getChildAt(i).findViewById<V>(id)?.let { return it }
        return null
    }

    /** Turns a wheel to [index] as a finger would, so its listener hears it. */
    fun WheelView.turnTo(index: Int) {
        NumberPicker::class.java.getDeclaredMethod("setValueInternal", Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType)
            .apply { isAccessible = true }.invoke(this, index, true)
    }

    /** Confirms the wheel selector at entry [index]. */
    fun Activity.pick(index: Int) {
        waitFor("selector") { layer<WheelView>(R.id.wheelView1) != null }
        layer<WheelView>(R.id.wheelView1)!!.setCurrentItem(index)
        layer<View>(R.id.determine)!!.performClick()
        waitFor("selector closed") { layer<WheelView>(R.id.wheelView1) == null }
    }

    /** Clicks "ok" in the open confirm dialog. */
    fun Activity.confirm() {
        waitFor("dialog") { layer<View>(R.id.ok) != null }
        layer<View>(R.id.ok)!!.performClick()
        waitFor("dialog closed") { layer<View>(R.id.ok) == null }
    }

    /** Stands in for the device's location fix: grants the permission and has the screen's AMap client answer with this place, then taps relocation. */
    fun BaseActivity.locate(province: String, city: String, district: String) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        BaseActivity::class.java.getDeclaredField("mLocationClient").apply { isAccessible = true }.set(this, object : AMapLocationClient(applicationContext) {
            override fun setLocationOption(o: AMapLocationClientOption?) {}
            override fun stopLocation() {}
            override fun startLocation() {}
            override fun setLocationListener(l: AMapLocationListener) =
                l.onLocationChanged(AMapLocation("").also { it.province = province; it.city = city; it.district = district })
        })
        findViewById<View>(R.id.relocation).performClick()
    }

    /** A picture the album hands back (EasyPhotos' result), written to the app's cache. */
    fun photo(name: String): Photo {
        val f = java.io.File(RuntimeEnvironment.getApplication().cacheDir, name).apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
        return Photo(name, Uri.fromFile(f), f.path, if (name.endsWith(".mp4")) "video/mp4" else "image/jpeg")
    }

    fun Activity.albumResult(vararg photos: Photo) = shadowOf(this).callOnActivityResult(Constant.IMAGE_REQUEST_CODE, Activity.RESULT_OK,
        Intent().putParcelableArrayListExtra("keyOfEasyPhotosResult", arrayListOf(*photos)))

    /** The texts of every TextView under this view. */
    fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    fun assertToast(s: String) { waitFor("toast $s") { lastToast() == s }; assertEquals(s, lastToast()) }
}
