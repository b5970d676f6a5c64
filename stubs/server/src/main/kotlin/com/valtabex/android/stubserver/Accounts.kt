// Stand-in for the app's server: login and registration (LoginService), the user, follows and fans, misc.
package com.valtabex.android.stubserver

fun sexEnum(v: Any?): Map<String, Any?> { val n = int(v) ?: 0; return mapOf("value" to n, "name" to when (n) { 1 -> "男"; 2 -> "女"; else -> "" }) }
fun userName(u: Rec?) = u?.s("name") ?: ""
fun userHead(u: Rec?) = u?.s("headImage") ?: ""
/** The user's invitation code (needed to follow them), null when none is set. */
fun inviteCode(u: Rec?) = u?.s("invitationCode")?.takeIf { it.isNotEmpty() }

/** Writes a message for [userId]: kind "notice" (system) or "interact" (mentions); read by the messages domain. */
fun notify(db: Store, userId: Int, kind: String, title: String, content: String, objectId: Int = 0, fromId: Int = 0) {
    if (userId != fromId) db.t("messages").add("userId" to userId, "kind" to kind, "title" to title, "content" to content, "objectId" to objectId, "fromId" to fromId, "readed" to false)
}

/** "Online" while the user has a live session (a token), else "Offline". */
fun online(db: Store, u: Rec) = if (db.t("tokens").first { it.i("userId") == u.id } != null) "Online" else "Offline"

fun likesOf(db: Store, userId: Int) = db.posts.find { it.i("userId") == userId }.sumOf { db.count("like:" + it.s("kind"), it.id) }

private fun userFields(u: Rec): Map<String, Any?> = u + mapOf(
    "sex" to sexEnum(u["sex"]), "password" to "", "salt" to "", "havePassword" to u.s("password").isNotEmpty(),
    "passwordSet" to u.s("password").isNotEmpty(), "loginName" to u.s("mobile"), "userSig" to "", "invitationCode" to u.s("invitationCode"))

fun userEntity(u: Rec): MutableMap<String, Any?> = shape("UserEntity", userFields(u))

fun userIndex(db: Store, u: Rec): MutableMap<String, Any?> = shape("UserIndexEntity", userFields(u) + mapOf(
    "fansCount" to db.count("follow", u.id), "followCount" to db.targets("follow", u.id).size, "likeNum" to likesOf(db, u.id),
    "publishCount" to db.posts.find { it.i("userId") == u.id && it.i("status") == 1 }.size, "online" to online(db, u)))

private fun loginEntity(db: Store, u: Rec, time: String?): Map<String, Any?> {
    db.users.update(u, "loginTime" to now(), "lastLoginTime" to (time ?: ""))
    return mapOf("status" to 1, "token" to db.issueToken(u), "user" to userIndex(db, u), "openId" to u.s("openId"))
}

private fun byMobile(db: Store, m: String?) = db.users.first { !it.b("admin") && it.s("mobile") == m && m.isNotEmpty() }

/** Checks the latest code sent to [mobile]; 999 otherwise. */
fun checkCode(db: Store, mobile: String, code: String?) {
    val last = db.t("codes").find { it.s("mobile") == mobile }.lastOrNull()
    if (code.isNullOrBlank() || last == null || last.s("code") != code) fail("验证码错误")
}

private fun sendCode(db: Store, mobile: String, type: Int): String {
    val code = (100000 + java.util.Random().nextInt(900000)).toString()
    db.t("codes").add("mobile" to mobile, "type" to type, "code" to code)
    println("stub server: verification code $code for $mobile (type $type)")
    return code
}

private fun usable(u: Rec): Rec { if (u.b("isLocked")) fail("账号已被封禁"); return u }

private fun newUser(db: Store, mobile: String, password: String?, userType: Int, openId: String = ""): Rec {
    val u = db.users.add("mobile" to mobile, "password" to (password?.takeIf { it.isNotEmpty() }?.let { sha(it) } ?: ""), "userType" to userType,
        "name" to "用户" + mobile.takeLast(4), "sex" to 0, "integral" to 0, "openId" to openId, "headImage" to "", "showLocation" to 1)
    return db.users.update(u, "account" to (100000 + u.id).toString())
}

fun registerAccounts(r: Router, db: Store) {
    // ---- login (LoginService); on an error data is null: the callers take LoginEntity? ----
    r.post("api/login/getVerficationCode", null) { q ->
        val mobile = q.need("mobile"); val type = q.int("type") ?: 1
        val known = byMobile(db, mobile) != null
        if (type == 1 && known) fail("该手机号已注册")
        if (type == 2 && !known) fail("该手机号未注册")
        if (type == 5 && known) fail("该手机号已被绑定")
        sendCode(db, mobile, type)
    }
    r.post("api/login/verificationMobile/{mobile}", false) { q -> byMobile(db, q.need("mobile")) == null }
    r.post("api/login/register", null) { q ->
        val mobile = q.need("mobile")
        checkCode(db, mobile, q.str("authCode"))
        if (byMobile(db, mobile) != null) fail("该手机号已注册")
        if (q.need("password").length < 6) fail("密码至少6位")
        loginEntity(db, newUser(db, mobile, q.str("password"), q.int("userType") ?: 3), q.str("time"))
    }
    r.post("api/login/passwordLogin", null) { q ->
        val name = q.need("loginName"); val pw = q.need("password")
        val u = db.users.first { !it.b("admin") && (it.s("mobile") == name || it.s("account") == name) } ?: fail("账号不存在")
        if (u.s("password").isEmpty() || u.s("password") != sha(pw)) fail("密码错误")
        loginEntity(db, usable(u), q.str("time"))
    }
    r.post("api/login/smsLogin", null) { q ->
        val mobile = q.need("mobile")
        checkCode(db, mobile, q.str("authCode"))
        loginEntity(db, usable(byMobile(db, mobile) ?: fail("该手机号未注册")), q.str("time"))
    }
    // WeChat's own server can't be had: the code is taken as the account's open id.
    r.post("api/login/weChatLogin", null) { q ->
        val openId = q.need("code")
        val u = db.users.first { it.s("openId") == openId }
        if (u != null) loginEntity(db, usable(u), q.str("time"))
        else mapOf("status" to 0, "token" to "", "user" to shape("UserIndexEntity") + mapOf("mobile" to null), "openId" to openId)
    }
    r.post("api/login/bindingMobile", null) { q ->
        val mobile = q.need("mobile"); val openId = q.need("openId")
        checkCode(db, mobile, q.str("authCode"))
        val u = byMobile(db, mobile)?.let { db.users.update(it, "openId" to openId) } ?: newUser(db, mobile, null, q.int("userType") ?: 3, openId)
        loginEntity(db, usable(u), q.str("time"))
    }
    r.post("api/login/updatePassword") { q ->
        val mobile = q.need("mobile")
        checkCode(db, mobile, q.str("authCode"))
        val pw = q.need("password"); if (pw.length < 6) fail("密码至少6位")
        db.users.update(byMobile(db, mobile) ?: fail("该手机号未注册"), "password" to sha(pw))
        Msg("密码修改成功")
    }

    // ---- the user ----
    r.get("api/user/getUserIndex", shape("UserIndexEntity")) { q -> userIndex(db, q.me()) }
    r.post("api/classTeacher/getScore", 0) { q -> q.me(); 10 } // the top score of a question: the marking popup offers 1..10
    r.post("api/user/userHome", shape("UserHomeEntity")) { q ->
        val me = q.meOrNull()
        val u = db.users.need(q.needInt("userId"), "用户")
        val posts = newest(db.posts.find { it.i("userId") == u.id && it.i("status") == 1 })
        val arts = posts.filter { it.s("kind") == "article" }; val vids = posts.filter { it.s("kind") == "video" }
        shape("UserHomeEntity", userFields(u) + mapOf(
            "isConcern" to if (me != null && db.has("follow", me.id, u.id)) 1 else 0,
            "isFriend" to if (me != null && db.has("friend", me.id, u.id)) 1 else 0,
            "fansCount" to db.count("follow", u.id), "followCount" to db.targets("follow", u.id).size, "likeNum" to likesOf(db, u.id),
            "isOnline" to online(db, u), "publishArticle" to arts.size, "publishVideo" to vids.size,
            "articleList" to arts.take(10).map { article(db, it, me) }, "videoList" to vids.take(10).map { video(db, it, me) }
        )).also { it["invitationCode"] = inviteCode(u) }
    }
    r.post("api/user/updateUserInfo") { q ->
        val me = q.me()
        q.str("invitationCode")?.let { c ->
            if (!Regex("\\d{6}").matches(c)) fail("请输入6位邀请码")
            db.users.update(me, "invitationCode" to c)
        }
        q.str("nickName")?.let { if (it.isBlank()) fail("请填写昵称"); db.users.update(me, "name" to it.trim()) }
        for (k in listOf("birthDay", "headImage", "province", "city", "parentMobile")) q.str(k)?.let { db.users.update(me, k to it) }
        for (k in listOf("sex", "showLocation")) q.int(k)?.let { db.users.update(me, k to it) }
        Msg("保存成功")
    }
    r.post("api/user/updateUserMobile") { q ->
        val me = q.me(); val mobile = q.need("mobile")
        checkCode(db, mobile, q.str("authCode") ?: q.str("code"))
        if (byMobile(db, mobile) != null) fail("该手机号已被绑定")
        db.users.update(me, "mobile" to mobile, "changeMobile" to true); Msg("修改成功")
    }
    r.post("api/user/sendCode") { q -> sendCode(db, q.me().s("mobile"), 3); Msg("验证码已发送") }
    r.post("api/user/checkCode/{code}") { q -> val me = q.me(); checkCode(db, me.s("mobile"), q.str("code")); Msg("验证成功") }
    r.post("api/user/bindMobile/{mobile}/{code}") { q ->
        val me = q.me(); val mobile = q.need("mobile")
        checkCode(db, mobile, q.str("code"))
        if (byMobile(db, mobile)?.let { it.id != me.id } == true) fail("该手机号已被绑定")
        db.users.update(me, "mobile" to mobile, "changeMobile" to true); Msg("绑定成功")
    }
    r.post("api/user/deleteUser") { q -> val me = q.me(); db.users.del(me.id); db.dropTokens(me.id); Msg("账号已注销") }
    r.post("api/user/deleteInvitationCode") { q -> db.users.update(q.me(), "invitationCode" to ""); Msg("邀请码已删除") }
    r.post("api/user/feedback") { q ->
        val me = q.me()
        db.t("reports").add("kind" to "feedback", "userId" to me.id, "content" to q.need("content"), "os" to q.str("os"), "version" to q.str("version"), "status" to 0)
        Msg("反馈成功")
    }

    // ---- follows and fans ----
    val follow: (Req) -> Any? = { q ->
        val me = q.me()
        val other = db.users.need(q.needInt("focusUserId"), "用户")
        if (other.id == me.id) fail("不能关注自己")
        if (db.has("follow", me.id, other.id)) { db.unlink("follow", me.id, other.id); db.unlink("stick", me.id, other.id); Msg("已取消关注") }
        else {
            inviteCode(other)?.let { if (q.str("invitationCode") != it) fail("请输入正确邀请码") }
            db.link("follow", me.id, other.id)
            notify(db, other.id, "notice", "新的关注", userName(me) + " 关注了你", me.id, me.id)
            Msg("关注成功")
        }
    }
    r.post("api/article/saveAttention", null, follow)
    r.post("api/video/saveAttention", null, follow)
    fun followRow(me: Rec, id: Int): Map<String, Any?> {
        val u = db.users[id] ?: emptyMap<String, Any?>()
        val mine = db.has("follow", me.id, id)
        return shape("FollowEntity", mapOf("id" to id, "name" to userName(u as? Rec), "headImage" to u.s("headImage"), "fansCount" to db.count("follow", id),
            "invitationCode" to u.s("invitationCode"), "isAttention" to mine, "isFollow" to mine, "isStick" to db.has("stick", me.id, id)))
    }
    fun people(me: Rec, ids: List<Int>) = ids.filter { db.users[it] != null }.sortedWith(compareByDescending<Int> { db.has("stick", me.id, it) }.thenByDescending { db.edge("follow", me.id, it)?.id ?: 0 })
    r.post("api/user/getFollow", PAGE0) { q -> val me = q.me(); page(q, people(me, db.targets("follow", me.id))) { followRow(me, it) } }
    r.post("api/user/getFans", PAGE0) { q -> val me = q.me(); page(q, people(me, db.sources("follow", me.id).reversed())) { followRow(me, it) } }
    r.post("api/user/deleteFans/{fansId}") { q ->
        val me = q.me(); val fan = q.needInt("fansId")
        if (!db.has("follow", fan, me.id)) fail("该用户不是你的粉丝")
        db.unlink("follow", fan, me.id); db.link("black", me.id, fan)
        Msg("已删除")
    }
    r.get("api/user/saveOrCaleStick") { q ->
        val me = q.me(); val id = q.needInt("fansId")
        if (db.toggle("stick", me.id, id)) Msg("置顶成功") else Msg("已取消置顶")
    }

    // ---- misc ----
    r.get("api/config/getAgreement", "") { q -> db.t("texts").first { it.s("key") == "agreement" + (q.int("type") ?: 1) }?.s("text") ?: fail("协议不存在") }
    r.get("api/config/getUserGuide", "") { q -> db.t("texts").first { it.s("key") == "guide" }?.s("text")?.let { if (it.startsWith("files/")) q.base + it else it } ?: "" }
    r.get("api/apk/get", shape("AppVersionEntity")) { shape("AppVersionEntity", db.t("appVersion").all().lastOrNull() ?: fail("暂无版本")) }
    r.get("api/home/getHomeAdvertise", emptyList<Any>()) { db.t("banners").find { it.i("position") != 1 }.sortedBy { it.i("sort") }.map { shape("HomeBanner", it) } }
    r.get("api/home/getSplashAdvertise", null) { db.t("banners").first { it.i("position") == 1 }?.let { shape("HomeBanner", it) } }
}
