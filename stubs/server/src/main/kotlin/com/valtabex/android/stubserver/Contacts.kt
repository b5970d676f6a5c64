// Stand-in for the app's server: friends, blacklist, groups and their members, applications, reports of users.
package com.valtabex.android.stubserver

// edges "friend" (both ways, attr remark) and "black" (from blocks to).
// groups: name, head, introduce, notice, addWay 0 closed / 1 approval / 2 free, groupNum, ownerId, updateBy.
// groupMembers: groupId, userId, type 0 member / 1 admin / 2 owner, nickname.
// applies (kind "friend"/"group"): userId (applicant), toId (user or group), remark, status 0/1/2, handlerId, hidden (user ids).

fun letterOf(s: String): String = s.firstOrNull()?.uppercaseChar()?.takeIf { it in 'A'..'Z' }?.toString() ?: "#"
fun friendsOf(db: Store, userId: Int) = db.targets("friend", userId).mapNotNull { db.users[it] }
fun relevance(db: Store, me: Rec, u: Rec): MutableMap<String, Any?> {
    val name = db.edge("friend", me.id, u.id)?.s("remark")?.takeIf { it.isNotEmpty() } ?: userName(u)
    return shape("RelevanceEntity", mapOf("id" to u.id, "relevanceId" to u.id, "relevanceNickName" to name, "relevanceImage" to userHead(u), "headImage" to userHead(u),
        "image" to userHead(u), "name" to userName(u), "nickname" to userName(u), "account" to u.s("account"), "isFriend" to db.has("friend", me.id, u.id),
        "letter" to letterOf(name), "type" to 0))
}

fun gMembers(db: Store, gid: Int) = db.t("groupMembers").find { it.i("groupId") == gid }
fun gMember(db: Store, gid: Int, uid: Int) = db.t("groupMembers").first { it.i("groupId") == gid && it.i("userId") == uid }
fun addGroupMember(db: Store, gid: Int, u: Rec, type: Int = 0) {
    if (gMember(db, gid, u.id) == null) db.t("groupMembers").add("groupId" to gid, "userId" to u.id, "type" to type, "nickname" to "")
}
private fun groupRel(g: Rec) = shape("RelevanceEntity", mapOf("id" to g.id, "relevanceId" to g.id, "relevanceNickName" to g.s("name"), "relevanceImage" to g.s("head"),
    "image" to g.s("head"), "headImage" to g.s("head"), "name" to g.s("name"), "nickname" to g.s("name"), "account" to g.s("groupNum"), "letter" to letterOf(g.s("name")), "type" to 1))
private fun memberRel(db: Store, me: Rec, m: Rec): MutableMap<String, Any?> = relevance(db, me, db.users.rows[m.i("userId")] ?: mutableMapOf()).also {
    it["type"] = m.i("type"); m.s("nickname").takeIf { n -> n.isNotEmpty() }?.let { n -> it["relevanceNickName"] = n }
}

/** Applications [me] may see (not hidden by them). */
fun appliesFor(db: Store, kind: String, me: Rec, mine: (Rec) -> Boolean) =
    newest(db.t("applies").find { it.s("kind") == kind && me.id !in it.ints("hidden") && mine(it) })
fun hideApply(db: Store, me: Rec, id: Int?) {
    val a = db.t("applies").need(id, "消息"); if (me.id !in a.ints("hidden")) db.t("applies").update(a, "hidden" to a.ints("hidden") + me.id)
}
fun groupManager(db: Store, gid: Int, uid: Int) = (gMember(db, gid, uid)?.i("type") ?: 0) > 0

fun registerContacts(r: Router, db: Store) {
    val groups = db.t("groups")
    fun group(q: Req) = groups.need(q.int("groupId"), "群聊")
    fun managed(q: Req, owner: Boolean = false): Pair<Rec, Rec> {
        val me = q.me(); val g = group(q); val t = gMember(db, g.id, me.id)?.i("type") ?: -1
        if (t < (if (owner) 2 else 1)) fail(if (owner) "只有群主可以操作" else "只有群主或管理员可以操作")
        return me to g
    }

    // ---- search and apply ----
    r.get("api/chitchat/searchFriendOrGroup", emptyList<Any>()) { q ->
        val me = q.me(); val p = q.need("parameter").trim()
        if (q.int("type") == 1) groups.find { it.s("groupNum") == p || it.s("name").contains(p) }.map { g ->
            shape("FriendEntity", mapOf("id" to g.id, "tencentId" to g.id, "name" to g.s("name"), "head" to g.s("head"), "headImage" to g.s("head"), "groupNum" to g.s("groupNum"),
                "createTime" to g.s("createTime"), "sex" to sexEnum(0), "remark" to g.s("introduce")))
        } else db.users.find { !it.b("admin") && it.id != me.id && (it.s("account") == p || it.s("mobile") == p) }.map { u ->
            shape("FriendEntity", u + mapOf("tencentId" to u.id, "sex" to sexEnum(u["sex"]), "head" to userHead(u), "password" to "", "salt" to "", "userSig" to "",
                "loginName" to u.s("mobile"), "remark" to (db.edge("friend", me.id, u.id)?.s("remark") ?: "")))
        }
    }
    r.post("api/chitchat/addFriendOrGroup") { q ->
        val me = q.me(); val id = q.needInt("id"); val remark = q.str("remark") ?: ""
        if (q.int("type") == 1) {
            val g = groups.need(id, "群聊")
            if (gMember(db, g.id, me.id) != null) fail("您已在该群中")
            when (g.i("addWay")) {
                0 -> fail("该群禁止加入")
                2 -> { addGroupMember(db, g.id, me); return@post Msg("已加入群聊") }
            }
            db.t("applies").first { it.s("kind") == "group" && it.i("userId") == me.id && it.i("toId") == g.id && it.i("status") == 0 }?.let { db.t("applies").update(it, "remark" to remark) }
                ?: db.t("applies").add("kind" to "group", "userId" to me.id, "toId" to g.id, "remark" to remark, "status" to 0, "hidden" to emptyList<Int>())
            return@post Msg("申请已发送，等待管理员审核")
        }
        val u = db.users.need(id, "用户")
        if (u.id == me.id) fail("不能添加自己为好友")
        if (db.has("friend", me.id, u.id)) fail("你们已经是好友了")
        if (db.has("black", u.id, me.id)) fail("对方拒绝添加你为好友")
        db.t("applies").first { it.s("kind") == "friend" && it.i("userId") == me.id && it.i("toId") == u.id && it.i("status") == 0 }?.let { db.t("applies").update(it, "remark" to remark) }
            ?: db.t("applies").add("kind" to "friend", "userId" to me.id, "toId" to u.id, "remark" to remark, "status" to 0, "hidden" to emptyList<Int>())
        Msg("好友申请已发送")
    }
    fun decide(q: Req, a: Rec, status: Int?, me: Rec, ok: () -> Unit): Msg {
        if (a.i("status") != 0) fail("该申请已处理")
        if (status != 1 && status != 2) fail("参数错误")
        db.t("applies").update(a, "status" to status, "handlerId" to me.id)
        if (status == 1) ok()
        return Msg(if (status == 1) "已同意" else "已拒绝")
    }
    fun befriend(a: Rec) { db.link("friend", a.i("userId"), a.i("toId")); db.link("friend", a.i("toId"), a.i("userId")); db.unlink("black", a.i("toId"), a.i("userId")) }
    r.post("api/classTeacher/agreeOrRefuseApplyFriend") { q ->
        val me = q.me(); val a = db.t("applies").need(q.int("id"), "申请")
        if (a.s("kind") != "friend" || a.i("toId") != me.id) fail("申请不存在")
        decide(q, a, q.int("status"), me) { befriend(a) }
    }
    r.post("api/classTeacher/agreeByMobile") { q ->
        val me = q.me(); val from = db.users.first { it.s("mobile") == q.need("mobile") } ?: fail("用户不存在")
        val a = db.t("applies").find { it.s("kind") == "friend" && it.i("userId") == from.id && it.i("toId") == me.id && it.i("status") == 0 }.lastOrNull() ?: fail("申请不存在")
        decide(q, a, q.int("status"), me) { befriend(a) }
    }
    r.post("api/classTeacher/agreeOrRefuseApplyGroup") { q ->
        val me = q.me(); val a = db.t("applies").need(q.int("id"), "申请")
        if (a.s("kind") != "group" || !groupManager(db, a.i("toId"), me.id)) fail("申请不存在")
        decide(q, a, q.int("status"), me) { db.users[a["userId"]]?.let { addGroupMember(db, a.i("toId"), it) } }
    }
    r.get("api/classTeacher/getNewFriendList", emptyList<Any>()) { q ->
        val me = q.me()
        appliesFor(db, "friend", me) { it.i("userId") == me.id || it.i("toId") == me.id }.map { a ->
            val out = a.i("userId") == me.id; val u = db.users.rows[if (out) a.i("toId") else a.i("userId")]
            shape("ApplyMessageEntity", mapOf("apply" to if (out) 0 else 1, "id" to a.id, "status" to a.i("status")) + who("relevance", u)).also { it["applyRemark"] = a.s("remark") }
        }
    }
    r.post("api/classTeacher/deletedNewFriend") { q -> hideApply(db, q.me(), q.int("id")); Msg("删除成功") }
    r.get("api/classTeacher/getNewGroupList", emptyList<Any>()) { q ->
        val me = q.me()
        appliesFor(db, "group", me) { it.i("userId") == me.id || groupManager(db, it.i("toId"), me.id) }.map { a ->
            val g = groups.rows[a.i("toId")] ?: mutableMapOf("id" to a.i("toId")); val u = db.users.rows[a.i("userId")]; val h = db.users.rows[a.i("handlerId")]
            val out = if (a.i("userId") == me.id) 0 else 1
            shape("ApplyGroupEntity", a + who("handler", h) + who("user", u) + mapOf("apply" to out, "itemType" to out, "groupId" to g.id, "groupImage" to g.s("head"),
                "groupName" to g.s("name"), "groupNum" to g.s("groupNum"), "handlerType" to if (h != null && gMember(db, g.id, h.id)?.i("type") == 2) 1 else 0,
                "userType" to u?.i("userType"), "applyRemark" to a.s("remark")))
        }
    }
    r.get("api/classTeacher/deletedNewGroup") { q -> hideApply(db, q.me(), q.int("id")); Msg("删除成功") }

    // ---- friends and blacklist ----
    r.get("api/chitchat/getList", emptyList<Any>()) { q ->
        val me = q.me(); val k = q.str("keyword")?.trim()
        fun hit(vararg s: String) = k.isNullOrEmpty() || s.any { it.contains(k) }
        when (q.int("type") ?: 0) {
            1 -> db.t("groupMembers").find { it.i("userId") == me.id }.mapNotNull { groups[it["groupId"]] }.filter { hit(it.s("name"), it.s("groupNum")) }.map(::groupRel)
            2 -> db.targets("black", me.id).mapNotNull { db.users[it] }.map { relevance(db, me, it) }.filter { hit(it.s("relevanceNickName"), it.s("account")) }
            else -> friendsOf(db, me.id).map { relevance(db, me, it) }.filter { hit(it.s("relevanceNickName"), it.s("account")) }.sortedBy { it.s("letter") + it.s("relevanceNickName") }
                .groupBy { it.s("letter") }.map { (l, xs) -> shape("RelevanceEntity", mapOf("letter" to l, "list" to xs)) }  // friends come grouped by index letter
        }
    }
    r.post("api/chitchat/deletedFriend") { q ->
        val me = q.me(); val id = q.needInt("friendId")
        if (!db.has("friend", me.id, id)) fail("对方不是你的好友")
        db.unlink("friend", me.id, id); db.unlink("friend", id, me.id); Msg("已删除好友")
    }
    r.put("api/chitchat/addOrRemoveBlack") { q ->
        val me = q.me(); val u = db.users.need(q.int("friendId"), "用户")
        if (q.int("type") == 0) { db.unlink("black", me.id, u.id); Msg("已移出黑名单") }
        else { if (u.id == me.id) fail("不能拉黑自己"); db.link("black", me.id, u.id); Msg("已加入黑名单") }
    }
    r.post("api/chitchat/getFriendList", emptyList<Any>()) { q ->
        val me = q.me(); val gid = q.int("groupId") ?: 0; val k = q.str("keyword")?.trim()
        friendsOf(db, me.id).map { relevance(db, me, it).also { e -> e["exists"] = gMember(db, gid, it.id) != null } }
            .filter { k.isNullOrEmpty() || it.s("relevanceNickName").contains(k) || it.s("account") == k }
    }

    // ---- groups ----
    r.post("api/chitchat/createGroup") { q ->
        val me = q.me()
        val us = q.ints("ids").distinct().filter { it != me.id }.mapNotNull { db.users[it] }.ifEmpty { fail("请选择群成员") }
        val g = groups.add("name" to (listOf(me) + us).take(3).joinToString("、") { userName(it) }, "head" to "", "introduce" to "", "notice" to "", "addWay" to 1,
            "ownerId" to me.id, "updateBy" to me.id)
        groups.update(g, "groupNum" to (200000 + g.id).toString())
        addGroupMember(db, g.id, me, 2); us.forEach { addGroupMember(db, g.id, it) }
        Msg("创建成功", g.id)
    }
    r.post("api/chitchat/getGroupChatDetail", shape("GroupDetailsEntity")) { q ->
        val me = q.me(); val g = group(q); val mine = gMember(db, g.id, me.id) ?: fail("您不在该群中")
        val up = db.users[g["updateBy"]]
        shape("GroupDetailsEntity", g + mapOf("groupMembers" to gMembers(db, g.id).sortedByDescending { it.i("type") }.map { memberRel(db, me, it) }, "groupType" to 0,
            "myType" to mine.i("type"), "nickName" to mine.s("nickname").ifEmpty { userName(me) }, "updateHead" to userHead(up), "updateUsername" to userName(up)))
    }
    r.post("api/chitchat/getAllGroupMembers", Multi(emptyList<Any>(), emptyList<Any>(), emptyList<Any>(), emptyList<Any>())) { q ->
        val me = q.me(); val g = group(q); val k = q.str("keyword")?.trim()
        if (gMember(db, g.id, me.id) == null) fail("您不在该群中")
        val all = gMembers(db, g.id).map { memberRel(db, me, it) }.filter { k.isNullOrEmpty() || it.s("relevanceNickName").contains(k) || it.s("account") == k }
        Multi(all, all.filter { it.i("type") == 2 }, all.filter { it.i("type") == 1 }, all)
    }
    r.post("api/chitchat/addGroupMembers") { q ->
        val me = q.me(); val g = group(q)
        if (gMember(db, g.id, me.id) == null) fail("您不在该群中")
        q.ints("ids").mapNotNull { db.users[it] }.ifEmpty { fail("请选择成员") }.forEach { addGroupMember(db, g.id, it) }
        Msg("邀请成功")
    }
    r.post("api/chitchat/deletedGroupMembers") { q ->
        val (me, g) = managed(q); val mine = gMember(db, g.id, me.id)!!.i("type")
        for (id in q.ints("ids")) { val m = gMember(db, g.id, id) ?: continue
            if (m.i("type") >= mine) fail("不能移除群主或管理员")
            db.t("groupMembers").remove(m.id) }
        Msg("移除成功")
    }
    r.post("api/chitchat/updateNickName") { q ->
        val me = q.me(); val m = gMember(db, group(q).id, me.id) ?: fail("您不在该群中")
        db.t("groupMembers").update(m, "nickname" to q.need("nickName").trim()); Msg("修改成功")
    }
    r.post("api/chitchat/setGroupAdministrator") { q ->
        val (_, g) = managed(q, true)
        q.ints("deletedIds").forEach { id -> gMember(db, g.id, id)?.takeIf { it.i("type") == 1 }?.let { it["type"] = 0 } }
        q.ints("addIds").forEach { id -> gMember(db, g.id, id)?.takeIf { it.i("type") == 0 }?.let { it["type"] = 1 } }
        Msg("设置成功")
    }
    r.post("api/chitchat/transferGroup") { q ->
        val (me, g) = managed(q, true); val to = gMember(db, g.id, q.needInt("memberId")) ?: fail("该成员不在群中")
        if (to.i("userId") == me.id) fail("不能转让给自己")
        gMember(db, g.id, me.id)!!["type"] = 0; to["type"] = 2
        groups.update(g, "ownerId" to to.i("userId")); Msg("转让成功")
    }
    r.post("api/chitchat/dissolveGroup") { q ->
        val (me, g) = managed(q, true)
        gMembers(db, g.id).forEach { m -> notify(db, m.i("userId"), "notice", "群聊解散", "群聊【" + g.s("name") + "】已被解散", g.id, me.id); db.t("groupMembers").remove(m.id) }
        groups.del(g.id); Msg("群聊已解散")
    }
    r.post("api/chitchat/quitGroup") { q ->
        val me = q.me(); val g = group(q); val m = gMember(db, g.id, me.id) ?: fail("您不在该群中")
        if (m.i("type") == 2) fail("群主不能退出，请先转让或解散群聊")
        db.t("groupMembers").remove(m.id); Msg("已退出群聊")
    }
    r.post("api/chitchat/updateGroupData") { q ->
        val (me, g) = managed(q)
        for (k in listOf("head", "introduce", "name", "notice")) q.str(k)?.let { v -> if (k == "name" && v.isBlank()) fail("群名称不能为空"); g[k] = v.trim() }
        groups.update(g, "updateBy" to me.id); Msg("修改成功")
    }
    r.post("api/chitchat/updateAddGroupWay") { q ->
        val (_, g) = managed(q); val t = q.needInt("type"); if (t !in 0..2) fail("参数错误")
        groups.update(g, "addWay" to t); Msg("修改成功")
    }

    // ---- reports ----
    r.get("api/user/getReportReason", emptyList<Any>()) { db.t("reportReasons").all().map { shape("ReasonEntity", it) } }
    r.post("api/user/userReport") { q ->
        val me = q.me(); val u = db.users.need(q.int("personId"), "用户"); val reason = db.t("reportReasons").need(q.int("reasonId"), "举报原因")
        db.t("reports").add("kind" to "report", "informerId" to me.id, "personId" to u.id, "reasonId" to reason.id, "content" to (q.str("content") ?: ""),
            "images" to q.list("images").joinToString(","), "status" to 0)
        Msg("举报成功，我们会尽快处理")
    }
}
