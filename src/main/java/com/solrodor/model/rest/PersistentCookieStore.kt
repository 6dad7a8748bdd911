/*
 * Keeps HTTP cookies across app restarts. The JDK's in-memory CookieStore does every lookup, and a
 * second map records each cookie's URI and absolute expiry time. Each add, remove and removeAll
 * updates both and then rewrites the whole JSON list in SharedPreferences; the constructor
 * rebuilds both from that list. Read calls only delegate to the in-memory store, and every public
 * method is synchronized on the store.
 */
package com.solrodor.model.rest

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject
import java.net.CookieManager
import java.net.CookieStore
import java.net.HttpCookie
import java.net.URI

/**
 * A CookieStore kept in SharedPreferences, so the session cookies survive a restart. Matching is
 * left to the JDK's in-memory store; every change is written back.
 */
class PersistentCookieStore(context: Context) : CookieStore {

    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    /**
     * Answers get, getCookies and getURIs. The map below exists only so the cookies can be saved.
     */
    private val memory: CookieStore = CookieManager().cookieStore
    // Each cookie with its URI and the time it expires (-1: at the end of the session).
    private val cookies = LinkedHashMap<HttpCookie, Pair<URI?, Long>>()

    init {
        val now = System.currentTimeMillis()
        val saved = JSONArray(prefs.getString(KEY_COOKIES, null) ?: "[]")
        for (i in 0 until saved.length()) {
            val o = saved.getJSONObject(i)
            val cookie = HttpCookie(o.getString("name"), o.getString("value"))
            cookie.domain = o.optString("domain").ifEmpty { null }
            cookie.path = o.optString("path").ifEmpty { null }
            cookie.secure = o.optBoolean("secure")
            cookie.isHttpOnly = o.optBoolean("httpOnly")
            cookie.version = o.optInt("version")
            // A saved absolute time is turned back into a relative maxAge. For example, a cookie
            // saved to expire at now+60000 ms and loaded 20 s later gets maxAge 40. Entries
            // already expired are skipped and never reach either store.
            val expiresAt = o.optLong("expiresAt", -1)
            if (expiresAt != -1L) {
                if (expiresAt <= now) continue
                cookie.maxAge = (expiresAt - now) / 1000
            }
            val uri = o.optString("uri").ifEmpty { null }?.let { URI(it) }
            cookies[cookie] = Pair(uri, expiresAt)
            memory.add(uri, cookie)
        }
    }

    @Synchronized
    override fun add(uri: URI?, cookie: HttpCookie) {
        memory.add(uri, cookie)
        // HttpCookie equality compares name, domain and path. Removing first replaces an older
        // cookie with the same identity and moves it to the end of the ordered map.
        cookies.remove(cookie)
        // maxAge 0 deletes a cookie, so it stays out of the map. A negative maxAge marks a session
        // cookie, saved as -1. For example, maxAge 3600 added at time T is stored as T + 3600000.
        if (cookie.maxAge != 0L) {
            cookies[cookie] = Pair(uri, if (cookie.maxAge < 0) -1L else System.currentTimeMillis() + cookie.maxAge * 1000)
        }
        save()
    }

    @Synchronized
    override fun get(uri: URI): List<HttpCookie> = memory.get(uri)

    @Synchronized
    override fun getCookies(): List<HttpCookie> = memory.cookies

    @Synchronized
    override fun getURIs(): List<URI> = memory.urIs

    @Synchronized
    override fun remove(uri: URI?, cookie: HttpCookie): Boolean {
        val removed = memory.remove(uri, cookie)
        cookies.remove(cookie)
        save()
        return removed
    }

    @Synchronized
    override fun removeAll(): Boolean {
        val removed = memory.removeAll()
        cookies.clear()
        save()
        return removed
    }

    private fun save() {
        val now = System.currentTimeMillis()
        val saved = JSONArray()
        for ((cookie, entry) in cookies) {
            val (uri, expiresAt) = entry
            // Expired cookies are dropped only when writing; the map still holds them until they
            // are removed.
            if (expiresAt != -1L && expiresAt <= now) continue
            val o = JSONObject()
            o.put("name", cookie.name)
            o.put("value", cookie.value)
            o.put("domain", cookie.domain ?: "")
            o.put("path", cookie.path ?: "")
            o.put("secure", cookie.secure)
            o.put("httpOnly", cookie.isHttpOnly)
            o.put("version", cookie.version)
            o.put("expiresAt", expiresAt)
            o.put("uri", uri?.toString() ?: "")
            saved.put(o)
        }
        // apply writes in the background, so a change made just before the process dies may not be
        // saved.
        prefs.edit().putString(KEY_COOKIES, saved.toString()).apply()
    }

    companion object {
        private const val PREFS_NAME = "cookieStore"
        private const val KEY_COOKIES = "cookies"
    }
}
