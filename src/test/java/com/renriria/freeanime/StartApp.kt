package com.renriria.freeanime

import com.renriria.freeanime.ui.view.main.view.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The README's start command: the app as a launcher starts it (AnimeApplication, then MainActivity), against the
 * stand-in API server unless -Dstart.server=false, printing the texts that the screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        if (System.getProperty("start.server") != "false") TestServer.start()
        else System.setProperty("freeanime.api.url", "http://127.0.0.1:1/") // nothing listens there
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        try {
            idleUntil(20000) { latestDialog() != null || shownTexts(activity.window.decorView).size > 8 }
        } catch (e: AssertionError) {
        }
        Thread.sleep(1000)
        idleUntil { true }
        println("== Screen: " + activity.javaClass.simpleName)
        shownTexts(activity.window.decorView).forEach { println(it) }
        latestDialog()?.let { d -> println("== Dialog"); shownTexts(d.window!!.decorView).forEach { println(it) } }
    }
}
