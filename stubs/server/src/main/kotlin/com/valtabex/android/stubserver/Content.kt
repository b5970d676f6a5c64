// Stand-in for the app's server: articles, videos (long, small, music), comments, categories, uploads.
package com.valtabex.android.stubserver

// posts: kind "article" | "video" (type 0 long, 1 small, 2 speaking), userId, status 0 pending / 1 approved / 2 rejected.
// comments: kind "question" | "article" | "video", objectId, parentId, userId; status 0 new (shown), 1 passed, 2 rejected (hidden).

private val IMG = Regex("<img[^>]*?src=[\"']([^\"']+)[\"']", RegexOption.IGNORE_CASE)
val COMMENT_TYPES = listOf("question", "article", "video")

fun shown(c: Rec) = c.i("status") != 2
fun commentsOf(db: Store, kind: String, id: Int) = db.comments.find { it.s("kind") == kind && it.i("objectId") == id && shown(it) }

/** Whether [viewer] may see a small video, by its scope: 0 public, 1 friends, 2 its classes, 3 only me. */
fun visible(db: Store, p: Rec, viewer: Rec?): Boolean {
    if (viewer != null && p.i("userId") == viewer.id) return true
    return when (p.i("scope")) {
        1 -> viewer != null && db.has("friend", p.i("userId"), viewer.id)
        2 -> viewer != null && list(p["classes"]).mapNotNull { int(it) }.any { c -> db.t("members").first { it.i("circleId") == c && it.i("userId") == viewer.id && it.s("kind") != "group" } != null }
        3 -> false
        else -> true
    }
}

fun articleComment(db: Store, c: Rec): Map<String, Any?> { val u = db.users[c["userId"]]
    return shape("ArticleCommentEntity", c + mapOf("articleId" to c.i("objectId"), "commentId" to c.i("parentId"), "userIcon" to userHead(u), "userName" to userName(u))) }

private fun publisher(db: Store, p: Rec, me: Rec?): Map<String, Any?> { val u = db.users[p["userId"]]
    return mapOf("publishId" to p.i("userId"), "publisher" to userName(u), "publisherIcon" to userHead(u), "account" to u?.s("account"),
        "publishDate" to p.s("createTime"), "commentNum" to commentsOf(db, p.s("kind"), p.id).size,
        "comment" to newest(commentsOf(db, p.s("kind"), p.id)).map { articleComment(db, it) },
        "isAttention" to (me != null && db.has("follow", me.id, p.i("userId"))),
        "isLike" to (me != null && db.has("like:" + p.s("kind"), me.id, p.id)), "isFavorites" to (me != null && db.has("fav:" + p.s("kind"), me.id, p.id))) }

fun article(db: Store, p: Rec, me: Rec?): MutableMap<String, Any?> {
    val imgs = IMG.findAll(p.s("content")).map { it.groupValues[1] }.toList()
    val text = p.s("content").replace(Regex("<[^>]*>"), "").replace("&nbsp;", " ").trim()
    return shape("ArticleEntity", p + publisher(db, p, me) + mapOf("imageList" to imgs, "images" to imgs.joinToString(","), "summary" to text.take(60), "type" to minOf(imgs.size, 2) + 1,
        "invitationCode" to inviteCode(db.users[p["userId"]])?.toIntOrNull()))
}

fun video(db: Store, p: Rec, me: Rec?): MutableMap<String, Any?> =
    shape("VideoEntity", p + publisher(db, p, me) + mapOf("thumpUpNum" to db.count("like:video", p.id), "scorePercent" to emptyList<Int>()))
        .also { it["invitationCode"] = inviteCode(db.users[p["userId"]]); it["myScore"] = p["myScore"] }

fun post(db: Store, p: Rec, me: Rec?) = if (p.s("kind") == "article") article(db, p, me) else video(db, p, me)

/** Every category (articleCategories or videoCategories) as ArticleTypeEntity. */
private fun cats(db: Store, table: String) = db.t(table).all().sortedBy { it.i("sort") }
private fun cat(c: Rec) = shape("ArticleTypeEntity", c)
/** The user's chosen channels (user field [field]: ids in order), else the default ones. */
private fun channels(db: Store, table: String, field: String, me: Rec?): List<Rec> {
    val all = cats(db, table)
    val ids = me?.get(field)?.let { list(it).mapNotNull { s -> int(s) } }
    return if (ids == null) all.filter { it.b("isDefault") } else ids.mapNotNull { id -> all.firstOrNull { it.id == id } }
}

private fun searched(db: Store, q: Req, kind: String) {
    if ((q.int("pageNo") ?: 1) <= 1) q.str("keyword")?.trim()?.takeIf { it.isNotEmpty() }?.let { k ->
        val s = db.t("searches").first { it.s("keyword") == k && it.s("kind") == kind } ?: db.t("searches").add("keyword" to k, "kind" to kind, "count" to 0)
        s["count"] = s.i("count") + 1
    }
}
fun popular(db: Store, kind: String) = db.t("searches").find { it.s("kind") == kind }.sortedByDescending { it.i("count") }.take(10)
    .map { shape("KeywordEntity", mapOf("keyword" to it.s("keyword"), "keywordType" to kind)) }

private fun categoryMatch(db: Store, table: String, p: Rec, id: Int?): Boolean =
    id == null || id == 0 || db.t(table)[id]?.b("all") == true || p.i("categoryId") == id

private fun matches(p: Rec, k: String?) = k.isNullOrBlank() || p.s("title").contains(k.trim()) || (p.s("kind") == "article" && p.s("content").contains(k.trim()))

private fun myPost(db: Store, q: Req, me: Rec, kind: String): Rec? = q.int("id")?.takeIf { it != 0 }?.let { id ->
    db.posts.need(id, "内容").also { if (it.i("userId") != me.id || it.s("kind") != kind) fail("只能修改自己的内容") } }

fun registerContent(r: Router, db: Store) {
    // ---- categories ----
    r.get("api/article/getArticleCategory", emptyList<Any>()) { cats(db, "articleCategories").filter { !it.b("all") }.map(::cat) }
    r.get("api/video/getVideoCategory", emptyList<Any>()) { cats(db, "videoCategories").filter { !it.b("all") }.map(::cat) }
    r.get("api/article/getUserCategory", emptyList<Any>()) { q -> channels(db, "articleCategories", "articleChannels", q.meOrNull()).map(::cat) }
    r.get("api/video/getUserCategory", emptyList<Any>()) { q -> channels(db, "videoCategories", "videoChannels", q.meOrNull()).map(::cat) }
    fun all(q: Req, table: String, field: String): Map<String, Any?> {
        val me = q.me(); val mine = channels(db, table, field, me); val all = cats(db, table)
        val not = all.filter { c -> mine.none { it.id == c.id } }.map(::cat)
        return shape("ArticleTypeAllEntity", mapOf("allArticleCategorie" to all.map(::cat), "userArticleCategorie" to mine.map(::cat),
            "notChoiceArticleCategorie" to not, "notChoiceVideoCategorie" to not, "id" to me.id, "createBy" to "", "createTime" to "", "updateBy" to "", "updateTime" to ""))
    }
    r.post("api/article/getMyCategory", shape("ArticleTypeAllEntity")) { q -> all(q, "articleCategories", "articleChannels") }
    r.post("api/video/getMyCategory", shape("ArticleTypeAllEntity")) { q -> all(q, "videoCategories", "videoChannels") }
    fun saveChannels(q: Req, table: String, field: String): Any? {
        val ids = q.ints("categoryId").filter { db.t(table)[it] != null }.distinct()
        db.users.update(q.me(), field to ids); return Msg("保存成功")
    }
    r.post("api/article/saveUserCategory") { q -> saveChannels(q, "articleCategories", "articleChannels") }
    r.post("api/video/saveUserCategory") { q -> saveChannels(q, "videoCategories", "videoChannels") }

    // ---- articles ----
    r.post("api/article/articlePage", PAGE0) { q ->
        val me = q.meOrNull(); val k = q.str("keyword"); val c = q.int("categoryId")
        searched(db, q, "article")
        page(q, newest(db.posts.find { it.s("kind") == "article" && it.i("status") == 1 && categoryMatch(db, "articleCategories", it, c) && matches(it, k) })) { article(db, it, me) }
    }
    r.get("api/article/articleDetail/{articleId}", shape("ArticleEntity")) { q ->
        val me = q.meOrNull(); val p = db.posts.need(q.int("articleId"), "文章")
        if (p.s("kind") != "article" || (p.i("status") != 1 && p.i("userId") != me?.id)) fail("文章不存在")
        p["readNum"] = p.i("readNum") + 1
        article(db, p, me)
    }
    r.post("api/article/saveArticle") { q ->
        val me = q.me(); val title = q.need("title"); val content = q.need("content")
        val cat = db.t("articleCategories")[q.int("categoryId")]?.takeIf { !it.b("all") } ?: fail("请选择分类")
        val f = arrayOf("title" to title, "content" to content, "categoryId" to cat.id, "status" to 0, "remark" to "")
        myPost(db, q, me, "article")?.let { db.posts.update(it, *f) } ?: db.posts.add(mapOf("kind" to "article", "type" to 0, "userId" to me.id, "readNum" to 0, *f))
        Msg("提交成功，等待审核")
    }
    r.post("api/article/getPopularWords", emptyList<Any>()) { popular(db, "article") }

    // ---- videos ----
    r.post("api/video/videoPage", PAGE0) { q ->
        val me = q.meOrNull(); val k = q.str("keyword"); val c = q.int("categoryId"); val type = q.int("type")
        val city = type == 2 && q.str("latitude") != null
        searched(db, q, "video")
        page(q, newest(db.posts.find { p ->
            p.s("kind") == "video" && p.i("status") == 1 && visible(db, p, me) && matches(p, k) && categoryMatch(db, "videoCategories", p, c) &&
                if (city) p.i("type") == 1 && p.s("address").isNotEmpty() else p.i("type") == (type ?: 0)
        })) { video(db, it, me) }
    }
    r.get("api/video/videoDetail/{videoId}", shape("VideoEntity")) { q ->
        val me = q.meOrNull(); val p = db.posts.need(q.int("videoId"), "视频")
        if (p.s("kind") != "video" || ((p.i("status") != 1 || !visible(db, p, me)) && p.i("userId") != me?.id && me?.b("admin") != true)) fail("视频不存在")
        p["readNum"] = p.i("readNum") + 1
        video(db, p, me)
    }
    fun saveVideo(q: Req, type: Int, extra: Map<String, Any?>): Rec {
        val me = q.me(); val url = q.need("content")
        val cat = db.t("videoCategories")[q.int("categoryId")]?.takeIf { !it.b("all") } ?: fail("请选择分类")
        val f = mapOf("title" to (q.str("title") ?: ""), "content" to url, "categoryId" to cat.id, "status" to 0, "remark" to "") + extra
        return myPost(db, q, me, "video")?.let { p -> f.forEach { (k, v) -> if (k in q.params || k == "status" || k == "remark") p[k] = v }; db.posts.update(p) }
            ?: db.posts.add(mapOf("kind" to "video", "type" to type, "userId" to me.id, "readNum" to 0, "shareNum" to 0) + f)
    }
    r.post("api/video/saveVideo") { q -> saveVideo(q, 0, mapOf("image" to (q.str("image") ?: ""))); Msg("提交成功，等待审核") }
    r.post("api/smallVideo/saveVideo") { q ->
        val me = q.me()
        val p = saveVideo(q, 1, listOf("address", "cityCode", "image", "classes", "friendIds", "latitude", "longitude").associateWith { q.str(it) ?: "" } +
            mapOf("scope" to (q.int("scope") ?: 0), "musicId" to (q.int("musicId") ?: 0)))
        q.ints("friendIds").filter { db.users[it] != null }.forEach { notify(db, it, "interact", "有人@了你", userName(me) + " 在视频中@了你", p.id, me.id) }
        Msg("发布成功，等待审核")
    }
    r.post("api/smallVideo/videoPage", Multi(PAGE0, emptyList<Any>())) { q ->
        val me = q.meOrNull()
        val follows = if (q.int("videoType") == 1) db.targets("follow", me?.id ?: fail("请先登录")) else null
        // videoType 2, the city tab: the city whose name the sent address holds, and the videos published there (by its city code).
        val city = db.t("regions").first { it.s("cityCode").isNotEmpty() && (q.str("address") ?: "").contains(it.s("name")) }
        val rows = newest(db.posts.find { p -> p.s("kind") == "video" && p.i("type") == 1 && p.i("status") == 1 && visible(db, p, me) && (follows == null || p.i("userId") in follows) &&
            (q.int("videoType") != 2 || (city != null && p.s("cityCode") == city.s("cityCode"))) })
        val suggest = if (follows != null && rows.isEmpty()) {
            val mobiles = q.list("mobileList").toSet()
            db.users.find { !it.b("admin") && !it.b("isLocked") && it.id != me?.id && it.id !in follows }
                .sortedByDescending { it.s("mobile") in mobiles }.take(10).map(::userEntity)
        } else emptyList()
        Multi(page(q, rows) { video(db, it, me) }, suggest)
    }
    r.get("api/smallVideo/saveShareNum") { q -> val p = db.posts.need(q.int("videoId"), "视频"); p["shareNum"] = p.i("shareNum") + 1; Msg("分享成功") }
    r.post("api/smallVideo/getMusic", PAGE0) { q ->
        val me = q.meOrNull(); val k = q.str("keyword")
        val favs = if (q.int("type") == 0) db.targets("fav:music", (me ?: q.me()).id) else null
        page(q, db.t("music").find { m -> (k.isNullOrBlank() || m.s("name").contains(k) || m.s("singer").contains(k)) &&
            (q.int("isHot") != 1 || m.i("isHot") == 1) && (favs == null || m.id in favs) }) { shape("MusicEntity", it) }
    }
    r.post("api/smallVideo/collectMusic/{musicId}") { q ->
        val me = q.me(); val m = db.t("music").need(q.int("musicId"), "音乐")
        if (db.toggle("fav:music", me.id, m.id)) Msg("收藏成功") else Msg("已取消收藏")
    }

    // ---- likes, favourites, my lists ----
    fun toggle(q: Req, edge: String, kind: String, key: String, on: String, off: String): Msg {
        val me = q.me(); val p = db.posts.need(q.int(key), if (kind == "article") "文章" else "视频")
        if (p.s("kind") != kind) fail("内容不存在")
        if (!db.toggle("$edge:$kind", me.id, p.id)) return Msg(off)
        if (edge == "like") notify(db, p.i("userId"), "notice", "新的点赞", userName(me) + " 赞了你的" + (if (kind == "article") "文章" else "视频") + "《" + p.s("title") + "》", p.id, me.id)
        return Msg(on)
    }
    r.post("api/article/saveAccolade/{articleId}") { q -> toggle(q, "like", "article", "articleId", "点赞成功", "已取消点赞") }
    r.post("api/video/saveAccolade/{videoId}") { q -> toggle(q, "like", "video", "videoId", "点赞成功", "已取消点赞") }
    r.post("api/article/saveArticleFavorites/{articleId}") { q -> toggle(q, "fav", "article", "articleId", "收藏成功", "已取消收藏") }
    r.post("api/video/saveVideoFavorites/{videoId}") { q -> toggle(q, "fav", "video", "videoId", "收藏成功", "已取消收藏") }
    fun edged(q: Req, edge: String, kind: String): Map<String, Any?> {
        val me = q.me()
        val es = db.edges.find { it.s("kind") == "$edge:$kind" && it.i("from") == me.id }.sortedByDescending { it.id }
        return page(q, es.mapNotNull { db.posts[it["to"]] }) { post(db, it, me) }
    }
    r.post("api/user/pageAccoladeArticle", PAGE0) { q -> edged(q, "like", "article") }
    r.post("api/user/pageAccoladeVideo", PAGE0) { q -> edged(q, "like", "video") }
    r.post("api/user/pageFavoritesArticle", PAGE0) { q -> edged(q, "fav", "article") }
    r.post("api/user/pageFavoritesVideo", PAGE0) { q -> edged(q, "fav", "video") }
    // Without userId: mine in every status; with another userId: theirs, approved only.
    fun mine(q: Req, kind: String): Map<String, Any?> {
        val me = q.meOrNull(); val uid = q.int("userId")?.takeIf { it != 0 } ?: q.me().id
        return page(q, newest(db.posts.find { it.s("kind") == kind && it.i("userId") == uid && (uid == me?.id || (it.i("status") == 1 && visible(db, it, me))) &&
            (kind == "article" || it.i("type") != 2) })) { post(db, it, me) }
    }
    r.post("api/user/myArticlePage", PAGE0) { q -> mine(q, "article") }
    r.post("api/user/myVideoPage", PAGE0) { q -> mine(q, "video") }
    fun delPost(q: Req, key: String, kind: String): Msg {
        val me = q.me(); val p = db.posts.need(q.int(key), "内容")
        if (p.s("kind") != kind || p.i("userId") != me.id) fail("只能删除自己的内容")
        db.posts.del(p.id); return Msg("删除成功")
    }
    r.post("api/user/deleteArticle/{articleId}") { q -> delPost(q, "articleId", "article") }
    r.post("api/user/deleteVideo/{videoId}") { q -> delPost(q, "videoId", "video") }

    // ---- comments ----
    fun comment(q: Req, kind: String, key: String, parent: Int = 0): Msg {
        val me = q.me(); val p = db.posts.need(q.int(key), "内容")
        if (p.s("kind") != kind || p.i("status") != 1) fail("内容不存在")
        val text = q.need("content")
        if (parent != 0) db.comments[parent]?.takeIf { it.i("objectId") == p.id } ?: fail("评论不存在")
        db.comments.add("kind" to kind, "objectId" to p.id, "parentId" to parent, "userId" to me.id, "content" to text, "status" to 0)
        return Msg("评论成功")
    }
    r.post("api/article/articleComment") { q -> comment(q, "article", "articleId") }
    r.post("api/video/videoComment") { q -> comment(q, "video", "videoId") }
    r.post("api/smallVideo/videoSecondComment") { q -> comment(q, "video", "videoId", q.int("commentId") ?: 0) }
    r.get("api/smallVideo/getSmallVideoComment", emptyList<Any>()) { q ->
        val me = q.meOrNull(); val all = commentsOf(db, "video", q.needInt("videoId"))
        // Every reply of a thread, however deep, is listed under its top-level comment.
        fun top(c: Rec): Int { var x = c; while (x.i("parentId") != 0) x = db.comments[x["parentId"]] ?: return 0; return x.id }
        val threads = all.filter { it.i("parentId") != 0 }.groupBy { top(it) }
        fun node(c: Rec, replies: List<Rec> = emptyList()): Map<String, Any?> { val u = db.users[c["userId"]]
            return shape("Comment", c + mapOf("videoId" to c.i("objectId"), "commentId" to c.i("parentId"), "userIcon" to userHead(u), "userName" to userName(u),
                "thumpUpNum" to db.count("cmtlike", c.id), "isThumpUp" to (me != null && db.has("cmtlike", me.id, c.id)),
                "childVoList" to replies.map { node(it) })) }
        newest(all.filter { it.i("parentId") == 0 }).map { node(it, threads[it.id].orEmpty()) }
    }
    r.get("api/smallVideo/saveCancelAccolade") { q ->
        val me = q.me(); val c = db.comments.need(q.int("commentId"), "评论")
        if (db.toggle("cmtlike", me.id, c.id)) Msg("点赞成功") else Msg("已取消点赞")
    }
    r.post("api/user/pageUserComment", PAGE0) { q ->
        val me = q.me()
        page(q, newest(db.comments.find { it.i("userId") == me.id && (it.s("kind") == "question" || db.posts[it["objectId"]] != null) })) { c ->
            val type = COMMENT_TYPES.indexOf(c.s("kind"))
            val target = if (type == 0) db.t("questions")[c["objectId"]]?.let { question(db, it, me) } else db.posts[c["objectId"]]?.let { post(db, it, me) }
            shape("MyCommentEntity", c + mapOf("type" to type, "commentType" to type, "userIcon" to userHead(me), "userName" to userName(me),
                COMMENT_TYPES[type] to target))
        }
    }
    r.post("api/user/deleteUserComment/{type}/{id}") { q ->
        val me = q.me(); val c = db.comments.need(q.int("id"), "评论")
        if ((c.i("userId") != me.id && !me.b("admin")) || c.s("kind") != COMMENT_TYPES.getOrNull(q.int("type") ?: -1)) fail("只能删除自己的评论")
        db.comments.del(c.id); Msg("删除成功")
    }

    // ---- uploads: stored and served back at GET files/<name> ----
    r.post("aliyun/oss/uploadImage", "") { q -> q.saveFile(q.parts.firstOrNull() ?: fail("请选择文件")) }
    r.post("aliyun/oss/uploadImages", "") { q -> q.parts.ifEmpty { fail("请选择文件") }.joinToString(",") { q.saveFile(it) } }
}
