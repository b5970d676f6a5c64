// Stand-in for the app's server: the moderators' API (AuditApiService, admin/...), with the moderator's own token.
package com.valtabex.android.stubserver

// Audit video types: 0 long, 1 talk, 2 small (posts type 0, 2, 1). Audit comment types: 0 article, 1 video, 2 question.
private val AUDIT_VIDEO = listOf(0, 2, 1)
private val AUDIT_COMMENT = listOf("article", "video", "question")

private fun hit(k: String?, vararg s: String) = k.isNullOrBlank() || s.any { it.contains(k.trim()) }

fun registerAudit(r: Router, db: Store) {
    fun postType(q: Req) = AUDIT_VIDEO.getOrElse(q.int("type") ?: 0) { 0 }
    fun auditComment(c: Rec): MutableMap<String, Any?> { val u = db.users.rows[c.i("userId")]; val t = AUDIT_COMMENT.indexOf(c.s("kind"))
        return shape("AuditCommentEntity", c + mapOf("commentId" to c.id, "type" to t, "commentType" to discussType(c), "userIcon" to userHead(u), "userName" to userName(u))) }
    fun targetLive(c: Rec) = (if (c.s("kind") == "question") db.t("questions") else db.posts)[c["objectId"]] != null
    fun commentOf(q: Req, key: String, kind: String? = null) = db.comments.need(q.int(key), "评论").also { if (kind != null && it.s("kind") != kind) fail("评论不存在") }
    fun auditVideo(p: Rec) = if (p.i("type") == 2) talkVideo(db, p, null) else video(db, p, null)
    fun userPosts(q: Req, kind: String, type: Int? = null) = newest(db.posts.find { it.s("kind") == kind && it.i("userId") == q.needInt("userId") &&
        (type == null || it.i("type") == type) && hit(q.str("keywords"), it.s("title"), it.s("content")) })
    fun confirm(q: Req, kind: String): Msg {
        q.admin(); val p = db.posts.need(q.int("id"), "内容"); val st = q.int("status")
        if (p.s("kind") != kind) fail("内容不存在")
        if (st != 1 && st != 2) fail("参数错误")
        val remark = q.str("remark") ?: ""
        db.posts.update(p, "status" to st, "remark" to if (st == 2) remark else "")
        val what = (if (kind == "article") "文章" else "视频") + "《" + p.s("title") + "》"
        notify(db, p.i("userId"), "notice", "审核结果", if (st == 1) "您的" + what + "已通过审核" else "您的" + what + "未通过审核：" + remark, p.id)
        return Msg(if (st == 1) "审核通过" else "已驳回")
    }
    fun grades(videoId: Int) = newest(gradesOf(db, videoId))

    // ---- the moderator ----
    r.get("admin/login/passwordLogin", shape("LoginEntity")) { q ->
        val name = q.need("loginName"); val pw = q.need("password")
        val u = db.users.first { it.b("admin") && (it.s("loginName") == name || it.s("mobile") == name) } ?: fail("账号不存在")
        if (u.s("password") != sha(pw)) fail("密码错误")
        mapOf("status" to 1, "token" to db.issueToken(u), "user" to userIndex(db, u), "openId" to "")
    }
    r.get("admin/systemUser/getCurrent", shape("UserIndexEntity")) { q -> val me = q.admin(); userIndex(db, me).also { it["loginName"] = me.s("loginName") } }
    r.get("admin/myPage/updatePassword") { q ->
        val me = q.admin()
        if (me.s("password") != sha(q.need("password"))) fail("原密码错误")
        val pw = q.need("newPassword")
        if (pw.length < 6) fail("密码至少6位")
        if (pw != q.str("newPasswordAgain")) fail("两次输入的密码不一致")
        db.users.update(me, "password" to sha(pw)); Msg("密码修改成功")
    }

    // ---- categories and report reasons ----
    r.get("admin/auditArticle/getCategory", emptyList<Any>()) { q -> q.admin(); db.t("articleCategories").find { !it.b("all") }.sortedBy { it.i("sort") }.map(::nameEntity) }
    r.get("admin/auditVideo/getCategory", emptyList<Any>()) { q -> q.admin(); db.t("videoCategories").find { !it.b("all") }.sortedBy { it.i("sort") }.map(::nameEntity) }
    r.get("admin/subject/getAllSubject", emptyList<Any>()) { q -> q.admin(); db.t("subjects").all().sortedBy { it.i("sort") }.map(::nameEntity) }
    r.get("admin/userReport/getReportReason", emptyList<Any>()) { q -> q.admin(); db.t("reportReasons").all().map { shape("ReasonEntity", it) } }

    // ---- articles ----
    r.post("admin/auditArticle/getToAuditArticle", PAGE0) { q ->
        q.admin(); val c = q.int("categoryId")?.takeIf { it != 0 && db.t("articleCategories")[it]?.b("all") != true }
        page(q, newest(db.posts.find { it.s("kind") == "article" && it.i("status") == 0 && (c == null || it.i("categoryId") == c) && hit(q.str("content"), it.s("title"), it.s("content")) })) { article(db, it, null) }
    }
    r.get("admin/auditArticle/confirmArticle") { q -> confirm(q, "article") }
    r.delete("admin/auditArticle/deletedArticle") { q -> q.admin(); val p = db.posts.need(q.int("id"), "文章"); if (p.s("kind") != "article") fail("文章不存在"); db.posts.del(p.id); Msg("删除成功") }
    val articleDetail: (Req) -> Any? = { q -> q.admin(); val p = db.posts.need(q.int("id") ?: q.int("articleId"), "文章"); if (p.s("kind") != "article") fail("文章不存在"); article(db, p, null) }
    r.get("admin/auditArticle/getArticleDetail", shape("ArticleEntity"), articleDetail)
    r.get("admin/checkUserComment/getArticleDetails", shape("ArticleEntity"), articleDetail)

    // ---- videos ----
    r.post("admin/auditVideo/getToAuditVideo", PAGE0) { q ->
        q.admin(); val t = postType(q); val c = q.int("categoryId")?.takeIf { it != 0 && (t == 2 || db.t("videoCategories")[it]?.b("all") != true) }
        page(q, newest(db.posts.find { it.s("kind") == "video" && it.i("status") == 0 && it.i("type") == t && (c == null || it.i("categoryId") == c) &&
            hit(q.str("content"), it.s("title")) })) { auditVideo(it) }
    }
    r.get("admin/auditVideo/confirmVideo") { q -> confirm(q, "video") }
    r.delete("admin/auditVideo/deleteVideo") { q ->
        q.admin(); val ids = (q.ints("ids") + listOfNotNull(q.int("id"))).ifEmpty { fail("请选择视频") }
        ids.forEach { id -> db.posts[id]?.takeIf { it.s("kind") == "video" }?.let { db.posts.del(it.id) } }
        Msg("删除成功")
    }
    r.get("admin/checkUserComment/getVideoDetails", Multi(shape("VideoEntity"), shape("VideoEntity"), shape("VideoEntity"), shape("VideoEntity"))) { q ->
        q.admin(); val p = db.posts.need(q.int("videoId"), "视频"); if (p.s("kind") != "video") fail("视频不存在")
        val v = auditVideo(p).also { it["comment"] = grades(p.id).map { g -> videoGrade(db, g) } }
        Multi(v, shape("VideoEntity"), shape("VideoEntity"), shape("VideoEntity"))
    }
    r.get("admin/auditVideo/getJyJComment", Multi(emptyList<Any>(), shape("VideoGradeEntity"), shape("VideoGradeEntity"), shape("VideoGradeEntity"))) { q ->
        q.admin(); val gs = grades(q.needInt("videoId"))
        fun one(g: Rec?) = g?.let { videoGrade(db, it) } ?: shape("VideoGradeEntity")
        Multi(gs.map { videoGrade(db, it) }, one(gs.firstOrNull { it.i("type") == 1 }), one(gs.firstOrNull { it.i("type") == 2 }), one(gs.firstOrNull()))
    }
    r.post("admin/video/pageVideoGrade", PAGE0) { q ->
        q.admin(); val st = q.int("status"); val uid = q.int("userId")?.takeIf { it != 0 }
        page(q, newest(db.t("videoGrades").find { g -> (st == null || g.i("status") == st) && (uid == null || g.i("userId") == uid) &&
            hit(q.str("keywords"), g.s("remark"), userName(db.users.rows[g.i("userId")]), db.posts.rows[g.i("videoId")]?.s("title") ?: "") })) { videoGrade(db, it) }
    }
    r.get("admin/video/delVideoGrade") { q -> q.admin(); db.t("videoGrades").del(db.t("videoGrades").need(q.int("gradeId"), "点评").id); Msg("删除成功") }

    // ---- comments ----
    r.post("admin/auditComment/getComment", PAGE0) { q ->
        q.admin(); val t = q.int("type")?.let { AUDIT_COMMENT.getOrNull(it) }
        page(q, newest(db.comments.find { it.i("status") == 0 && it.s("kind") in AUDIT_COMMENT && targetLive(it) && (t == null || it.s("kind") == t) && hit(q.str("content"), it.s("content")) })) { auditComment(it) }
    }
    r.put("admin/auditComment/updateComment") { q ->
        q.admin(); val c = commentOf(q, "commentId"); val st = q.int("status")
        if (st != 1 && st != 2) fail("参数错误")
        db.comments.update(c, "status" to st, "remark" to if (st == 2) q.str("remark") ?: "" else ""); Msg(if (st == 1) "审核通过" else "已驳回")
    }
    r.delete("admin/auditComment/deleteComment") { q -> q.admin(); db.comments.del(commentOf(q, "commentId").id); Msg("删除成功") }
    r.delete("admin/checkUserComment/deleteArticleCommentById") { q -> q.admin(); db.comments.del(commentOf(q, "commentId", "article").id); Msg("删除成功") }
    r.delete("admin/checkUserComment/deleteQuestionCommentById") { q -> q.admin(); db.comments.del(commentOf(q, "commentId", "question").id); Msg("删除成功") }
    r.get("admin/checkUserComment/getQuestionDetail", shape("QuestionEntity")) { q ->
        q.admin(); val c = commentOf(q, "commentId", "question"); question(db, db.t("questions").need(c["objectId"], "题目"), null)
    }
    r.get("admin/checkUserComment/getQuestionCommentById", emptyList<Any>()) { q ->
        q.admin(); val id = q.needInt("questionId")
        newest(db.comments.find { it.s("kind") == "question" && it.i("objectId") == id }).map { c -> val u = db.users.rows[c.i("userId")]
            shape("CommentEntity", c + mapOf("questionId" to id, "userIcon" to userHead(u), "userName" to userName(u), "type" to 2)) }
    }
    r.post("admin/classContent/getQuestionPage", PAGE0) { q ->
        q.admin(); val st = q.int("status"); val t = q.int("type"); val uid = q.int("userId")?.takeIf { it != 0 }; val nick = q.str("userNickname")
        page(q, newest(db.t("questions").find { x -> x.i("moduleId") == 0 && (st == null || x.i("status") == st) && (t == null || x.i("type") == t) &&
            (uid == null || x.i("userId") == uid) && hit(nick, userName(db.users.rows[x.i("userId")])) && hit(q.str("content"), x.s("title")) })) { shape("ClassQuestionDetailsEntity", questionDetail(db, it, null)) }
    }

    // ---- users ----
    r.get("admin/checkUserComment/getUserStatus", shape("UserEntity")) { q -> q.admin(); userEntity(db.users.rows[q.needInt("userId")] ?: fail("用户不存在")) }
    r.get("admin/checkUserComment/getUserArticle", PAGE0) { q -> q.admin(); page(q, userPosts(q, "article")) { article(db, it, null) } }
    r.get("admin/checkUserComment/getUserVideo", PAGE0) { q -> q.admin(); page(q, userPosts(q, "video", postType(q))) { auditVideo(it) } }
    r.get("admin/checkUserComment/getUserComment", PAGE0) { q ->
        q.admin(); val uid = q.needInt("userId")
        page(q, newest(db.comments.find { it.i("userId") == uid && it.s("kind") in AUDIT_COMMENT && targetLive(it) && hit(q.str("keywords"), it.s("content")) })) { auditComment(it) }
    }
    r.get("admin/checkUserComment/blockOrUnblockUser") { q ->
        q.admin(); val u = db.users.rows[q.needInt("userId")]?.takeIf { !it.b("admin") } ?: fail("用户不存在")
        val block = q.int("status") == 1
        db.users.update(u, "isLocked" to block); if (block) db.dropTokens(u.id)
        Msg(if (block) "已封禁" else "已解封")
    }
    r.post("admin/user/pageUserInQuestion", PAGE0) { q ->
        q.admin(); val uid = q.needInt("userId")
        page(q, newest(db.t("wrongs").find { w -> w.i("userId") == uid && hit(q.str("keywords"), db.t("subjects")[w["subjectId"]]?.s("name") ?: "", db.t("grades")[w["gradeId"]]?.s("name") ?: "") })) {
            shape("ImageWrongQuestionEntity", it + mapOf("gradeName" to db.t("grades")[it["gradeId"]]?.s("name"), "subjectName" to db.t("subjects")[it["subjectId"]]?.s("name"), "type" to qEnum(2)))
        }
    }

    // ---- reports ----
    r.post("admin/auditReport/getUserReport", PAGE0) { q ->
        q.admin(); val rid = q.int("reasonId")?.takeIf { it != 0 }
        page(q, newest(db.t("reports").find { x -> val p = db.users.rows[x.i("personId")]
            x.s("kind") == "report" && (rid == null || x.i("reasonId") == rid) && hit(q.str("keywords"), x.s("content"), userName(p)) &&
                hit(q.str("user"), userName(p), p?.s("account") ?: "", userName(db.users.rows[x.i("informerId")])) })) { x ->
            val p = db.users.rows[x.i("personId")]; val i = db.users.rows[x.i("informerId")]
            shape("UserReportEntity", x + mapOf("personName" to userName(p), "personAvatar" to userHead(p), "personStatus" to (p?.b("isLocked") ?: false),
                "informerName" to userName(i), "informerAvatar" to userHead(i), "reasonsId" to x.i("reasonId"), "reasons" to db.t("reportReasons").rows[x.i("reasonId")]?.s("reasons")))
        }
    }
    r.post("admin/userReport/dealReport") { q ->
        q.admin(); val x = db.t("reports").need(q.int("reportId"), "举报"); val st = q.int("status")
        if (x.s("kind") != "report" || st !in 1..3) fail("参数错误")
        db.t("reports").update(x, "status" to st)
        if (st == 3) db.users.rows[x.i("personId")]?.let { db.users.update(it, "isLocked" to true); db.dropTokens(it.id) }
        Msg(when (st) { 1 -> "已忽略"; 2 -> "已处理"; else -> "已封号" })
    }
}
