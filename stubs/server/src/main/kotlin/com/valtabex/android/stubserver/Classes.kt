// Stand-in for the app's server: regions, schools, classes and their members, joining, class notices.
package com.valtabex.android.stubserver

import java.util.Calendar

// classes: schoolId, name, gradeDivision "小学"/"初中", schoolYear (entry year), classNum, createId.
// members: circleId (class id), userId, type 1 student / 2 teacher (3 the creator, as listed), nickname.
// informs: classIds, content, images, createId, readers. applies (kind "class"): userId, toId, remark, status 0/1/2, hidden.

private val CN = listOf("一", "二", "三", "四", "五", "六")

/** Start year of the school year under way (it starts in September). */
fun termYear(): Int { val c = Calendar.getInstance(); return c.get(Calendar.YEAR) - if (c.get(Calendar.MONTH) < Calendar.SEPTEMBER) 1 else 0 }
fun yearOf(s: String?): Int? = s?.let { Regex("\\d{4}").find(it)?.value?.toInt() }
private fun grades(division: String) = if (division == "初中") 3 else 6
/** "三年级" / "初二" for a class, null when it has graduated. */
fun gradeName(c: Rec): String? {
    val n = termYear() - (yearOf(c.s("schoolYear")) ?: return null) + 1
    if (n < 1 || n > grades(c.s("gradeDivision"))) return null
    return if (c.s("gradeDivision") == "初中") "初" + CN[n - 1] else CN[n - 1] + "年级"
}

fun classMembers(db: Store, classId: Int) = db.t("members").find { it.i("circleId") == classId }
fun classMember(db: Store, classId: Int, userId: Int) = db.t("members").first { it.i("circleId") == classId && it.i("userId") == userId }
fun isClassTeacher(db: Store, classId: Int, userId: Int) = classMember(db, classId, userId)?.i("type") == 2
fun students(db: Store, classId: Int) = classMembers(db, classId).filter { it.i("type") != 2 }
fun myClasses(db: Store, userId: Int) = db.t("members").find { it.i("userId") == userId }.mapNotNull { db.t("classes")[it["circleId"]] }
fun className(c: Rec?) = if (c == null) "" else c.s("schoolYear") + "级" + c.s("name")
fun nickIn(db: Store, classId: Int, u: Rec?) = u?.let { classMember(db, classId, it.id)?.s("nickname")?.takeIf { n -> n.isNotEmpty() } } ?: userName(u)

fun addClassMember(db: Store, classId: Int, u: Rec) {
    if (classMember(db, classId, u.id) == null)
        db.t("members").add("circleId" to classId, "userId" to u.id, "type" to if (u.i("userType") == 2) 2 else 1, "nickname" to "")
}

private fun person(db: Store, m: Rec) = db.users[m["userId"]].let { u ->
    shape("ClassPerson", m + mapOf("classId" to m.i("circleId"), "headImage" to userHead(u), "nickname" to nickIn(db, m.i("circleId"), u))) }

private fun classInforms(db: Store, classId: Int) = newest(db.t("informs").find { classId in it.ints("classIds") })
fun Rec.ints(k: String) = list(this[k]).mapNotNull { int(it) }

fun inform(db: Store, n: Rec): MutableMap<String, Any?> { val u = db.users[n["createId"]]
    return shape("ClassNoticeEntity", n + mapOf("createNickname" to userName(u), "createImage" to userHead(u), "status" to 0,
        "tails" to mapOf("classNames" to n.ints("classIds").mapNotNull { db.t("classes")[it] }.map { className(it) }))) }

/** The StudentClassEntity of class [c] as [me] sees it. */
fun classEntity(db: Store, c: Rec, me: Rec?): MutableMap<String, Any?> {
    val school = db.t("schools")[c["schoolId"]] ?: emptyMap<String, Any?>()
    val owner = db.users[c["createId"]]
    val ms = classMembers(db, c.id)
    val (teachers, studs) = ms.partition { it.i("type") == 2 }
    val last = classInforms(db, c.id).firstOrNull()
    val jobs = newest(db.t("jobs").find { c.id in it.ints("classIds") })
    val videos = newest(db.posts.find { it.s("kind") == "video" && it.i("type") == 2 && it.i("status") == 1 && talkIn(it, c.id) })
    val grade = gradeName(c)
    return shape("StudentClassEntity", mapOf(
        "classId" to c.id, "className" to c.s("name"), "classNum" to c.s("classNum"), "schoolYear" to c.s("schoolYear"), "schoolId" to c.i("schoolId"),
        "schoolName" to school.s("name"), "province" to school.s("province"), "city" to school.s("city"), "county" to school.s("county"),
        "createId" to c.i("createId"), "createName" to userName(owner), "createImage" to userHead(owner),
        "myNickname" to (me?.let { nickIn(db, c.id, it) } ?: ""), "gradeName" to (grade ?: "已毕业"), "classStatus" to if (grade == null) 1 else 0,
        "isJoin" to (me != null && ms.any { it.i("userId") == me.id }),
        "memberNum" to ms.size, "teacherNum" to teachers.size, "studentNum" to studs.size,
        "teacherList" to teachers.map { person(db, it) }, "studentList" to studs.map { person(db, it) },
        "informIsRead" to if (last == null || me == null || me.id in last.ints("readers") || last.i("createId") == me.id) 1 else 0,
        "classJob" to jobs.map { j -> j + mapOf("name" to j.s("jobName"), "questionNum" to j.ints("questionIds").size, "score" to jobScore(db, j)) },
        "classJobDto" to (if (me == null) emptyList() else jobs.take(3).map { jobDto(db, it, c.id, me) }),
        "studentVideo" to videos.take(5).map { talkVideo(db, it, me) }, "tencentId" to ""
    )).also { it["lastNotice"] = last?.let { n -> inform(db, n) } }
}

private fun region(db: Store, id: Int?) = db.t("regions")[id] ?: fail("地区不存在")
private fun regions(db: Store, parent: Int) = db.t("regions").find { it.i("parentId") == parent }.map { shape("NameEntity", it) }
private fun near(a: String, b: String?) = b.isNullOrBlank() || a.contains(b) || (a.isNotEmpty() && b.contains(a))

fun registerClasses(r: Router, db: Store) {
    // ---- regions and schools ----
    r.post("api/classTeacher/getProvince", emptyList<Any>()) { regions(db, 0) }
    r.post("api/classTeacher/getCity", emptyList<Any>()) { q -> regions(db, q.needInt("provinceId")) }
    r.post("api/classTeacher/getCounty", emptyList<Any>()) { q -> regions(db, q.needInt("cityId")) }
    r.post("api/classTeacher/createSchool", shape("SchoolEntity")) { q ->
        val me = q.me(); val name = q.need("schoolName").trim()
        val p = region(db, q.int("provinceId")); val c = region(db, q.int("cityId")); val k = region(db, q.int("countyId"))
        if (c.i("parentId") != p.id || k.i("parentId") != c.id) fail("地区不匹配")
        db.t("schools").first { it.s("name") == name && it.i("countyId") == k.id }?.let { return@post Msg("学校已存在", shape("SchoolEntity", it)) }
        shape("SchoolEntity", db.t("schools").add("name" to name, "province" to p.s("name"), "city" to c.s("name"), "county" to k.s("name"),
            "provinceId" to p.id, "cityId" to c.id, "countyId" to k.id, "type" to 0, "createId" to me.id))
    }
    r.post("api/classTeacher/findSchoolForAddress", PAGE0) { q ->
        val k = q.str("name")?.trim()
        page(q, db.t("schools").find { s -> (k.isNullOrEmpty() || s.s("name").contains(k)) &&
            near(s.s("province"), q.str("province")) && near(s.s("city"), q.str("city")) && near(s.s("county"), q.str("county")) }) { shape("SchoolEntity", it) }
    }
    r.get("api/school/schoolYear", Multi(emptyList<Any>(), emptyList<Any>())) {
        val y = termYear()
        fun years(n: Int) = (0 until n).map { mapOf("year" to (y - it).toString(), "name" to (y - it).toString()) }
        Multi(years(6), years(3))
    }

    // ---- classes ----
    r.post("api/classTeacher/createClass", shape("StudentClassEntity")) { q ->
        val me = q.me()
        if (me.i("userType") != 2) fail("只有教师可以创建班级")
        val school = db.t("schools").need(q.int("schoolId"), "学校")
        val name = q.need("name").trim(); val division = q.str("gradeDivision")?.takeIf { it.isNotBlank() } ?: "小学"
        val year = yearOf(q.str("schoolYear"))?.toString() ?: fail("请选择入学年份")
        db.t("classes").first { it.i("schoolId") == school.id && it.s("name") == name && it.s("schoolYear") == year && it.s("gradeDivision") == division }
            ?.let { return@post Msg("班级已被创建", classEntity(db, it, me)) }
        val c = db.t("classes").add("schoolId" to school.id, "name" to name, "gradeDivision" to division, "schoolYear" to year, "createId" to me.id, "status" to 0)
        db.t("classes").update(c, "classNum" to (100000 + c.id).toString())
        addClassMember(db, c.id, me)
        Msg("创建成功", classEntity(db, c, me))
    }
    r.post("api/school/getClassAnd", PAGE0) { q ->
        val me = q.meOrNull(); val num = q.str("classNum"); val name = q.str("name"); val div = q.str("gradeDivision"); val year = yearOf(q.str("schoolYear"))
        val sid = q.int("schoolId")?.takeIf { it != 0 }
        page(q, db.t("classes").find { c -> (sid == null || c.i("schoolId") == sid) && (num.isNullOrBlank() || c.s("classNum") == num.trim()) &&
            (name.isNullOrBlank() || c.s("name").contains(name.trim())) && (div.isNullOrBlank() || c.s("gradeDivision") == div) &&
            (year == null || yearOf(c.s("schoolYear")) == year) }.sortedBy { it.s("name") }) { classEntity(db, it, me) }
    }
    r.post("api/classTeacher/getClassById", shape("StudentClassEntity")) { q -> val me = q.me(); classEntity(db, db.t("classes").need(q.int("classId"), "班级"), me) }
    r.post("api/classTeacher/getTeacherClassAnd", emptyList<Any>()) { q ->
        val me = q.me(); db.t("members").find { it.i("userId") == me.id && it.i("type") == 2 }.mapNotNull { db.t("classes")[it["circleId"]] }.map { classEntity(db, it, me) }
    }
    r.post("api/school/myClassAnd", emptyList<Any>()) { q -> val me = q.me(); myClasses(db, me.id).map { classEntity(db, it, me) } }
    r.post("api/school/getMyJoinClassName", emptyList<Any>()) { q ->
        myClasses(db, q.me().id).map { shape("NameEntity", mapOf("id" to it.id, "name" to it.s("name"), "className" to className(it))) }
    }
    r.get("api/school/joinClassAnd", shape("UserEntity")) { q ->
        val me = q.me(); val c = db.t("classes").need(q.int("classId"), "班级")
        if (classMember(db, c.id, me.id) != null) fail("您已在该班级中")
        if (gradeName(c) == null) fail("该班级已毕业")
        val owner = db.users.need(c["createId"], "班主任")
        if (db.t("applies").first { it.s("kind") == "class" && it.i("userId") == me.id && it.i("toId") == c.id && it.i("status") == 0 } == null)
            db.t("applies").add("kind" to "class", "userId" to me.id, "toId" to c.id, "remark" to (q.str("remark") ?: ""), "status" to 0, "hidden" to emptyList<Int>())
        Msg("申请已发送，等待班主任审核", userEntity(owner))
    }
    r.get("api/school/exitClass") { q ->
        val me = q.me(); val c = db.t("classes").need(q.int("classId"), "班级")
        if (c.i("createId") == me.id) fail("班主任不能退出班级，可解散班级")
        db.t("members").remove((classMember(db, c.id, me.id) ?: fail("您不在该班级中")).id)
        Msg("已退出班级")
    }
    r.post("api/classTeacher/dissolveClass") { q ->
        val me = q.me(); val c = db.t("classes").need(q.int("classId"), "班级")
        if (c.i("createId") != me.id) fail("只有班主任可以解散班级")
        classMembers(db, c.id).forEach { m -> notify(db, m.i("userId"), "notice", "班级解散", "班级【" + className(c) + "】已被解散", c.id, me.id); db.t("members").remove(m.id) }
        db.t("classes").del(c.id); Msg("班级已解散")
    }
    r.post("api/classTeacher/updateNickname") { q ->
        val me = q.me(); val m = classMember(db, q.needInt("classId"), me.id) ?: fail("您不在该班级中")
        db.t("members").update(m, "nickname" to q.need("nickname").trim()); Msg("修改成功")
    }
    fun teacherClass(q: Req): Pair<Rec, Rec> {
        val me = q.me(); val c = db.t("classes").need(q.int("classId"), "班级")
        if (!isClassTeacher(db, c.id, me.id)) fail("只有本班教师可以操作")
        return me to c
    }
    r.post("api/classTeacher/addClassMembers") { q ->
        val (_, c) = teacherClass(q)
        val us = q.ints("ids").mapNotNull { db.users[it] }.ifEmpty { fail("请选择成员") }
        us.forEach { addClassMember(db, c.id, it) }; Msg("添加成功")
    }
    r.post("api/classTeacher/deletedClassMembers") { q ->
        val (me, c) = teacherClass(q)
        for (id in q.ints("ids")) {
            if (id == c.i("createId")) fail("不能移除班主任")
            val m = classMember(db, c.id, id) ?: continue
            db.t("members").remove(m.id)
            db.t("messages").add("userId" to id, "kind" to "classOut", "objectId" to c.id, "fromId" to me.id, "title" to "您已被移出【" + className(c) + "】", "content" to "", "readed" to false)
        }
        Msg("移除成功")
    }
    fun section(db: Store, me: Rec, m: Rec): MutableMap<String, Any?> { val u = db.users[m["userId"]]
        val creator = db.t("classes")[m["circleId"]]?.i("createId") == m.i("userId")
        return shape("ClassPersonSectionEntity", mapOf("id" to m.id, "userId" to m.i("userId"), "type" to if (creator) 3 else m.i("type"), "nickname" to nickIn(db, m.i("circleId"), u),
            "headImage" to userHead(u), "mobile" to u?.s("mobile"), "account" to u?.s("account"), "isFriend" to (u != null && db.has("friend", me.id, u.id)))) }
    r.get("api/school/classTeacherAndStudent", Multi(emptyList<Any>(), emptyList<Any>(), emptyList<Any>())) { q ->
        val me = q.me(); val c = db.t("classes").need(q.int("classId"), "班级")
        val (teachers, studs) = classMembers(db, c.id).partition { it.i("type") == 2 }
        val ts = teachers.map { section(db, me, it) }
        val ss = studs.map { section(db, me, it) }.sortedBy { letterOf(it.s("nickname")) + it.s("nickname") }
        val sections = listOf(mapOf("letter" to "教师", "list" to ts)) + ss.groupBy { letterOf(it.s("nickname")) }.map { (l, xs) -> mapOf("letter" to l, "list" to xs) }
        Multi(sections.map { shape("ClassPersonSectionEntity", it) }, ts, ss)
    }
    r.get("api/school/classStudents") { q -> students(db, db.t("classes").need(q.int("classId"), "班级").id).map { person(db, it) } }
    r.get("api/classTeacher/getFriendList", emptyList<Any>()) { q ->
        val me = q.me(); val cid = q.needInt("classId"); val k = q.str("keyword")?.trim()
        friendsOf(db, me.id).filter { k.isNullOrEmpty() || userName(it).contains(k) || it.s("account") == k }
            .map { relevance(db, me, it) + mapOf("exists" to (classMember(db, cid, it.id) != null)) }
            .sortedBy { it.s("letter") + it.s("relevanceNickName") }.groupBy { it.s("letter") }.map { (l, xs) -> shape("RelevanceEntity", mapOf("letter" to l, "list" to xs)) }
    }

    // ---- class notices ----
    r.post("api/classTeacher/pushInform") { q ->
        val me = q.me(); val ids = q.ints("classIds").distinct().ifEmpty { fail("请选择班级") }
        ids.forEach { if (!isClassTeacher(db, it, me.id)) fail("只能向自己任教的班级发布通知") }
        val n = db.t("informs").add("classIds" to ids, "content" to q.need("content"), "images" to list(q.params["images"]).joinToString(","),
            "createId" to me.id, "readers" to emptyList<Int>())
        ids.flatMap { classMembers(db, it) }.map { it.i("userId") }.distinct()
            .forEach { notify(db, it, "notice", "班级通知", userName(me) + "：" + n.s("content").take(40), n.id, me.id) }
        Msg("发布成功")
    }
    r.post("api/classTeacher/getclassInformById", PAGE0) { q ->
        val me = q.me(); val cid = q.needInt("classId")
        val rows = classInforms(db, cid)
        rows.forEach { if (me.id !in it.ints("readers")) it["readers"] = it.ints("readers") + me.id }
        page(q, rows) { inform(db, it) }
    }
    r.post("api/classTeacher/getMyInform", PAGE0) { q -> val me = q.me(); page(q, newest(db.t("informs").find { it.i("createId") == me.id })) { inform(db, it) } }
    r.post("api/classTeacher/deleteMyInform") { q ->
        val me = q.me(); val n = db.t("informs").need(q.int("informId"), "通知")
        if (n.i("createId") != me.id) fail("只能删除自己发布的通知")
        db.t("informs").del(n.id); Msg("删除成功")
    }
}
