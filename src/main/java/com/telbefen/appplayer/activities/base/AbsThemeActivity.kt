/*
 * Base activity that applies the stored language before resources load, and sets the app theme
 * before super.onCreate so that the views it inflates use that theme.
 */
package com.telbefen.appplayer.activities.base

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.moloco.sdk.internal.publisher.LocaleHelper
import com.telbefen.appplayer.R

abstract class AbsThemeActivity : AppCompatActivity() {

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleHelper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.Theme_AppPlayer)
        super.onCreate(savedInstanceState)
    }
}
