package com.telbefen.appplayer

import android.os.Looper
import di.Injector
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until [done] holds, five seconds at most: for work on other threads. */
fun waitFor(done: () -> Boolean) {
    // 100 rounds of 50 ms make the five-second limit.
    repeat(100) {
        shadowOf(Looper.getMainLooper()).idle()
        // Checked after idling, so results posted to the main thread count.
        if (done()) return
        Thread.sleep(50)
    }
    fail("timed out")
}

/** Starts this server as the app's API, signed in as user 7. */
fun MockWebServer.startAsApi() {
    // Must come first, because url() needs the bound port.
    start()
    Injector.settings.value.setApiAddress(url("/").toString())
    Injector.settings.value.account.set(7, "tok")
}
