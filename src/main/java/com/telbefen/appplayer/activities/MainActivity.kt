/*
 * The main screen. On a fresh start it shows the signed-in account's audio list in the fragment
 * container, and it asks for storage read and write permissions if any is missing. When the
 * activity is recreated, it keeps the fragment the system restored instead of adding another.
 */
package com.telbefen.appplayer.activities

import android.Manifest
import accounts.AccountHolder
import android.os.Bundle
import androidx.core.app.ActivityCompat
import androidx.core.os.bundleOf
import com.telbefen.appplayer.R
import com.telbefen.appplayer.activities.base.AbsBaseActivity
import com.telbefen.appplayer.fragments.vk.MyAudioFragment

class MainActivity : AbsBaseActivity() {

    override fun getRequiredPermissions(): Array<String> =
        arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        if (savedInstanceState == null) {
            val fragment = MyAudioFragment().apply {
                arguments = bundleOf("account_id" to AccountHolder.manager.value.session.getUserId())
            }
            supportFragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commit()
        }
        rationaleMessage = getString(R.string.permission_external_storage_denied)
        if (!hasAllPermissions()) {
            // 100 is the request code that the permission result comes back with.
            ActivityCompat.requestPermissions(this, getRequiredPermissions(), 100)
        }
    }
}
