package com.telbefen.appplayer

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.telbefen.appplayer.activities.MainActivity
import di.Injector
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The program's start on this machine: Robolectric is the host. Stores the user id, token and API address given as
 * system properties (user, token, api), starts MainActivity and prints what its screen shows. Not a test; see README.
 */
@RunWith(RobolectricTestRunner::class)
class Launcher {

    @Test
    fun start() {
        val settings = Injector.settings.value
        // A missing user falls back to 0. A missing token is passed as null.
        settings.account.set(System.getProperty("user", "0").toLong(), System.getProperty("token"))
        System.getProperty("api")?.let { settings.setApiAddress(it) }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Fifty rounds of idling plus 100 ms sleeps give background loads about five seconds to
        // post their results.
        for (i in 0 until 50) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
        println("== ${activity.javaClass.simpleName}: ${activity.title}")
        print(activity.window.decorView, "")
    }

    private fun print(view: View, indent: String) {
        // Hidden views and their whole subtrees are left out.
        if (view.visibility != View.VISIBLE) return
        val text = (view as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: ""
        // Ids with no resource entry name are printed without a name.
        val id = if (view.id > 0) runCatching { " #" + view.resources.getResourceEntryName(view.id) }.getOrDefault("") else ""
        println("$indent${view.javaClass.simpleName}$id$text")
        if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i), "$indent  ")
    }
}
