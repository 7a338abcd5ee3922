/*
 * Starts MainActivity under Robolectric and checks its MENU key handling, its storage permission
 * request with the answers to it, and the locale LocaleHelper picks from the stored language. Each
 * test builds its own activity through setup(), which runs it to the resumed state, after the
 * @Before step has changed the API address.
 */
package com.telbefen.appplayer

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import android.view.KeyEvent
import android.widget.TextView
import com.google.android.material.snackbar.SnackbarContentLayout
import com.moloco.sdk.internal.publisher.LocaleHelper
import com.telbefen.appplayer.activities.MainActivity
import com.telbefen.appplayer.model.Lang
import di.Injector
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
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * Order matters: the request is compared as a list, and the result arrays below match these
     * entries by index.
     */
    private val storage = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /** The audio list at start must not reach the real API. */
    @Before
    fun noNetwork() = Injector.settings.value.setApiAddress("http://127.0.0.1:9/")

    @Test
    fun menuKeyReleaseIsConsumedAndPressIsNot() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The activity consumes the release of MENU but passes the press on; one of the two
        // assertions flips if that handling changes.
        assertTrue(activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU)))
        assertFalse(activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)))
    }

    @Test
    fun startAsksForStoragePermissions() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // lastRequestedPermission keeps only the latest call, so the start-up request must be the
        // last one made during setup().
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(100, request.requestCode)
        assertEquals(storage.toList(), request.requestedPermissions.toList())
    }

    @Test
    fun deniedStorageShowsSnackbarWithGrantAction() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The result is fed in directly; denying only the first entry is expected to bring up the
        // snackbar.
        activity.onRequestPermissionsResult(100, storage, intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED))
        // Idling runs pending main-thread work, so the snackbar is in the view tree before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle()
        val content = activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).parent as SnackbarContentLayout
        assertEquals(activity.getString(R.string.permission_external_storage_denied), content.messageView.text.toString())
        assertEquals(activity.getString(R.string.action_grant), (content.actionView as TextView).text.toString())
    }

    @Test
    fun grantedStorageReportsNewState() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.onRequestPermissionsResult(100, storage, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        // With both granted, the latest toast must read true.
        assertEquals("true", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun languageSettingGivesItsLocale() {
        val app = RuntimeEnvironment.getApplication()
        Injector.settings.value.appData.prefs.edit().putString("language", Lang.RUSSIA.toString()).commit()
        assertEquals("ru", LocaleHelper.wrap(app).resources.configuration.locales[0].language)
        Injector.settings.value.appData.prefs.edit().putString("language", Lang.DEFAULT.toString()).commit()
        // For the default language wrap must return the very same context, not a wrapper.
        assertTrue(LocaleHelper.wrap(app) === app)
    }
}
