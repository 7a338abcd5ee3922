/*
 * A preference category that adds no behaviour beyond the library's own.
 */
package com.telbefen.appplayer.appthemehelper.common.prefs.supportv7

import android.content.Context
import android.util.AttributeSet
import androidx.preference.PreferenceCategory

class ATEPreferenceCategory(context: Context, attrs: AttributeSet?) : PreferenceCategory(context, attrs)
