// Stand-in for the app's server (the HTTP API of ApiService, LoginService and AuditApiService): the HTTP
// server on 127.0.0.1, the routes, the merged request parameters and the {code, message, data} envelope.
package com.valtabex.android.stubserver

import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

/** Header that carries the token (app token for api/..., moderator token for admin/...). */
const val TOKEN_HEADER = "token"

/** A handler's answer with several payloads: data, data1, data2, data3. */
class Multi(vararg val d: Any?)

/** A handler's answer with its own success message. */
class Msg(val message: String, val data: Any? = null)

class Part(val name: String, val filename: String?, val bytes: ByteArray)

class Req(val method: String, val params: Map<String, Any?>, val parts: List<Part>, val headers: Map<String, String>, val db: Store) {
    fun str(k: String) = str(params[k])
    fun int(k: String) = int(params[k])
    fun dbl(k: String) = dbl(params[k])
    fun bool(k: String) = bool(params[k])
    fun list(k: String) = list(params[k])
    fun ints(k: String) = list(k).mapNotNull { it.toDoubleOrNull()?.toInt() }
    fun need(k: String): String = str(k)?.takeIf { it.isNotBlank() } ?: fail("缺少参数$k")
    fun needInt(k: String): Int = int(k) ?: fail("缺少参数$k")

    val token: String? get() = headers[TOKEN_HEADER]
        ?: headers["authorization"]?.removePrefix("Bearer")?.trim() ?: str("token")
    fun meOrNull(): Rec? = db.userOf(token)
    /** The calling user; 8007 when the token is missing or unknown. */
    fun me(): Rec = meOrNull() ?: throw ApiError(8007, "请先登录")
    /** The calling moderator (a user with admin=true); 8007 otherwise. */
    fun admin(): Rec = meOrNull()?.takeIf { it.b("admin") } ?: throw ApiError(8007, "请先登录")
    /** Base URL the client used, ending in "/". */
    val base: String get() = "http://" + (headers["host"] ?: "127.0.0.1") + "/"

    /** Stores an uploaded part and answers the URL this server serves it at. */
    fun saveFile(p: Part): String {
        val ext = p.filename?.substringAfterLast('.', "")?.takeIf { it.length in 1..5 && it.all(Char::isLetterOrDigit) }
        val name = java.util.UUID.randomUUID().toString().replace("-", "") + (ext?.let { ".$it" } ?: "")
        File(db.filesDir, name).writeBytes(p.bytes)
        return base + "files/" + name
    }
}

class Route(val method: String, val segs: List<String>, val zero: Any?, val h: (Req) -> Any?)

/** Routes by method and path ("api/x/{id}"); [zero] is the data sent on an error (declared type's zero value). */
class Router {
    val routes = ArrayList<Route>()
    fun add(method: String, path: String, zero: Any?, h: (Req) -> Any?) { routes += Route(method, path.trim().trim('/').split('/'), zero, h) }
    fun get(path: String, zero: Any? = null, h: (Req) -> Any?) = add("GET", path, zero, h)
    fun post(path: String, zero: Any? = null, h: (Req) -> Any?) = add("POST", path, zero, h)
    fun put(path: String, zero: Any? = null, h: (Req) -> Any?) = add("PUT", path, zero, h)
    fun delete(path: String, zero: Any? = null, h: (Req) -> Any?) = add("DELETE", path, zero, h)

    /** The route with the same method and most literal segments first; another method's route only as a fallback. */
    fun match(method: String, segs: List<String>): Pair<Route, Map<String, String>>? {
        var best: Pair<Route, Map<String, String>>? = null
        var score = -1
        for (r in routes) {
            if (r.segs.size != segs.size) continue
            val vars = HashMap<String, String>()
            if (!r.segs.indices.all { i -> val p = r.segs[i]; if (p.startsWith("{")) { vars[p.trim('{', '}')] = segs[i]; true } else p == segs[i] }) continue
            val s = (if (r.method == method) 100 else 0) + r.segs.size - vars.size
            if (s > score) { best = r to vars; score = s }
        }
        return best
    }
}

/** start(port, dataDir) in the companion starts a server (port 0 = a free one); stop() ends it. */
class StubServer private constructor(val db: Store, val router: Router, private val http: HttpServer) {
    val port: Int get() = http.address.port
    fun stop() = http.stop(0)

    companion object {
        fun start(port: Int = 0, dataDir: File? = null): StubServer {
            dataDir?.mkdirs()
            val db = Store(dataDir).also { it.load() }
            val r = Router()
            registerStub(r, db)
            registerAccounts(r, db)
            registerContent(r, db)
            registerLearning(r, db)
            // ---- SERVER-2: register the remaining domains here ----
            registerClasses(r, db); registerTalk(r, db); registerHomework(r, db); registerMessages(r, db); registerContacts(r, db); registerAudit(r, db)
            val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
            val s = StubServer(db, r, http)
            http.createContext("/") { ex -> try { s.handle(ex) } catch (e: Throwable) { e.printStackTrace() } finally { ex.close() } }
            http.start()
            return s
        }

        @JvmStatic
        fun main(args: Array<String>) {
            val s = start(System.getProperty("stub.port", "8080").toInt(), System.getProperty("stub.data")?.takeIf { it.isNotBlank() }?.let { File(it) })
            println("stub server on http://127.0.0.1:${s.port}/")
        }
    }

    private fun handle(ex: HttpExchange) {
        val segs = ex.requestURI.rawPath.trim('/').split('/').map { URLDecoder.decode(it, "UTF-8").trim() }
        if (ex.requestMethod == "GET" && segs.size == 2 && segs[0] == "files") {
            val f = File(db.filesDir, segs[1]).takeIf { it.isFile && !segs[1].contains("..") }
            if (f == null) { ex.sendResponseHeaders(404, -1); return }
            ex.responseHeaders.add("Content-Type", java.net.URLConnection.guessContentTypeFromName(f.name) ?: "application/octet-stream")
            ex.responseHeaders.add("ETag", "\"${f.length()}-${f.lastModified()}\"")
            ex.sendResponseHeaders(200, f.length())
            ex.responseBody.use { o -> f.inputStream().use { it.copyTo(o) } }
            return
        }
        if (ex.requestMethod == "GET" && segs.size == 2 && segs[0] == "agreement") { // App.agreementUrl / privacyUrl
            val text = synchronized(db) { db.t("texts").first { it.s("key") == "agreement" + segs[1] }?.s("text") }
            val page = "<html><head><meta charset=\"utf-8\"></head><body>${text ?: ""}</body></html>".toByteArray(Charsets.UTF_8)
            ex.responseHeaders.add("Content-Type", "text/html;charset=utf-8")
            ex.sendResponseHeaders(if (text == null) 404 else 200, page.size.toLong())
            ex.responseBody.use { it.write(page) }
            return
        }
        val params = LinkedHashMap<String, Any?>()
        ex.requestURI.rawQuery?.let { form(it, params) }
        val body = ex.requestBody.readBytes()
        val type = ex.requestHeaders.getFirst("Content-Type") ?: ""
        var parts: List<Part> = emptyList()
        if (type.startsWith("multipart/")) {
            parts = multipart(body, type.substringAfter("boundary=").trim('"'))
            parts.filter { it.filename == null }.forEach { params[it.name] = String(it.bytes, Charsets.UTF_8) }
            parts = parts.filter { it.filename != null }
        } else if (body.isNotEmpty()) {
            val text = String(body, Charsets.UTF_8).trim()
            when {
                text.startsWith("{") -> (norm(gson.fromJson(text, Map::class.java)) as Map<*, *>).forEach { (k, v) -> params[k.toString()] = v }
                text.startsWith("[") -> params["body"] = norm(gson.fromJson(text, List::class.java))
                type.contains("urlencoded") -> form(text, params)
            }
        }
        val m = synchronized(db) { router.match(ex.requestMethod, segs) }
        m?.second?.let { params.putAll(it) }
        val headers = ex.requestHeaders.entries.associate { it.key.lowercase() to (it.value.firstOrNull() ?: "") }
        val out = LinkedHashMap<String, Any?>()
        if (m == null) {
            out["code"] = 999; out["message"] = "接口不存在: " + segs.joinToString("/"); out["data"] = null
        } else synchronized(db) {
            val (route, _) = m
            var data: Any? = try {
                val res = route.h(Req(ex.requestMethod, params, parts, headers, db))
                out["code"] = 1000; out["message"] = (res as? Msg)?.message ?: "操作成功"
                if (res is Msg) res.data else res
            } catch (e: ApiError) {
                out["code"] = e.code; out["message"] = e.message; route.zero
            } catch (e: Exception) {
                e.printStackTrace()
                out["code"] = 999; out["message"] = "服务器错误: $e"; route.zero
            }
            if (data is Unit) data = null
            if (data is Multi) data.d.forEachIndexed { i, v -> out[if (i == 0) "data" else "data$i"] = v } else out["data"] = data
            db.save()
        }
        val bytes = gson.toJson(out).toByteArray(Charsets.UTF_8)
        ex.responseHeaders.add("Content-Type", "application/json;charset=utf-8")
        ex.sendResponseHeaders(200, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun form(q: String, into: MutableMap<String, Any?>) {
        for (kv in q.split('&')) {
            if (kv.isEmpty()) continue
            val k = URLDecoder.decode(kv.substringBefore('='), "UTF-8")
            val v = URLDecoder.decode(kv.substringAfter('=', ""), "UTF-8")
            val old = into[k]
            into[k] = when (old) { null -> v; is MutableList<*> -> (old as MutableList<Any?>).also { it.add(v) }; else -> mutableListOf(old, v) }
        }
    }

    private fun multipart(body: ByteArray, boundary: String): List<Part> {
        val sep = "--$boundary".toByteArray(Charsets.ISO_8859_1)
        val out = ArrayList<Part>()
        var i = find(body, sep, 0)
        while (i >= 0) {
            val start = i + sep.size + 2
            val next = find(body, sep, start)
            if (next < 0 || start > next - 2) break
            val chunk = body.copyOfRange(start, next - 2)
            val h = find(chunk, "\r\n\r\n".toByteArray(), 0)
            if (h >= 0) {
                val head = String(chunk, 0, h, Charsets.UTF_8)
                val name = Regex("(?:^|[;\\s])name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: ""
                val fn = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1)
                out += Part(name, fn, chunk.copyOfRange(h + 4, chunk.size))
            }
            i = next
        }
        return out
    }

    private fun find(a: ByteArray, b: ByteArray, from: Int): Int {
        outer@ for (i in from..a.size - b.size) { for (j in b.indices) if (a[i + j] != b[j]) continue@outer; return i }
        return -1
    }
}

/** Test and setup helpers outside the app's API: the verification-code outbox and a reset to the seed. */
fun registerStub(r: Router, db: Store) {
    r.get("stub/outbox") { db.t("codes").all() }
    r.post("stub/reset") { db.dir?.let { File(it, "db.json").delete() }; db.load() }
}
