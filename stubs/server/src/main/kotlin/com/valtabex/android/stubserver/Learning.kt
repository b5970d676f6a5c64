// Stand-in for the app's server: learning (grades, subjects, modules, questions, wrong and favourite questions, ranks).
package com.valtabex.android.stubserver

import java.util.Calendar

// modules: parentId (0 = top), gradeId, subjectId, name, icon, sequence, difficulty.
// questions: moduleId, type 0 choice / 1 subjective / 2 offline, title, content, answer (letter), options
//   [{content, isCorrect}] (or contentDtos), score, textExplain, subjectId/gradeId (else the module's).
// moduleVideos: moduleId, sort, title, video, thumb (lessons: a header row of getModuleDetail).
// records: module results {userId, moduleId, parentModuleId, score, integral, time}.

val QTYPES = listOf("选择题", "主观题", "线下题")
fun qEnum(v: Any?): Map<String, Any?> { val n = int(v) ?: 0; return mapOf("value" to n, "name" to (QTYPES.getOrNull(n) ?: "")) }

fun nameEntity(r: Rec) = shape("NameEntity", mapOf("id" to r.id, "name" to r.s("name")))
fun subjectOf(db: Store, q: Rec) = q.i("subjectId").takeIf { it != 0 } ?: db.t("modules")[q["moduleId"]]?.i("subjectId") ?: 0
fun gradeOf(db: Store, q: Rec) = q.i("gradeId").takeIf { it != 0 } ?: db.t("modules")[q["moduleId"]]?.i("gradeId") ?: 0

fun question(db: Store, q: Rec, me: Rec?): MutableMap<String, Any?> {
    @Suppress("UNCHECKED_CAST")
    val opts = ((q["options"] ?: q["contentDtos"]) as? List<Any?> ?: emptyList()).mapIndexed { i, o ->
        val m = o as? Map<String, Any?> ?: mapOf("content" to str(o))
        shape("QuestionOptionEntity", m + mapOf("optionNo" to i, "index" to ('A' + i).toString(), "ischecked" to false))
    }
    val fav = me != null && db.has("fav:question", me.id, q.id)
    val author = db.users[q["userId"]]
    val subject = db.t("subjects")[subjectOf(db, q)]
    return shape("QuestionEntity", q + mapOf("type" to qEnum(q["type"]), "optionList" to opts, "collect" to fav, "userAnswer" to "",
        "subjectName" to subject?.s("name"), "createName" to userName(author), "createImage" to userHead(author),
        "tails" to mapOf("isFavorite" to fav, "optionList" to opts)))
}

private fun descendants(db: Store, id: Int): List<Int> = listOf(id) + db.t("modules").find { it.i("parentId") == id }.flatMap { descendants(db, it.id) }

private fun moduleRow(db: Store, m: Rec, me: Rec?): MutableMap<String, Any?> {
    val ids = descendants(db, m.id)
    val qs = db.t("questions").find { it.i("moduleId") in ids }
    val done = if (me == null) emptySet() else db.t("records").find { it.i("userId") == me.id }.map { it.i("moduleId") }.toSet()
    val leaves = ids.filter { id -> qs.any { it.i("moduleId") == id } }
    val videos = db.t("moduleVideos").find { it.i("moduleId") == m.id }.sortedBy { it.i("sort") }.map { shape("VideoBannerEntity", it) }
    return shape("QuestionModule", m + mapOf("questionCount" to qs.size, "answerCount" to qs.count { it.i("moduleId") in done },
        "completeCount" to db.users.all().count { u -> leaves.isNotEmpty() && leaves.all { l -> db.t("records").first { it.i("userId") == u.id && it.i("moduleId") == l } != null } },
        "childs" to "", "description" to m.s("description"), "createBy" to "", "createTime" to m.s("createTime"), "updateBy" to "", "updateTime" to m.s("updateTime")))
        .also { it["moduleVideoVos"] = videos.ifEmpty { null } }
}

private fun sortedModules(db: Store, p: (Rec) -> Boolean) = db.t("modules").find(p).sortedWith(compareBy({ it.i("sequence") }, { it.id }))

/** {first, second, third, myRank, details}: best score per user and module, summed over [modules]. */
private fun rank(db: Store, me: Rec, modules: Set<Int>?): Map<String, Any?> {
    val best = db.t("records").find { modules == null || it.i("moduleId") in modules }.groupBy { it.i("userId") to it.i("moduleId") }
        .values.map { rs -> rs.maxByOrNull { it.i("score") }!! }
    val rows = best.groupBy { it.i("userId") }.map { (uid, rs) -> Triple(uid, rs.sumOf { it.i("score") }, rs.sumOf { it.i("time") }) }
        .filter { db.users[it.first] != null }.sortedWith(compareBy({ -it.second }, { it.third }))
    fun detail(i: Int) = rows.getOrNull(i)?.let { (uid, score) -> val u = db.users[uid]
        shape("RankDetailEntity", mapOf("userIcon" to userHead(u), "userName" to userName(u), "userRank" to i + 1, "userScore" to score.toString())) }
    val mine = rows.indexOfFirst { it.first == me.id }
    return mapOf("first" to (detail(0) ?: shape("RankDetailEntity")), "second" to detail(1), "third" to detail(2),
        "myRank" to (if (mine >= 0) detail(mine) else shape("RankDetailEntity", mapOf("userIcon" to userHead(me), "userName" to userName(me), "userScore" to "0"))),
        "details" to (3 until rows.size).map { detail(it) })
}

/** Start of a time filter: 1 this week, 2 this month, 3 this term (from 1 Feb or 1 Sep). */
private fun since(type: Int): Long {
    val c = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }
    when (type) {
        1 -> { c.firstDayOfWeek = Calendar.MONDAY; c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY) }
        2 -> c.set(Calendar.DAY_OF_MONTH, 1)
        3 -> { val m = c.get(Calendar.MONTH); c.set(Calendar.DAY_OF_MONTH, 1)
            if (m >= Calendar.SEPTEMBER) c.set(Calendar.MONTH, Calendar.SEPTEMBER) else if (m >= Calendar.FEBRUARY) c.set(Calendar.MONTH, Calendar.FEBRUARY) else { c.add(Calendar.YEAR, -1); c.set(Calendar.MONTH, Calendar.SEPTEMBER) } }
        else -> return 0
    }
    return c.timeInMillis
}
/** A date typed in any form with year, month and day digits, at [end] of day or its start. */
private fun day(s: String?, end: Boolean): Long? {
    val d = Regex("\\d+").findAll(s ?: return null).map { it.value.toInt() }.toList().takeIf { it.size >= 3 } ?: return null
    val c = Calendar.getInstance().apply { clear(); set(d[0], d[1] - 1, d[2]) }
    return c.timeInMillis + if (end) 86_400_000L - 1 else 0
}

/** What a discussion holds, as its list shows it: 1 text, 2 text and images, 3 voice, 4 voice and images, 5 images. */
fun discussType(c: Rec): Int {
    val img = c.s("images").isNotEmpty()
    return if (c.s("voice").isNotEmpty()) (if (img) 4 else 3) else if (c.s("content").isNotEmpty()) (if (img) 2 else 1) else 5
}

fun registerLearning(r: Router, db: Store) {
    val subjects = db.t("subjects"); val grades = db.t("grades")
    fun gs(p: (Rec) -> Boolean) = db.t("gradeSubjects").find(p)
    r.get("api/home/getGrade", emptyList<Any>()) { grades.all().sortedBy { it.i("sort") }.map(::nameEntity) }
    r.get("api/home/getSubject", emptyList<Any>()) { subjects.all().sortedBy { it.i("sort") }.map(::nameEntity) }
    r.get("api/home/getSubject/{gradeId}", emptyList<Any>()) { q -> gs { it.i("gradeId") == q.int("gradeId") }.mapNotNull { subjects[it["subjectId"]] }.sortedBy { it.i("sort") }.map(::nameEntity) }
    r.get("api/home/getGrade/{subjectId}", emptyList<Any>()) { q ->
        gs { it.i("subjectId") == q.int("subjectId") }.mapNotNull { e -> grades[e["gradeId"]]?.let { g -> shape("Grade2Entity", g + mapOf("icon" to e.s("icon"))) } }.sortedBy { it.i("sort") }
    }
    r.get("api/home/getModule/{gradeId}/{subjectId}", emptyList<Any>()) { q ->
        val me = q.meOrNull()
        sortedModules(db) { it.i("parentId") == 0 && it.i("gradeId") == q.int("gradeId") && it.i("subjectId") == q.int("subjectId") }.map { moduleRow(db, it, me) }
    }
    r.get("api/home/getModuleDetail/{moduleId}", emptyList<Any>()) { q ->
        val me = q.meOrNull(); val m = db.t("modules").need(q.int("moduleId"), "模块")
        listOfNotNull(moduleRow(db, m, me).takeIf { it["moduleVideoVos"] != null }?.also { it["isHeader"] = true }) +
            sortedModules(db) { it.i("parentId") == m.id }.map { moduleRow(db, it, me) }
    }
    r.get("api/home/getModuleQuestion/{moduleId}", emptyList<Any>()) { q ->
        val me = q.meOrNull(); val m = db.t("modules").need(q.int("moduleId"), "模块")
        db.t("questions").find { it.i("moduleId") == m.id }.map { question(db, it, me) }
    }
    r.post("api/question/commitModule", Multi(shape("ModuleRecord"), 0)) { q ->
        val me = q.me(); val m = db.t("modules").need(q.int("moduleId"), "模块")
        val integral = q.int("integral") ?: 0
        val before = db.t("records").find { it.i("userId") == me.id && it.i("moduleId") == m.id }.maxOfOrNull { it.i("integral") } ?: 0
        val rec = db.t("records").add("userId" to me.id, "moduleId" to m.id, "parentModuleId" to m.i("parentId"), "score" to (q.int("score") ?: 0), "integral" to integral, "time" to (q.int("time") ?: 0))
        if (integral > before) db.users.update(me, "integral" to me.i("integral") + integral - before)
        val order = sortedModules(db) { it.i("parentId") != 0 && it.i("gradeId") == m.i("gradeId") && it.i("subjectId") == m.i("subjectId") }
            .sortedWith(compareBy({ db.t("modules")[it["parentId"]]?.i("sequence") ?: 0 }, { it.i("parentId") }, { it.i("sequence") }, { it.id }))
        val next = order.getOrNull(order.indexOfFirst { it.id == m.id } + 1)?.id ?: 0
        Multi(shape("ModuleRecord", rec + mapOf("userIcon" to userHead(me), "userName" to userName(me))), next)
    }
    r.post("api/question/getRank/{moduleId}", shape("RankEntity")) { q -> val m = db.t("modules").need(q.int("moduleId"), "模块"); rank(db, q.me(), descendants(db, m.id).toSet()) }
    r.post("api/question/getRankAll", shape("RankEntity")) { q -> rank(db, q.me(), null) }

    // ---- favourite and wrong questions ----
    fun qNeed(q: Req) = db.t("questions").need(q.int("questionId"), "题目")
    r.post("api/question/favorites/{moduleId}/{questionId}") { q -> val me = q.me(); db.link("fav:question", me.id, qNeed(q).id); Msg("收藏成功") }
    r.post("api/question/removeFavorites/{questionId}") { q -> db.unlink("fav:question", q.me().id, qNeed(q).id); Msg("已取消收藏") }
    r.post("api/question/addIncorrectQuestion/{moduleId}/{questionId}") { q -> db.link("wrong", q.me().id, qNeed(q).id); Msg("已加入错题本") }
    r.post("api/question/delIncorrectQuestion/{questionId}") { q -> db.unlink("wrong", q.me().id, qNeed(q).id); Msg("已移出错题本") }
    fun mineBy(q: Req, kind: String) = db.targets(kind, q.me().id).mapNotNull { db.t("questions")[it] }
    fun subjectsOf(qs: List<Rec>) = qs.map { subjectOf(db, it) }.distinct().mapNotNull { subjects[it] }.sortedBy { it.i("sort") }
    r.get("api/user/getIncorrectSubject", emptyList<Any>()) { q -> subjectsOf(mineBy(q, "wrong")).map { shape("SubjectEntity", it) } }
    r.get("api/user/getFavoritesSubject", emptyList<Any>()) { q -> subjectsOf(mineBy(q, "fav:question")).map { shape("SubjectEntity", it) } }
    r.get("api/user/getIncorrectQuestion/{subjectId}", emptyList<Any>()) { q -> mineBy(q, "wrong").filter { subjectOf(db, it) == q.int("subjectId") }.map { question(db, it, q.me()) } }
    r.get("api/user/getFavoritesQuestion/{subjectId}", emptyList<Any>()) { q -> mineBy(q, "fav:question").filter { subjectOf(db, it) == q.int("subjectId") }.map { question(db, it, q.me()) } }
    r.get("api/user/getFavoritesCount", List(3) { shape("FavoritesCountEntity") }) { q ->
        val me = q.me()
        listOf("question" to "fav:question", "article" to "fav:article", "video" to "fav:video").map { (t, k) ->
            val n = if (t == "question") mineBy(q, k).size else db.targets(k, me.id).count { db.posts[it] != null }
            shape("FavoritesCountEntity", mapOf("count" to n, "type" to t))
        }
    }

    // ---- photographed wrong questions ----
    r.post("api/user/upWrongQuestion") { q ->
        val me = q.me(); val g = grades.need(q.int("gradeId"), "年级"); val s = subjects.need(q.int("subjectId"), "学科")
        db.t("wrongs").add("userId" to me.id, "img" to q.need("img"), "gradeId" to g.id, "subjectId" to s.id, "status" to 0); Msg("上传成功")
    }
    r.get("api/user/getSelfIncorrectSubject", emptyList<Any>()) { q ->
        val me = q.me(); db.t("wrongs").find { it.i("userId") == me.id }.map { it.i("subjectId") }.distinct().mapNotNull { subjects[it] }.sortedBy { it.i("sort") }.map(::nameEntity)
    }
    r.post("api/user/getSelfUpQuestion", PAGE0) { q ->
        val me = q.me(); val type = q.int("dateType")
        val from = if (type == 0) day(q.str("startTime"), false) ?: 0 else since(type ?: 0)
        val to = if (type == 0) day(q.str("endTime"), true) ?: Long.MAX_VALUE else Long.MAX_VALUE
        page(q, newest(db.t("wrongs").find { it.i("userId") == me.id && (q.int("subjectId") ?: 0).let { s -> s == 0 || it.i("subjectId") == s } && parseTime(it.s("createTime")) in from..to })) {
            shape("ImageWrongQuestionEntity", it + mapOf("gradeName" to grades[it["gradeId"]]?.s("name"), "subjectName" to subjects[it["subjectId"]]?.s("name"), "type" to qEnum(2)))
        }
    }
    r.get("api/user/delIncorrectQuestion") { q ->
        val me = q.me(); val w = db.t("wrongs").need(q.int("incorrectId"), "错题")
        if (w.i("userId") != me.id) fail("错题不存在"); db.t("wrongs").del(w.id); Msg("删除成功")
    }

    // ---- question comments and search ----
    r.post("api/question/getQuestionComment", PAGE0) { q ->
        val qs = qNeed(q)
        page(q, newest(commentsOf(db, "question", qs.id))) { c -> val u = db.users[c["userId"]]
            shape("CommentEntity", c + mapOf("questionId" to qs.id, "userIcon" to userHead(u), "userName" to userName(u), "type" to discussType(c))) }
    }
    r.post("api/question/comment") { q ->
        val me = q.me(); val qs = qNeed(q)
        val text = q.str("content") ?: ""; val images = q.list("images").joinToString(","); val voice = q.str("voice") ?: ""
        if (text.isBlank() && images.isEmpty() && voice.isEmpty()) fail("请输入评论内容")
        db.comments.add("kind" to "question", "objectId" to qs.id, "parentId" to 0, "userId" to me.id, "content" to text, "images" to images,
            "voice" to voice, "voiceTime" to (q.int("voiceTime") ?: 0), "status" to 0)
        Msg("评论成功")
    }
    r.post("api/question/search", PAGE0) { q ->
        val me = q.meOrNull(); val k = q.need("keyword").trim()
        if (q.int("pageNo") ?: 1 <= 1) {
            val s = db.t("searches").first { it.s("keyword") == k && it.s("kind") == "question" } ?: db.t("searches").add("keyword" to k, "kind" to "question", "count" to 0)
            s["count"] = s.i("count") + 1
        }
        page(q, db.t("questions").find { it.i("moduleId") != 0 && (it.s("title").contains(k) || it.s("content").contains(k)) }) { question(db, it, me) }
    }
    r.post("api/question/getPopularWords", emptyList<Any>()) { popular(db, "question") }
}
