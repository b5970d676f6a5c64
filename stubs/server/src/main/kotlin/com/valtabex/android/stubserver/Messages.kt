// Stand-in for the app's server: system notices, interaction messages, class messages and applications, unread counts.
package com.valtabex.android.stubserver

// messages: userId, kind "notice" (system, see notify) / "interact" (mentions) / "remind" (homework reminder: objectId job, classId)
//   / "classOut" (removed from class objectId), title, content, objectId, fromId, readed.

private fun msgs(db: Store, me: Rec, vararg kinds: String) = newest(db.t("messages").find { it.i("userId") == me.id && it.s("kind") in kinds })
private fun ownMsg(db: Store, me: Rec, id: Int?, vararg kinds: String) =
    db.t("messages")[id]?.takeIf { it.i("userId") == me.id && it.s("kind") in kinds } ?: fail("消息不存在")
/** {pId, pImage, pMobile, pNickname} of user [u]. */
fun who(p: String, u: Rec?) = mapOf(p + "Id" to u?.id, p + "Image" to userHead(u), p + "Mobile" to u?.s("mobile"), p + "Nickname" to userName(u))
private fun teacherClassIds(db: Store, me: Rec) = db.t("members").find { it.i("userId") == me.id && it.i("type") == 2 }.map { it.i("circleId") }.toSet()

private fun classMessages(db: Store, me: Rec): List<Pair<String, Map<String, Any?>>> {
    val cls = db.t("classes").rows; val mine = teacherClassIds(db, me)
    val applies = appliesFor(db, "class", me) { it.i("userId") == me.id || it.i("toId") in mine }.map { a ->
        val c = cls[a.i("toId")]; val out = a.i("userId") == me.id; val u = db.users.rows[a.i("userId")]
        a.s("createTime") to mapOf("apply" to if (out) 0 else 1, "id" to a.id, "classId" to a.i("toId"), "className" to className(c), "status" to a.i("status"),
            "applyRemark" to a.s("remark"), "userType" to u?.i("userType"), "handlerType" to 1,
            "classImage" to (c?.let { classMembers(db, it.id).filter { m -> m.i("type") == 2 }.take(4).map { m -> userHead(db.users.rows[m.i("userId")]) } } ?: emptyList())) +
            who("user", u) + who("handler", db.users.rows[a.i("handlerId")])
    }
    val notes = msgs(db, me, "remind", "classOut").map { m ->
        val from = db.users.rows[m.i("fromId")]
        m.s("createTime") to if (m.s("kind") == "classOut") mapOf("apply" to 2, "id" to m.id, "classId" to m.i("objectId"), "className" to className(cls[m.i("objectId")]),
            "handlerType" to 1, "status" to 0, "classImage" to emptyList<String>()) + who("handler", from)
        else { val j = db.t("jobs").rows[m.i("objectId")]
            mapOf("apply" to 4, "id" to m.id, "classId" to m.i("classId"), "className" to className(cls[m.i("classId")]), "jobId" to m.i("objectId"),
                "jobName" to (j?.s("jobName") ?: m.s("title")), "jobSubject" to j?.s("subjectName"), "deadlineTime" to deadlineOf(j),
                "status" to 0, "classImage" to emptyList<String>()) + who("user", from) }
    }
    return (applies + notes).sortedByDescending { it.first }
}

fun registerMessages(r: Router, db: Store) {
    r.post("api/notice/pageNotice", PAGE0) { q ->
        val me = q.me()
        page(q, msgs(db, me, "notice")) { m -> shape("MessageEntity", m + mapOf("type" to 0, "category" to 0)).also { m["readed"] = true } }
    }
    r.get("api/notice/deletedNotice") { q -> db.t("messages").remove(ownMsg(db, q.me(), q.int("id"), "notice").id); Msg("删除成功") }
    r.get("api/classTeacher/getInteractMessage", emptyList<Any>()) { q ->
        val me = q.me()
        msgs(db, me, "interact").map { m -> val u = db.users.rows[m.i("fromId")]; val v = db.posts.rows[m.i("objectId")]
            shape("InteractMessage", mapOf("id" to m.id, "content" to m.s("content"), "image" to v?.s("image"), "time" to parseTime(m.s("createTime")), "userId" to m.i("fromId"),
                "userImage" to userHead(u), "userMobile" to u?.s("mobile"), "userNickname" to userName(u), "videoId" to m.i("objectId"))).also { m["readed"] = true }
        }
    }
    r.get("api/classTeacher/deletedInteractMessage") { q -> db.t("messages").remove(ownMsg(db, q.me(), q.int("id"), "interact").id); Msg("删除成功") }
    r.get("api/classTeacher/getClassMessageTeacher", emptyList<Any>()) { q ->
        val me = q.me()
        classMessages(db, me).map { (_, m) -> shape("ClassMessageEntity", m + mapOf("itemType" to m["apply"])) }
            .also { msgs(db, me, "remind", "classOut").forEach { it["readed"] = true } }
    }
    r.get("api/classTeacher/deletedClassMessage") { q ->
        val me = q.me()
        if ((q.int("apply") ?: 0) <= 1) hideApply(db, me, q.int("id")) else db.t("messages").remove(ownMsg(db, me, q.int("id"), "remind", "classOut").id)
        Msg("删除成功")
    }
    r.post("api/classTeacher/agreeOrRefuseApplyClass") { q ->
        val me = q.me(); val a = db.t("applies").need(q.int("id"), "申请")
        if (a.s("kind") != "class" || !isClassTeacher(db, a.i("toId"), me.id)) fail("申请不存在")
        if (a.i("status") != 0) fail("该申请已处理")
        val st = q.int("status")?.takeIf { it == 1 || it == 2 } ?: fail("参数错误")
        val c = db.t("classes").need(a.i("toId"), "班级")
        db.t("applies").update(a, "status" to st, "handlerId" to me.id)
        if (st == 1) db.users[a["userId"]]?.let { addClassMember(db, c.id, it) }
        notify(db, a.i("userId"), "notice", "入班申请", "您加入【" + className(c) + "】的申请" + (if (st == 1) "已通过" else "未通过"), c.id, me.id)
        Msg(if (st == 1) "已同意" else "已拒绝")
    }
    r.get("api/notice/getNoticeCount", shape("NoticeCountEntity")) { q ->
        val me = q.me(); val mine = teacherClassIds(db, me)
        val unread = { k: String -> db.t("messages").find { it.i("userId") == me.id && it.s("kind") == k && !it.b("readed") }.size }
        val pending = { kind: String, p: (Rec) -> Boolean -> db.t("applies").find { it.s("kind") == kind && it.i("status") == 0 && me.id !in it.ints("hidden") && p(it) }.size }
        val cls = pending("class") { it.i("toId") in mine } + unread("remind") + unread("classOut")
        val fr = pending("friend") { it.i("toId") == me.id }
        val gr = pending("group") { groupManager(db, it.i("toId"), me.id) }
        val inter = unread("interact")
        shape("NoticeCountEntity", mapOf("classNum" to cls, "friendNum" to fr, "groupNum" to gr, "interactiveNum" to inter, "zongNum" to cls + fr + gr + inter + unread("notice")))
    }
}
