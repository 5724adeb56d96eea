package com.renriria.freeanime

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.renriria.freeanime.util.ModelUtil
import com.squareup.picasso.PicassoProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.ApiServer
import java.net.URI

/** The stand-in API server on a free local port, which AppConfig.DEFAULT_API_URL is pointed at. */
object TestServer {
    private var server: ApiServer? = null

    fun start(): ApiServer {
        Robolectric.setupContentProvider(PicassoProvider::class.java) // Android starts it from the manifest
        server?.let { return it }
        // RequestAPI reads the URL once per run, so a restarted server keeps the port first chosen.
        val port = System.getProperty("freeanime.api.url")?.let { URI(it).port } ?: 0
        return ApiServer(port).also { it.start(); server = it; System.setProperty("freeanime.api.url", it.url) }
    }

    fun stop() {
        server?.stop()
        server = null
    }
}

/** The stored config value of [key]. */
fun stored(key: String) = ModelUtil.configModel.findOne("key", key)?.value

/** Runs the main looper until [done] holds, while the Rx io threads answer. */
fun idleUntil(timeoutMs: Long = 15000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting")
        Thread.sleep(20)
    }
}

/** The texts of the visible TextViews under [view], in layout order. */
fun shownTexts(view: View?): List<String> = when {
    view == null || view.visibility != View.VISIBLE -> emptyList()
    view is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
    view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
    else -> emptyList()
}

fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
