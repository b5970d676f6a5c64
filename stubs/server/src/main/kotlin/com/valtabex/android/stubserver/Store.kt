// Stand-in for the app's server: its data, generic tables of records, relation edges and paging.
package com.valtabex.android.stubserver

import com.google.gson.GsonBuilder
import com.google.gson.ToNumberPolicy
import com.google.gson.reflect.TypeToken
import java.io.File
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date

typealias Rec = MutableMap<String, Any?>

val gson = GsonBuilder().serializeNulls().disableHtmlEscaping()
    .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()

fun now(): String = fmt(Date())
fun fmt(d: Date): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d)
fun parseTime(s: String?): Long = try { SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s!!).time } catch (e: Exception) { 0L }
fun sha(s: String): String = MessageDigest.getInstance("SHA-256").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }

// Lenient coercion of stored and request values.
fun str(v: Any?): String? = when (v) {
    null -> null
    is Double -> if (v == Math.floor(v) && !v.isInfinite()) v.toLong().toString() else v.toString()
    is List<*> -> v.joinToString(",") { str(it) ?: "" }
    else -> v.toString()
}
fun num(v: Any?): Number? {
    val l = when (v) {
        is Int -> return v
        is Number -> v.toLong()
        is Boolean -> if (v) 1L else 0L
        is String -> v.trim().toLongOrNull() ?: v.trim().toDoubleOrNull()?.toLong()
        is List<*> -> return if (v.size == 1) num(v[0]) else null
        else -> null
    } ?: return null
    return if (l in Int.MIN_VALUE..Int.MAX_VALUE) l.toInt() else l
}
fun int(v: Any?): Int? = num(v)?.toInt()
fun dbl(v: Any?): Double? = when (v) { is Number -> v.toDouble(); is String -> v.trim().toDoubleOrNull(); else -> null }
fun bool(v: Any?): Boolean = when (v) {
    is Boolean -> v
    is Number -> v.toDouble() != 0.0
    is String -> v == "true" || (v.toDoubleOrNull() ?: 0.0) != 0.0
    else -> false
}
/** A list from a JSON array, a comma string ("3,7,") or a repeated query key. */
fun list(v: Any?): List<String> = when (v) {
    null -> emptyList()
    is List<*> -> v.flatMap { list(it) }
    else -> (str(v) ?: "").split(',').map { it.trim() }.filter { it.isNotEmpty() }
}

fun Map<String, Any?>.s(k: String) = str(this[k]) ?: ""
fun Map<String, Any?>.i(k: String) = int(this[k]) ?: 0
fun Map<String, Any?>.b(k: String) = bool(this[k])
val Map<String, Any?>.id get() = i("id")

/** Stored numbers as Int where they fit (Gson reads them back as Long). */
@Suppress("UNCHECKED_CAST")
fun norm(v: Any?): Any? = when (v) {
    is Long -> if (v in Int.MIN_VALUE..Int.MAX_VALUE) v.toInt() else v
    is Map<*, *> -> LinkedHashMap<String, Any?>().also { m -> (v as Map<String, Any?>).forEach { (k, x) -> m[k] = norm(x) } }
    is List<*> -> v.mapTo(ArrayList()) { norm(it) }
    else -> v
}

class ApiError(val code: Int, msg: String) : RuntimeException(msg)
fun fail(msg: String): Nothing = throw ApiError(999, msg)

/** One table of records keyed by an auto id; createTime/updateTime set on insert; delete is soft (isDeleted). */
class Table {
    var next = 1
    val rows = LinkedHashMap<Int, Rec>()

    fun add(m: Map<String, Any?>): Rec {
        val r: Rec = LinkedHashMap()
        m.forEach { (k, v) -> r[k] = norm(v) }
        val id = next++
        r["id"] = id
        if (r["createTime"] == null) r["createTime"] = now()
        r["updateTime"] = now()
        r["isDeleted"] = false
        rows[id] = r
        return r
    }
    fun add(vararg kv: Pair<String, Any?>) = add(mapOf(*kv))
    operator fun get(id: Any?): Rec? = int(id)?.let { rows[it] }?.takeIf { !it.b("isDeleted") }
    fun need(id: Any?, what: String = "记录"): Rec = get(id) ?: fail("${what}不存在")
    fun all(): List<Rec> = rows.values.filter { !it.b("isDeleted") }
    fun find(p: (Rec) -> Boolean): List<Rec> = all().filter(p)
    fun first(p: (Rec) -> Boolean): Rec? = all().firstOrNull(p)
    fun del(id: Any?) { get(id)?.let { it["isDeleted"] = true; it["updateTime"] = now() } }
    fun remove(id: Any?) { int(id)?.let { rows.remove(it) } }
    fun update(r: Rec, vararg kv: Pair<String, Any?>): Rec { kv.forEach { (k, v) -> r[k] = norm(v) }; r["updateTime"] = now(); return r }
}

/**
 * All data: named tables (created on first use), edges (table "edges": kind, from, to, + attrs),
 * tokens (table "tokens": token, userId), verification codes (table "codes": mobile, type, code).
 * With a data folder, everything is saved to db.json after each change and read back at start.
 */
class Store(val dir: File?) {
    val tables = LinkedHashMap<String, Table>()
    val filesDir: File = (dir?.let { File(it, "files") } ?: File(System.getProperty("java.io.tmpdir"), "stubserver-files-" + System.nanoTime())).also { it.mkdirs() }
    private val dbFile = dir?.let { File(it, "db.json") }

    fun t(name: String) = tables.getOrPut(name) { Table() }
    val users get() = t("users")
    val posts get() = t("posts")
    val comments get() = t("comments")
    val edges get() = t("edges")

    // Edges: kind is e.g. "follow", "like:article", "fav:video", "fav:question", "wrong".
    fun edge(kind: String, from: Int, to: Int): Rec? = edges.first { it.s("kind") == kind && it.i("from") == from && it.i("to") == to }
    fun has(kind: String, from: Int, to: Int) = edge(kind, from, to) != null
    fun link(kind: String, from: Int, to: Int, vararg attrs: Pair<String, Any?>): Rec =
        edge(kind, from, to)?.also { e -> attrs.forEach { e[it.first] = it.second } } ?: edges.add(mapOf("kind" to kind, "from" to from, "to" to to, *attrs))
    fun unlink(kind: String, from: Int, to: Int) { edge(kind, from, to)?.let { edges.remove(it.id) } }
    /** Adds the edge if absent, else removes it; true when it now exists. */
    fun toggle(kind: String, from: Int, to: Int): Boolean =
        if (has(kind, from, to)) { unlink(kind, from, to); false } else { link(kind, from, to); true }
    fun targets(kind: String, from: Int): List<Int> = edges.find { it.s("kind") == kind && it.i("from") == from }.map { it.i("to") }
    fun sources(kind: String, to: Int): List<Int> = edges.find { it.s("kind") == kind && it.i("to") == to }.map { it.i("from") }
    fun count(kind: String, to: Int) = sources(kind, to).size

    fun userOf(token: String?): Rec? = if (token.isNullOrEmpty()) null
        else t("tokens").first { it.s("token") == token }?.let { users[it["userId"]] }?.takeIf { !it.b("isLocked") }
    fun issueToken(user: Rec): String = java.util.UUID.randomUUID().toString().replace("-", "").also { t("tokens").add("token" to it, "userId" to user.id) }
    fun dropTokens(userId: Int) = t("tokens").find { it.i("userId") == userId }.forEach { t("tokens").remove(it.id) }

    /** Loads db.json when the data folder has one, else the seed; a row's project "file" is copied to the files folder. */
    fun load() {
        tables.values.forEach { it.rows.clear(); it.next = 1 }
        val fromFile = dbFile?.exists() == true
        val text = if (fromFile) dbFile!!.readText() else SEED
        val m: Map<String, List<Map<String, Any?>>> = gson.fromJson(text, object : TypeToken<Map<String, List<Map<String, Any?>>>>() {}.type)
        for ((name, rows) in m) {
            val tb = t(name)
            for (row in rows) {
                val r = norm(row) as Rec
                if (r["password"] != null && !fromFile) r["password"] = sha(r.s("password"))
                val id = r["id"]?.let { int(it) } ?: tb.next
                r["id"] = id
                r.putIfAbsent("isDeleted", false)
                r.putIfAbsent("createTime", now()); r.putIfAbsent("updateTime", now())
                r["file"]?.let { File(str(it)!!) }?.takeIf { it.isFile }?.let { it.copyTo(File(filesDir, it.name), true) } // relative to the working directory, the project root
                tb.rows[id] = r
                tb.next = maxOf(tb.next, id + 1)
            }
        }
    }

    fun save() { dbFile?.writeText(gson.toJson(tables.mapValues { it.value.rows.values })) }
}

val PAGE0: Map<String, Any?> = mapOf("list" to emptyList<Any>(), "totalPage" to 1)

/** {list, totalPage} of one page of [rows] (pageNo or pageIndex, pageSize default 10), each mapped by [f]. */
fun <T> page(r: Req, rows: List<T>, f: (T) -> Any?): Map<String, Any?> {
    val size = (r.int("pageSize") ?: 10).coerceAtLeast(1)
    val no = (r.int("pageNo") ?: r.int("pageIndex") ?: 1).coerceAtLeast(1)
    val total = maxOf(1, (rows.size + size - 1) / size)
    return mapOf("list" to rows.drop((no - 1) * size).take(size).map(f), "totalPage" to total)
}

/** Newest first. */
fun newest(rows: List<Rec>) = rows.sortedByDescending { it.id }
