// Stand-in for the app's server: the teachers' question bank, homework, answers, marking and ranks.
package com.valtabex.android.stubserver

import java.util.Calendar

// questions (teachers'): moduleId 0, userId, shareType 1 shared, gradeId, subjectId, images. jobs: classIds, questionIds, jobName,
// subjectName, deadline(Time), pusherId. answers: userId, jobId, classId, questionId, userAnswer, score, correct, marked.
// userJobs (submissions): userId, jobId, classId, useTime, score, finishTime, comment.

private fun qt(db: Store) = db.t("questions")
fun jobQuestions(db: Store, j: Rec) = j.ints("questionIds").mapNotNull { qt(db).rows[it] }
fun jobScore(db: Store, j: Rec) = jobQuestions(db, j).sumOf { it.i("score") }
private fun answersOf(db: Store, jobId: Int, classId: Int? = null) = db.t("answers").find { it.i("jobId") == jobId && (classId == null || it.i("classId") == classId) }
private fun answer(db: Store, jobId: Int, userId: Int, qid: Int) = db.t("answers").first { it.i("jobId") == jobId && it.i("userId") == userId && it.i("questionId") == qid }
private fun submission(db: Store, jobId: Int, userId: Int) = db.t("userJobs").first { it.i("jobId") == jobId && it.i("userId") == userId }
private fun submissions(db: Store, j: Rec, classId: Int?) = db.t("userJobs").find { it.i("jobId") == j.id && (classId == null || it.i("classId") == classId) }
private fun jobClasses(j: Rec, classId: Int?) = if (classId == null || classId == 0) j.ints("classIds") else listOf(classId)
/** 0 not submitted, 1 submitted with answers still to mark, 2 marked. */
private fun subAnswers(db: Store, s: Rec) = answersOf(db, s.i("jobId")).filter { it.i("userId") == s.i("userId") }
private fun subStatus(db: Store, s: Rec?) = if (s == null) 0 else if (subAnswers(db, s).any { !it.b("marked") }) 1 else 2
private fun allRight(db: Store, s: Rec) = subAnswers(db, s).let { a -> a.isNotEmpty() && a.all { it.b("correct") } }
private fun pct(n: Int, d: Int) = if (d == 0) 0 else n * 100 / d
private fun qAccuracy(rows: List<Rec>) = pct(rows.count { it.b("correct") }, rows.count { it.b("marked") })
fun deadlineOf(j: Rec?) = num(j?.get("deadlineTime"))?.toLong() ?: 0L
fun isDeadline(j: Rec) = deadlineOf(j) < System.currentTimeMillis()

private fun refresh(db: Store, s: Rec) { s["score"] = subAnswers(db, s).sumOf { it.i("score") } }

/** Class-level figures of job [j] for [classId] (all its classes when null), as the fields of ClassJobDto/JobDetailsEntity. */
private fun jobStats(db: Store, j: Rec, classId: Int?, me: Rec): MutableMap<String, Any?> {
    val cids = jobClasses(j, classId)
    val studs = cids.flatMap { students(db, it) }.map { it.i("userId") }.distinct()
    val subs = submissions(db, j, classId).filter { it.i("userId") in studs || classId == null }
    val pusher = db.users[j["pusherId"]]
    val right = subs.count { allRight(db, it) }
    val mine = submission(db, j.id, me.id)
    val teacher = j.i("pusherId") == me.id || cids.any { isClassTeacher(db, it, me.id) }
    val st = if (!teacher) subStatus(db, mine) else if (subs.isEmpty()) 0 else if (subs.any { subStatus(db, it) == 1 }) 1 else 2
    return mutableMapOf("jobId" to j.id, "jobName" to j.s("jobName"), "subjectName" to j.s("subjectName"), "deadline" to j.s("deadline"),
        "deadlineTime" to deadlineOf(j), "isDeadline" to isDeadline(j), "isMy" to (j.i("pusherId") == me.id),
        "pusherId" to j.i("pusherId"), "pusherName" to userName(pusher), "pusherImage" to userHead(pusher),
        "studentNum" to studs.size, "submit" to subs.size, "noSubmit" to (studs.size - subs.count { it.i("userId") in studs }).coerceAtLeast(0),
        "correctNum" to right, "noCorrectNum" to subs.size - right, "topicNum" to j.ints("questionIds").size,
        "accuracy" to qAccuracy(answersOf(db, j.id).filter { a -> subs.any { it.i("userId") == a.i("userId") } }).toString(),
        "averageTime" to if (subs.isEmpty()) 0L else subs.sumOf { it.i("useTime").toLong() } * 1000 / subs.size,
        "score" to if (teacher) jobScore(db, j) else mine?.i("score") ?: 0, "status" to st,
        "isCheck" to (if (teacher) st == 2 else subStatus(db, mine) == 2), "fractionalLine" to jobScore(db, j) * 6 / 10)
}
fun jobDto(db: Store, j: Rec, classId: Int, me: Rec) = shape("ClassJobDto", jobStats(db, j, classId, me))

private fun ownQuestion(db: Store, q: Rec?, me: Rec) = q != null && q.i("moduleId") == 0 && q.i("userId") == me.id
private fun optionsOf(q: Rec): List<Map<String, Any?>> = (q["options"] as? List<*>)?.map { o -> (o as? Map<*, *>)?.mapKeys { it.key.toString() } ?: mapOf("content" to str(o)) } ?: emptyList()

/** A question of the bank with the figures the app reads (isUse, houseType). */
private fun bankQuestion(db: Store, q: Rec, me: Rec): MutableMap<String, Any?> = question(db, q, me).also {
    it["isUse"] = db.t("jobs").all().any { j -> j.i("pusherId") == me.id && q.id in j.ints("questionIds") }
    it["houseType"] = if (q.i("moduleId") != 0) 0 else if (q.i("shareType") == 1) 2 else 1
}

private fun userAnswerOf(db: Store, a: Rec?, u: Rec?) = if (a == null) shape("UserAnswer") else
    shape("UserAnswer", a + mapOf("userName" to userName(u), "correct" to a.b("correct"), "isCheck" to a.b("marked"), "status" to if (a.b("marked")) 1 else 0, "answerType" to 1, "objectId" to a.i("jobId")))

private fun rankRows(db: Store, q: Req): Pair<List<MutableMap<String, Any?>>, Rec> {
    val me = q.me(); val j = db.t("jobs").need(q.int("jobId"), "作业"); val cid = q.int("classId")?.takeIf { it != 0 }
    val type = q.int("type") ?: 1
    val subs = submissions(db, j, cid).sortedWith(when (type) {
        2 -> compareBy<Rec> { it.i("useTime") }
        3 -> compareBy<Rec> { it.s("finishTime") }
        else -> compareBy<Rec>({ -it.i("score") }, { it.i("useTime") })
    })
    return subs.mapIndexed { i, s -> val u = db.users[s["userId"]]
        shape("ClassRankEntity2", s + mapOf("rank" to i + 1, "headImage" to userHead(u), "userName" to nickIn(db, s.i("classId"), u), "elapsedTime" to s.i("useTime") * 1000L,
            "isRight" to allRight(db, s), "status" to subStatus(db, s)))
    } to me
}

private fun child(db: Store, j: Rec, m: Rec, rank: Map<Int, Int>): MutableMap<String, Any?> {
    val u = db.users[m["userId"]]; val s = submission(db, j.id, m.i("userId"))
    return shape("ClassStudentChildEntity", (s ?: emptyMap<String, Any?>()) + mapOf("userId" to m.i("userId"), "jobId" to j.id, "userName" to nickIn(db, m.i("circleId"), u),
        "headImage" to userHead(u), "status" to subStatus(db, s), "isRight" to (s != null && allRight(db, s)), "elapsedTime" to (s?.i("useTime") ?: 0) * 1000,
        "rank" to (rank[m.i("userId")] ?: 0), "id" to (s?.id ?: 0)))
}

/** Start of a filter period: 1 today, 2 this week, 3 this month, 4 this term (from 1 Feb or 1 Sep). */
private fun since(code: Int?): Long? {
    if (code == null || code !in 1..4) return null
    val c = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0); firstDayOfWeek = Calendar.MONDAY }
    if (code == 2) c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
    if (code >= 3) c.set(Calendar.DAY_OF_MONTH, 1)
    if (code == 4) { val m = c.get(Calendar.MONTH); if (m < Calendar.FEBRUARY) c.add(Calendar.YEAR, -1); c.set(Calendar.MONTH, if (m in Calendar.FEBRUARY until Calendar.SEPTEMBER) Calendar.FEBRUARY else Calendar.SEPTEMBER) }
    return c.timeInMillis
}

/** The fields of QuestionEntity2 / ClassQuestionDetailsEntity of question [x] as [me] sees it. */
fun questionDetail(db: Store, x: Rec, me: Rec?): Map<String, Any?> { val e = question(db, x, me)
    return x + mapOf("type" to e["type"], "contentDtos" to e["optionList"], "createId" to x.i("userId"), "createName" to e["createName"], "createImage" to e["createImage"],
        "gradeName" to db.t("grades")[gradeOf(db, x)]?.s("name"), "subjectName" to e["subjectName"], "isFavorites" to e["collect"],
        "isMy" to (me != null && x.i("userId") == me.id && x.i("moduleId") == 0), "warehouseType" to if (x.i("moduleId") != 0) 0 else 1, "tails" to "")
}

fun registerHomework(r: Router, db: Store) {
    // ---- dictionaries ----
    r.post("api/classTeacher/getGrade", emptyList<Any>()) { db.t("grades").all().sortedBy { it.i("sort") }.map(::nameEntity) }
    r.post("api/classTeacher/getsubJect", emptyList<Any>()) { db.t("subjects").all().sortedBy { it.i("sort") }.map(::nameEntity) }
    r.post("api/classTeacher/getJobName", emptyList<Any>()) { q ->
        val me = q.me()
        (db.t("jobNames").all().map { it.s("name") } + newest(db.t("jobs").find { it.i("pusherId") == me.id }).map { it.s("jobName") }).distinct()
            .mapIndexed { i, n -> shape("NameEntity", mapOf("id" to i + 1, "name" to n)) }
    }

    // ---- the question bank ----
    r.post("api/classTeacher/addQuestion") { q ->
        val me = q.me(); if (me.i("userType") != 2) fail("只有教师可以添加题目")
        val title = q.need("title"); val type = q.int("type") ?: 0
        val grade = db.t("grades").need(q.int("gradeId"), "年级"); val subject = db.t("subjects").need(q.int("subjectId"), "学科")
        val score = q.int("score")?.takeIf { it > 0 } ?: fail("请设置分数")
        val answer = (q.str("answer") ?: "").trim().uppercase()
        @Suppress("UNCHECKED_CAST")
        val opts = ((q.params["contentDtos"] as? List<Any?>) ?: emptyList()).map { o -> (o as? Map<String, Any?>)?.get("content")?.let { str(it) } ?: str(o) ?: "" }
        if (type == 0) {
            if (opts.size < 2 || opts.any { it.isBlank() }) fail("请设置选项")
            if (answer.length != 1 || answer[0] - 'A' !in opts.indices) fail("请设置参考答案")
        }
        val f = mapOf("title" to title, "content" to title, "type" to type, "gradeId" to grade.id, "subjectId" to subject.id, "score" to score,
            "answer" to if (type == 0) answer else (q.str("answer") ?: ""), "textExplain" to (q.str("textExplain") ?: ""), "images" to q.list("images").joinToString(","),
            "shareType" to (q.int("shareType") ?: 0), "options" to if (type == 0) opts.mapIndexed { i, c -> mapOf("content" to c, "isCorrect" to ((('A' + i).toString()) == answer)) } else emptyList())
        val id = q.int("id")?.takeIf { it != 0 }
        if (id != null) { val old = qt(db)[id]; if (!ownQuestion(db, old, me)) fail("只能修改自己的题目"); f.forEach { (k, v) -> old!![k] = norm(v) }; qt(db).update(old!!) }
        else qt(db).add(f + mapOf("moduleId" to 0, "userId" to me.id, "warehouseType" to 1, "status" to 1))
        Msg(if (id != null) "修改成功" else "添加成功")
    }
    fun bank(q: Req, me: Rec): List<Rec> {
        val bankType = q.int("type") ?: 0; val sid = q.int("subjectId") ?: 0
        val gid = q.int("gradeId")?.takeIf { it != 0 }; val title = q.str("title")?.trim()
        val favs = db.targets("fav:question", me.id).toSet()
        return qt(db).find { x ->
            (when (bankType) {
                0 -> x.i("moduleId") == 0 && x.i("userId") == me.id
                1 -> x.i("moduleId") != 0
                else -> x.i("moduleId") == 0 && x.i("shareType") == 1
            }) && (if (sid == 0) bankType == 0 || x.id in favs else subjectOf(db, x) == sid) &&
                (gid == null || gradeOf(db, x) == gid) && (title.isNullOrEmpty() || x.s("title").contains(title))
        }
    }
    r.post("api/classTeacher/getQuestionPage", PAGE0) { q ->
        val me = q.me(); val st = q.int("status")?.takeIf { it in 0..2 }
        page(q, newest(bank(q, me).filter { x -> st == null || x.i("type") == st })) { bankQuestion(db, it, me) }
    }
    fun counts(qs: List<Rec>) = shape("QuestionCountEntity", mapOf("allNum" to qs.size, "choiceNum" to qs.count { it.i("type") == 0 },
        "subjectiveNum" to qs.count { it.i("type") == 1 }, "offlineNum" to qs.count { it.i("type") == 2 }))
    r.post("api/classTeacher/getQuestionCount", shape("QuestionCountEntity")) { q -> counts(bank(q, q.me())) }
    r.post("api/classTeacher/getQuestionDetail", shape("QuestionEntity2")) { q ->
        val me = q.me(); shape("QuestionEntity2", questionDetail(db, qt(db).need(q.int("questionId"), "题目"), me))
    }
    r.post("api/classTeacher/addOrCancelFavorites") { q ->
        val me = q.me(); val x = qt(db).need(q.int("questionId"), "题目")
        if (q.int("type") == 0) { db.unlink("fav:question", me.id, x.id); Msg("已取消收藏") } else { db.link("fav:question", me.id, x.id); Msg("收藏成功") }
    }
    r.post("api/classTeacher/deletedQuestion") { q ->
        val me = q.me(); val x = qt(db)[q.int("questionId")]
        if (!ownQuestion(db, x, me)) fail("只能删除自己的题目")
        qt(db).del(x!!.id); Msg("删除成功")
    }

    // ---- homework ----
    r.post("api/classTeacher/putHomework") { q ->
        val me = q.me()
        val cids = q.ints("classIds").distinct().ifEmpty { fail("请选择班级") }
        cids.forEach { if (!isClassTeacher(db, it, me.id)) fail("只能给自己任教的班级布置作业") }
        val qids = q.ints("questionIds").distinct().filter { qt(db)[it] != null }.ifEmpty { fail("请选择题目") }
        val deadline = q.need("deadline"); val dl = parseTime(deadline)
        if (dl <= System.currentTimeMillis()) fail("截止时间须晚于当前时间")
        val name = q.need("jobName")
        val j = db.t("jobs").add("classIds" to cids, "questionIds" to qids, "jobName" to name, "subjectId" to (q.int("subjectId") ?: 0),
            "subjectName" to (q.str("subjectName") ?: db.t("subjects")[q.int("subjectId")]?.s("name") ?: ""), "deadline" to deadline, "deadlineTime" to dl, "pusherId" to me.id)
        cids.flatMap { students(db, it) }.map { it.i("userId") }.distinct()
            .forEach { notify(db, it, "notice", "新作业", userName(me) + " 布置了作业《" + name + "》，截止时间 " + deadline, j.id, me.id) }
        Msg("布置成功")
    }
    fun jobList(q: Req): Map<String, Any?> {
        val me = q.me(); val cid = q.needInt("classId")
        if (classMember(db, cid, me.id) == null) fail("您不在该班级中")
        val pushFrom = if (q.int("pushTime") == 5) parseTime(q.str("startTime")).takeIf { it > 0 } else since(q.int("pushTime"))
        val pushTo = if (q.int("pushTime") == 5) parseTime(q.str("finishTime")).takeIf { it > 0 } else null
        val ent = q.int("entTime"); val entFrom = if (ent in 1..3) since(ent) else null
        val entTo = entFrom?.let { f -> Calendar.getInstance().apply { timeInMillis = f; add(when (ent) { 1 -> Calendar.DAY_OF_MONTH; 2 -> Calendar.WEEK_OF_YEAR; else -> Calendar.MONTH }, 1) }.timeInMillis }
        val subject = q.str("subjectName")?.takeIf { it.isNotBlank() }
        val rows = db.t("jobs").find { j ->
            val dl = deadlineOf(j); val made = parseTime(j.s("createTime"))
            cid in j.ints("classIds") && (subject == null || j.s("subjectName") == subject) &&
                (pushFrom == null || made >= pushFrom) && (pushTo == null || made <= pushTo) &&
                (ent != 4 || isDeadline(j)) && (entFrom == null || (dl >= entFrom && dl < entTo!!)) &&
                (q.int("isMy") != 1 || j.i("pusherId") == me.id) && (q.int("notComplete") != 1 || submission(db, j.id, me.id) == null)
        }
        val sorted = if (q.int("sort") == 1) rows.sortedByDescending { deadlineOf(it) } else newest(rows)
        return page(q, sorted) { jobDto(db, it, cid, me) }
    }
    r.post("api/classTeacher/getJobListById", PAGE0) { q -> jobList(q) }
    r.post("api/school/getJobListById", PAGE0) { q -> jobList(q) }
    r.post("api/classTeacher/getJobDetails", shape("JobDetailsEntity")) { q ->
        val me = q.me(); val j = db.t("jobs").need(q.int("jobId"), "作业")
        shape("JobDetailsEntity", jobStats(db, j, q.int("classId")?.takeIf { it != 0 }, me).also { it["score"] = str(it["score"]) })
    }
    r.post("api/classTeacher/getAllClassForJobId", emptyList<Any>()) { q ->
        val me = q.me(); val j = db.t("jobs").need(q.int("jobId"), "作业")
        j.ints("classIds").mapNotNull { db.t("classes").rows[it] }.map { c ->
            shape("ClassOutline", jobStats(db, j, c.id, me) + mapOf("name" to className(c), "tails" to mapOf("classAnd" to c, "studentCount" to students(db, c.id).size)))
        }
    }
    r.post("api/classTeacher/getJobQuestionCount", shape("QuestionCountEntity")) { q -> counts(jobQuestions(db, db.t("jobs").need(q.int("jobId"), "作业"))) }
    r.post("api/classTeacher/getJobQuestionPage", PAGE0) { q ->
        q.me(); val j = db.t("jobs").need(q.int("jobId"), "作业"); val cid = q.int("classId")?.takeIf { it != 0 }
        val type = q.int("type") ?: 0; val st = q.int("status")
        val all = answersOf(db, j.id, cid)
        val rows = jobQuestions(db, j).mapIndexed { i, x -> Triple(i + 1, x, all.filter { it.i("questionId") == x.id }) }.filter { (_, x, a) ->
            (type == 0 || x.i("type") == type - 1) && (st == null || (st == 0 && a.any { it.b("marked") && !it.b("correct") }) || (st == 1 && a.any { !it.b("marked") }))
        }.sortedBy { (n, _, a) -> if (q.int("sort") == 1) -qAccuracy(a) * 1000 + n else qAccuracy(a) * 1000 + n }
        page(q, rows) { (n, x, a) -> shape("QuestionBankEntity", x + mapOf("serialNumber" to n, "accuracy" to qAccuracy(a), "isCheck" to a.all { it.b("marked") },
            "bankType" to if (x.i("moduleId") != 0) 1 else if (x.i("shareType") == 1) 2 else 0, "type" to qEnum(x["type"]))) }
    }
    r.get("api/school/jobQuestion", emptyList<Any>()) { q ->
        val me = q.me(); val j = db.t("jobs").need(q.int("jobId"), "作业")
        if (j.ints("classIds").none { classMember(db, it, me.id) != null }) fail("您不在该作业的班级中")
        @Suppress("UNCHECKED_CAST")
        jobQuestions(db, j).map { x -> question(db, x, me).also { e ->
            val tails = e["tails"] as MutableMap<String, Any?>; tails["userAnswer"] = userAnswerOf(db, answer(db, j.id, me.id, x.id), me) } }
    }
    r.post("api/school/answerQuestion") { q ->
        val me = q.me(); val j = db.t("jobs").need(q.int("jobId"), "作业"); val cid = q.needInt("classId")
        if (cid !in j.ints("classIds") || classMember(db, cid, me.id) == null) fail("您不在该作业的班级中")
        val x = qt(db)[q.int("questionId")]?.takeIf { it.id in j.ints("questionIds") } ?: fail("题目不存在")
        // The app sends the last answer and the submission at once: a question the submission stored blank still takes its answer.
        val s = submission(db, j.id, me.id); val old = answer(db, j.id, me.id, x.id)
        if (s != null && old?.s("userAnswer")?.isEmpty() != true) fail("作业已提交")
        val ua = q.str("userAnswer") ?: ""
        val choice = x.i("type") == 0; val ok = choice && ua.trim().equals(x.s("answer").trim(), true)
        val f = arrayOf("userAnswer" to ua, "useTime" to (q.int("useTime") ?: 0), "correct" to ok, "score" to if (ok) x.i("score") else 0, "marked" to choice)
        old?.let { db.t("answers").update(it, *f) }
            ?: db.t("answers").add(mapOf("userId" to me.id, "jobId" to j.id, "classId" to cid, "questionId" to x.id, *f))
        s?.let { refresh(db, it) }
        Msg(if (!choice) "已作答" else if (ok) "回答正确" else "回答错误")
    }
    r.post("api/school/subJob") { q ->
        val me = q.me(); val j = db.t("jobs").need(q.int("jobId"), "作业"); val cid = q.needInt("classId")
        if (cid !in j.ints("classIds") || classMember(db, cid, me.id) == null) fail("您不在该作业的班级中")
        if (submission(db, j.id, me.id) != null) fail("作业已提交")
        for (x in jobQuestions(db, j)) if (answer(db, j.id, me.id, x.id) == null)
            db.t("answers").add("userId" to me.id, "jobId" to j.id, "classId" to cid, "questionId" to x.id, "userAnswer" to "", "useTime" to 0, "correct" to false, "score" to 0, "marked" to true)
        val s = db.t("userJobs").add("userId" to me.id, "jobId" to j.id, "classId" to cid, "useTime" to (q.int("useTime") ?: 0), "finishTime" to now(), "comment" to "")
        refresh(db, s)
        Msg("提交成功")
    }
    r.post("api/classTeacher/pullStudentscore") { q ->
        val me = q.me(); val j = db.t("jobs").need(q.int("jobId"), "作业")
        if (j.ints("classIds").none { isClassTeacher(db, it, me.id) }) fail("只有本班教师可以打分")
        val uid = q.needInt("userId"); val x = qt(db)[q.int("questionId")]?.takeIf { it.id in j.ints("questionIds") } ?: fail("题目不存在")
        val s = submission(db, j.id, uid) ?: fail("该学生尚未提交作业")
        val score = q.int("score") ?: fail("请打分")
        if (score < 0 || score > x.i("score")) fail("打分分数不能超过题目分数")
        val a = answer(db, j.id, uid, x.id) ?: fail("该学生未作答此题")
        db.t("answers").update(a, "score" to score, "correct" to (score == x.i("score")), "marked" to true)
        refresh(db, s)
        if (subStatus(db, s) == 2) notify(db, uid, "notice", "作业已批改", "作业《" + j.s("jobName") + "》已批改，得分 " + s.i("score"), j.id, me.id)
        Msg("打分成功")
    }
    r.post("api/classTeacher/addRemark") { q ->
        val me = q.me(); val s = db.t("userJobs").need(q.int("userJobId"), "作业记录")
        if (!isClassTeacher(db, s.i("classId"), me.id)) fail("只有本班教师可以评语")
        db.t("userJobs").update(s, "comment" to q.need("remark")); Msg("评语已保存")
    }
    r.post("api/classTeacher/callHomeWork") { q ->
        val me = q.me(); val j = db.t("jobs").need(q.int("jobId"), "作业"); val uid = q.needInt("studentId")
        val cid = j.ints("classIds").firstOrNull { classMember(db, it, uid) != null && isClassTeacher(db, it, me.id) } ?: fail("该学生不在您任教的班级中")
        if (submission(db, j.id, uid) != null) fail("该学生已提交作业")
        db.t("messages").add("userId" to uid, "kind" to "remind", "objectId" to j.id, "classId" to cid, "fromId" to me.id, "title" to j.s("jobName"), "content" to "", "readed" to false)
        Msg("已提醒")
    }
    r.post("api/classTeacher/getStudentAnswer", shape("StudentAnswerEntity")) { q ->
        q.me(); val j = db.t("jobs").need(q.int("jobId"), "作业"); val uid = q.needInt("userId")
        val s = submission(db, j.id, uid); val u = db.users[uid]
        val list = jobQuestions(db, j).mapIndexed { i, x -> val a = answer(db, j.id, uid, x.id)
            shape("QuestionResult", mapOf("isAnswer" to (a != null && a.s("userAnswer").isNotEmpty()), "isCheck" to (a?.b("marked") ?: false), "isRight" to (a?.b("correct") ?: false),
                "questionId" to x.id, "score" to (a?.i("score") ?: 0), "serialNumber" to i + 1, "time" to (a?.i("useTime") ?: 0), "index" to i + 1, "type" to qEnum(x["type"]), "title" to x.s("title"))) }
        shape("StudentAnswerEntity", mapOf("comment" to s?.s("comment"), "headImage" to userHead(u), "name" to nickIn(db, s?.i("classId") ?: q.int("classId") ?: 0, u),
            "score" to (s?.i("score") ?: 0), "teacherHeadImage" to userHead(db.users[j["pusherId"]]), "time" to (s?.i("useTime") ?: 0) * 1000L, "userJobId" to (s?.id ?: 0), "list" to list))
    }
    r.post("api/classTeacher/getQuestionDetailFromJob", shape("ClassQuestionDetailsEntity")) { q ->
        val me = q.me(); val j = db.t("jobs").need(q.int("jobId"), "作业"); val cid = q.int("classId")?.takeIf { it != 0 }
        val x = qt(db)[q.int("questionId")]?.takeIf { it.id in j.ints("questionIds") } ?: fail("题目不存在")
        val groups = HashMap<String, MutableList<Any?>>()
        for (uid in jobClasses(j, cid).flatMap { students(db, it) }.map { it.i("userId") }.distinct()) {
            val a = answer(db, j.id, uid, x.id).takeIf { submission(db, j.id, uid) != null }
            val key = when { a == null || a.s("userAnswer").isEmpty() -> "unansweredList"; !a.b("marked") -> "notScoreList"; a.b("correct") -> "answerList"
                a.i("score") > 0 -> "halfList"; else -> "wrongList" }
            groups.getOrPut(key) { ArrayList() } += student(db.users[uid]).also { it["tails"] = shape("TailsX", mapOf("userAnswer" to a?.s("userAnswer"), "score" to a?.takeIf { it.b("marked") }?.i("score")?.toDouble())) }
        }
        shape("ClassQuestionDetailsEntity", questionDetail(db, x, me) + groups + mapOf("content" to if (x.i("type") == 0) gson.toJson(optionsOf(x)) else x.s("content")))
    }
    r.post("api/classTeacher/getAllStudentList", shape("ClassStudentEntity")) { q ->
        q.me(); val j = db.t("jobs").need(q.int("jobId"), "作业"); val cid = q.int("classId")?.takeIf { it != 0 }
        val subs = submissions(db, j, cid).sortedWith(compareBy<Rec>({ -it.i("score") }, { it.i("useTime") }))
        val rank = subs.mapIndexed { i, s -> s.i("userId") to i + 1 }.toMap()
        val all = jobClasses(j, cid).flatMap { students(db, it) }.distinctBy { it.i("userId") }.map { child(db, j, it, rank) }
        shape("ClassStudentEntity", mapOf("allList" to all, "submitList" to all.filter { it.i("status") != 0 }, "notSubmitList" to all.filter { it.i("status") == 0 },
            "allRightList" to all.filter { it.b("isRight") }, "notRightList" to all.filter { it.i("status") != 0 && !it.b("isRight") }))
    }
    r.post("api/school/rank", Multi(null, PAGE0)) { q ->
        val (rows, me) = rankRows(db, q)
        Multi(rows.firstOrNull { it.i("userId") == me.id }, page(q, rows) { it })
    }
    r.post("api/classTeacher/getRank", PAGE0) { q -> page(q, rankRows(db, q).first) { it } }
}
