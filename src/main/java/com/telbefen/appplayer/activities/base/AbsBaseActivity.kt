/*
 * Adds keyboard dismissal, menu key suppression and a runtime permission check on top of
 * AbsThemeActivity. Subclasses list the permissions they need through getRequiredPermissions, and
 * onCreate records whether all of them are held. onResume and the permission result callback
 * compare against that flag and call onPermissionStateChanged when it changes or all requested
 * permissions come back granted. Denied requests are answered with snackbars whose action is
 * tinted with the theme accent color.
 */
package com.telbefen.appplayer.activities.base

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Rect
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.core.app.ActivityCompat
import com.google.android.material.snackbar.SnackbarContentLayout
import com.telbefen.appplayer.R
import androidx.core.content.ContextCompat
import messages.Messages
import com.google.android.material.snackbar.Snackbar
import theme.ThemeColors

abstract class AbsBaseActivity : AbsThemeActivity() {
    /**
     * Last known result of hasAllPermissions; onResume uses it to call onPermissionStateChanged
     * only on a change.
     */
    private var permissionsGranted = false
    private lateinit var permissions: Array<String>
    var rationaleMessage: String? = null
    open fun getRequiredPermissions(): Array<String> = emptyArray()

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Consumes the menu key release so it never reaches the default handling; every other key
        // event goes to super.
        return if (event.keyCode == KeyEvent.KEYCODE_MENU && event.action == KeyEvent.ACTION_UP) {
            true
        } else super.dispatchKeyEvent(event)
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // On a press outside the focused EditText, the field loses focus and the soft keyboard is
        // hidden; the event is then dispatched as usual, so the touched view still receives it.
        if (event.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (v is EditText) {
                val outRect = Rect()
                v.getGlobalVisibleRect(outRect)
                if (!outRect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                    v.clearFocus()
                    val service = ContextCompat.getSystemService(this, InputMethodManager::class.java)
                    service?.hideSoftInputFromWindow(v.windowToken, 0)
                }
            }
        }
        return super.dispatchTouchEvent(event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Hardware volume keys adjust the music stream while this activity is in front.
        volumeControlStream = AudioManager.STREAM_MUSIC
        // permissions must be set before hasAllPermissions runs, because reading the uninitialized
        // lateinit field throws.
        permissions = getRequiredPermissions()
        permissionsGranted = hasAllPermissions()
        rationaleMessage = null
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // Any denied result shows a snackbar and returns without changing permissionsGranted;
            // only when every result is granted, including an empty result array, is the flag set
            // and the callback told.
            100 -> {
                for (result in grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        // When neither storage permission would show a rationale, an indefinite
                        // snackbar offers a shortcut to this app's details page in system
                        // settings; otherwise a short snackbar is shown.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(
                                this,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                            ) &&
                            !ActivityCompat.shouldShowRequestPermissionRationale(
                                this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            )
                        ) {
                            val snackbar = Snackbar.make(getRootView(), rationaleMessage!!, Snackbar.LENGTH_INDEFINITE)
                            snackbar.setAction(snackbar.context.getText(R.string.action_grant)) {
                                val intent =
                                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                val uri = Uri.fromParts("package", packageName, null)
                                intent.data = uri
                                startActivity(intent)
                            }
                            // The accent color tints the action button; the casts rely on the
                            // snackbar view's first child being a SnackbarContentLayout and throw
                            // otherwise.
                            val color = ThemeColors.accentColor(this)
                            // Tint the action button of the snackbar
                            ((snackbar.view as ViewGroup).getChildAt(0) as SnackbarContentLayout).actionView.setTextColor(color)
                            snackbar.show()
                        } else {
                            val snackbar = Snackbar.make(getRootView(), rationaleMessage!!, Snackbar.LENGTH_SHORT)
                            snackbar.setAction(snackbar.context.getText(R.string.action_retry)) {

                            }
                            val color = ThemeColors.accentColor(this)
                            ((snackbar.view as ViewGroup).getChildAt(0) as SnackbarContentLayout).actionView.setTextColor(color)
                            snackbar.show()
                        }
                        return
                    }
                }
                permissionsGranted = true
                onPermissionStateChanged(true)
            }

            101 -> {
                for (result in grantResults) {
                    // Unlike request code 100, each denied result that still has a Bluetooth
                    // rationale shows its own snackbar, and permissionsGranted is never updated in
                    // this branch.
                    if (result != PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.shouldShowRequestPermissionRationale(
                            this,
                            Manifest.permission.BLUETOOTH_CONNECT
                        )
                    ) {
                        val view = getRootView()
                        val snackbar = Snackbar.make(view, view.resources.getText(R.string.permission_bluetooth), Snackbar.LENGTH_SHORT)
                        snackbar.setAction(snackbar.context.getText(R.string.action_retry)) {

                        }
                        val color = ThemeColors.accentColor(this)
                        ((snackbar.view as ViewGroup).getChildAt(0) as SnackbarContentLayout).actionView.setTextColor(color)
                        snackbar.show()
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        val granted = hasAllPermissions()
        // Example: permissions missing at onCreate leave the flag false; after the user grants
        // them in settings and returns, granted is true, so the flag updates and, on API 23 and
        // above, onPermissionStateChanged(true) runs.
        if (granted != permissionsGranted) {
            permissionsGranted = granted
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                onPermissionStateChanged(granted)
            }
        }
    }

    /**
     * The default only shows the boolean as text through Messages; the method is open so
     * subclasses can react instead.
     */
    open fun onPermissionStateChanged(granted: Boolean) {
        Messages.show(this, granted.toString())
    }

    fun hasAllPermissions(): Boolean {
        // An empty permission list returns true; the first missing permission returns false at
        // once.
        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    permission
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return false
            }
        }
        return true
    }

    fun getRootView(): View {
        // Returns the first child of the content frame, the root of the layout set with
        // setContentView; the snackbars anchor to it.
        return findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
    }

    companion object {
        const val defaultFlags = MotionEvent.CLASSIFICATION_NONE
    }
}
