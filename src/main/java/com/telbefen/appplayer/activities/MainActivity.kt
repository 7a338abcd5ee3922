package com.telbefen.appplayer.activities

import android.Manifest
import android.os.Bundle
import androidx.core.app.ActivityCompat
import com.telbefen.appplayer.R
import com.telbefen.appplayer.activities.base.AbsBaseActivity

class MainActivity : AbsBaseActivity() {

    override fun getRequiredPermissions(): Array<String> =
        arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        rationaleMessage = getString(R.string.permission_external_storage_denied)
        if (!hasAllPermissions()) {
            ActivityCompat.requestPermissions(this, getRequiredPermissions(), 100)
        }
    }
}
