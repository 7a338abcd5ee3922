/*
 * Groups small checks: JSON names of two response models, the levels of two logging interceptor
 * initializers, one playlist view model per activity, how ForegroundTransitionTask tells lifecycle
 * observers and survives a failing one, and how toHttpError wraps other exceptions.
 */
package com.telbefen.appplayer

import androidx.activity.ComponentActivity
import com.appodeal.ads.network.HttpError
import com.appodeal.ads.network.encoders.toHttpError
import com.google.gson.Gson
import com.renlarix.sdk.AppLifecycleHelper
import com.renlarix.sdk.ForegroundTransitionTask
import com.telbefen.appplayer.adapter.song.OrderablePlaylistSongAdapterViewModelInitializer
import com.telbefen.appplayer.api.*
import com.telbefen.appplayer.api.model.response.AppDataResponse
import com.telbefen.appplayer.model.DeezerResponse
import kotlinx.serialization.json.Json
import okhttp3.logging.HttpLoggingInterceptor.Level
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class SmallPartsTest {

    private val told = mutableListOf<String>()

    /**
     * Each observer appends up when told of the foreground, so the length of told counts the
     * calls; with fails set it throws after appending.
     */
    private fun observer(fails: Boolean) = object : AppLifecycleHelper.ActivityLifecycleObserver {
        override fun onApplicationInForeground() { told += "up"; if (fails) error("observer failed") }
        override fun onApplicationInBackground() {}
    }

    @After
    fun clearObservers() = AppLifecycleHelper.observers.clear()

    @Test
    fun modelsParseTheirFieldNames() {
        // Gson must map nb_album and picture_xl onto nbAlbum and pictureXl.
        val response = Gson().fromJson("""{"data":[{"nb_album":9,"picture_xl":"x"}],"total":42}""", DeezerResponse::class.java)
        assertEquals(listOf(42, 9, "x"), listOf(response.total, response.data[0].nbAlbum, response.data[0].pictureXl))
        // A default AppDataResponse encodes to an empty object, since kotlinx.serialization leaves
        // out properties that equal their defaults.
        assertEquals("{}", Json.encodeToString(AppDataResponse.serializer(), AppDataResponse()))
    }

    @Test
    fun loggingInterceptorsLogBodiesOrHeaders() {
        assertEquals(Level.BODY, DefaultLoggingInterceptorInitializer().level)
        assertEquals(Level.HEADERS, UploadLoggingInterceptorInitializer().level)
    }

    @Test
    fun playlistViewModelIsOnePerActivity() {
        val (first, second) = List(2) { Robolectric.buildActivity(ComponentActivity::class.java).setup().get() }
        val model = OrderablePlaylistSongAdapterViewModelInitializer(first)()
        assertSame(model, OrderablePlaylistSongAdapterViewModelInitializer(first)())
        assertNotSame(model, OrderablePlaylistSongAdapterViewModelInitializer(second)())
    }

    @Test
    fun foregroundTransitionTellsObservers() {
        AppLifecycleHelper.observers += listOf(observer(false), observer(false))
        ForegroundTransitionTask()()
        assertEquals(listOf("up", "up"), told)
    }

    @Test
    fun observerFailureIsLoggedNotThrown() {
        AppLifecycleHelper.observers += observer(true)
        ForegroundTransitionTask()()
        // single() requires exactly one entry under the StabilityHelper tag, and the test fails if
        // the exception escapes the task instead.
        val log = ShadowLog.getLogsForTag("StabilityHelper").single()
        assertEquals("[Automatically caught] observer failed", "${log.msg} ${log.throwable.message}")
    }

    @Test
    fun otherErrorsAreWrappedAsHttpErrors() {
        val cause = IllegalStateException("down")
        val error = cause.toHttpError("failed") as HttpError.UncaughtException
        assertEquals("failed", error.message)
        assertSame(cause, error.cause)
        // An HttpError comes back as the same object, so wrapping twice adds no layer and drops
        // the new message.
        assertSame(error, error.toHttpError("again"))
    }
}
