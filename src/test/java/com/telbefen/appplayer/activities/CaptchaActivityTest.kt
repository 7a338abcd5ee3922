/*
 * Sends a real AudioRepository request to a MockWebServer whose first answer is a captcha error,
 * then drives the CaptchaActivity that request opens. The request runs on an io thread, so
 * screen() polls for the intent it starts, checks the extras and builds the activity from it. The
 * tests cover a right key that resends the request, a wrong key that opens a second screen, and
 * back and cancel.
 */
package com.telbefen.appplayer.activities

import android.os.Looper
import android.widget.TextView
import com.squareup.picasso.PicassoProvider
import com.telbefen.appplayer.R
import com.telbefen.appplayer.startAsApi
import com.telbefen.appplayer.api.ApiException
import di.Injector
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import repository.AudioRepository

@RunWith(RobolectricTestRunner::class)
class CaptchaActivityTest {

    private val server = MockWebServer()

    @Before
    fun setUp() {
        server.startAsApi()
        // Picasso.get() takes its context from PicassoProvider, which is set up here so the screen
        // can load its image.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
    }

    @After
    fun tearDown() = server.shutdown()

    private fun captcha() = server.enqueue(MockResponse().setBody(
        """{"error":{"error_code":14,"error_msg":"Captcha needed","captcha_sid":"7","captcha_img":"http://127.0.0.1:1/c.png"}}"""
    ))

    /** The screen the waiting request opened. */
    private fun screen() = shadowOf(RuntimeEnvironment.getApplication()).let { app ->
        val intent = (0..500).firstNotNullOf { Thread.sleep(20); app.nextStartedActivity }
        assertEquals(listOf("7", "http://127.0.0.1:1/c.png"), listOf("captcha_sid", "captcha_url").map { intent.getStringExtra(it) })
        // Returns the controller so tests can destroy the screen themselves.
        Robolectric.buildActivity(CaptchaActivity::class.java, intent).setup()
    }

    /**
     * test() subscribes at once, so the request is under way before screen() starts polling.
     */
    private fun request() = AudioRepository(Injector.apiService()).getUserAudios(7, null, 7, 0, 50, null)
        .subscribeOn(Schedulers.io()).test()

    @Test
    fun rightKeySendsTheRequestAgainAndItsResultArrives() {
        captcha()
        server.enqueue(MockResponse().setBody("""{"response":{"count":1,"items":[{"id":1,"owner_id":7,"title":"T"}]}}"""))
        val request = request()
        val activity = screen().get()
        activity.findViewById<TextView>(R.id.captcha_input).text = "x7k2"
        activity.findViewById<TextView>(R.id.vk_captcha).performClick()
        request.await(5, TimeUnit.SECONDS)
        request.assertValue { it.single().title == "T" }
        assertTrue(activity.isFinishing)
        // The first recorded request got the captcha answer; the second, the resend, must carry
        // the sid and the typed key.
        server.takeRequest()
        val url = server.takeRequest().requestUrl!!
        assertEquals(listOf("7", "x7k2"), listOf("captcha_sid", "captcha_key").map { url.queryParameter(it) })
    }

    @Test
    fun wrongKeyAsksAgainWithTheWrongKeyShown() {
        captcha()
        captcha()
        val request = request()
        val first = screen().get()
        first.findViewById<TextView>(R.id.captcha_input).text = "abc"
        first.findViewById<TextView>(R.id.vk_captcha).performClick()
        val second = screen()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Wrong code: abc", second.get().findViewById<TextView>(R.id.captcha_input).error.toString())
        // Cancelling and destroying the second screen ends the request, so await returns before
        // its limit.
        second.get().findViewById<TextView>(R.id.cancel_captcha).performClick()
        second.destroy()
        request.await(5, TimeUnit.SECONDS)
    }

    @Test
    fun backDoesNotCloseTheScreenAndCancelFailsTheRequest() {
        captcha()
        val request = request()
        val screen = screen()
        screen.get().onBackPressedDispatcher.onBackPressed()
        // Back is expected to leave the screen open, so only cancel ends it.
        assertFalse(screen.get().isFinishing)
        screen.get().findViewById<TextView>(R.id.cancel_captcha).performClick()
        screen.destroy()
        request.await(5, TimeUnit.SECONDS)
        request.assertError { it is ApiException && it.error["error_code"].asInt == 14 }
    }
}
