// Stand-in for the app's server: talk ("讲一讲") videos of classes and their grades.
package com.valtabex.android.stubserver

// posts kind "video" type 2: classId, classes, scope, categoryId (a subject id).
// videoGrades: videoId, userId, type 1 teacher / 2 student, imageScore, languageScore, knowledgeScore, totalScore (stars), remark, status.

fun talkIn(p: Rec, classId: Int) = p.i("classId") == classId || classId in p.ints("classes")
fun gradesOf(db: Store, videoId: Int) = db.t("videoGrades").find { it.i("videoId") == videoId && it.i("status") != 2 }

fun student(u: Rec?): MutableMap<String, Any?> = shape("Student", (u ?: emptyMap<String, Any?>()) +
    mapOf("sex" to sexEnum(u?.get("sex")), "password" to "", "salt" to "", "userSig" to "", "tails" to emptyMap<String, Any?>()))

fun videoGrade(db: Store, g: Rec): MutableMap<String, Any?> {
    val p = db.posts.rows[g.i("videoId")]
    val speak = p?.let { shape("SpeakVideoEntity", it + video(db, it, null)) } ?: shape("SpeakVideoEntity")
    return shape("VideoGradeEntity", g + mapOf("tails" to mapOf("video" to speak, "user" to student(db.users.rows[g.i("userId")]))))
}

/** A talk video as VideoEntity, with its grade average, star shares (5..1) and the viewer's own grade. */
fun talkVideo(db: Store, p: Rec, me: Rec?): MutableMap<String, Any?> {
    val gs = gradesOf(db, p.id); val mine = me?.let { m -> gs.firstOrNull { it.i("userId") == m.id } }
    return video(db, p, me).also { v ->
        v["subjectName"] = db.t("subjects")[p["categoryId"]]?.s("name") ?: ""
        v["score"] = if (gs.isEmpty()) 0.0 else Math.round(gs.sumOf { it.i("totalScore") } * 10.0 / gs.size) / 10.0
        v["scorePercent"] = (5 downTo 1).map { s -> if (gs.isEmpty()) 0 else gs.count { it.i("totalScore") == s } * 100 / gs.size }
        v["myScore"] = mine?.i("totalScore")
        v["remark"] = mine?.s("remark") ?: ""
    }
}

private fun talkShown(db: Store, p: Rec?, me: Rec?) = p != null && p.s("kind") == "video" && p.i("type") == 2 &&
    (p.i("userId") == me?.id || (p.i("status") == 1 && visible(db, p, me)))

fun registerTalk(r: Router, db: Store) {
    r.post("api/school/saveVideo") { q ->
        val me = q.me(); val url = q.need("content")
        val subject = db.t("subjects").need(q.int("categoryId"), "学科")
        val scope = q.int("scope") ?: 0
        val cid = q.int("classId") ?: 0
        val classes = if (scope == 2) (q.ints("classes") + cid).filter { it != 0 && classMember(db, it, me.id) != null }.distinct() else emptyList()
        if (scope == 2 && classes.isEmpty()) fail("请选择班级")
        val f = mapOf("title" to (q.str("title") ?: ""), "content" to url, "categoryId" to subject.id, "classId" to cid, "classes" to classes.joinToString(","),
            "scope" to scope, "status" to 0, "remark" to "")
        val old = q.int("id")?.takeIf { it != 0 }?.let { db.posts.need(it, "视频") }
        if (old != null) { if (old.i("userId") != me.id || old.i("type") != 2) fail("只能修改自己的视频"); f.forEach { (k, v) -> old[k] = v }; db.posts.update(old) }
        else db.posts.add(mapOf("kind" to "video", "type" to 2, "userId" to me.id, "readNum" to 0, "shareNum" to 0, "image" to (q.str("image") ?: "")) + f)
        Msg("发布成功，等待审核")
    }
    r.post("api/school/talkVideo", PAGE0) { q ->
        val me = q.me(); val cid = q.needInt("classId")
        page(q, newest(db.posts.find { talkShown(db, it, me) && talkIn(it, cid) })) { talkVideo(db, it, me) }
    }
    r.get("api/school/talkVideoInfo", shape("VideoEntity")) { q ->
        val me = q.me(); val p = db.posts[q.int("videoId")]
        if (!talkShown(db, p, me)) fail("视频不存在")
        p!!["readNum"] = p.i("readNum") + 1
        talkVideo(db, p, me)
    }
    r.post("api/school/saveGrade") { q ->
        val me = q.me(); val p = db.posts[q.int("videoId")]?.takeIf { talkShown(db, it, me) } ?: fail("视频不存在")
        if (p.i("userId") == me.id) fail("不能评价自己的视频")
        if (gradesOf(db, p.id).any { it.i("userId") == me.id }) fail("您已评价过该视频")
        val remark = q.need("remark")
        fun star(k: String) = (dbl(q.params[k]) ?: 0.0).toInt().coerceIn(0, 5)
        db.t("videoGrades").add("videoId" to p.id, "userId" to me.id, "type" to if (me.i("userType") == 2) 1 else 2, "remark" to remark, "status" to 0,
            "totalScore" to star("totalScore"), "imageScore" to star("imageScore"), "languageScore" to star("languageScore"), "knowledgeScore" to star("knowledgeScore"))
        notify(db, p.i("userId"), "notice", "新的点评", userName(me) + " 点评了你的视频《" + p.s("title") + "》", p.id, me.id)
        Msg("评价成功")
    }
    r.post("api/school/getStudentGrade", PAGE0) { q ->
        q.me(); page(q, newest(gradesOf(db, q.needInt("videoId")).filter { it.i("type") != 1 })) { videoGrade(db, it) }
    }
    r.get("api/school/getTeacherGrade", emptyList<Any>()) { q ->
        q.me(); newest(gradesOf(db, q.needInt("videoId")).filter { it.i("type") == 1 }).map { videoGrade(db, it) }
    }
}
