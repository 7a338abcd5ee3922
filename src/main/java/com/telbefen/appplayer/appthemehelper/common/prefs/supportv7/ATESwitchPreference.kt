/*
 * A switch preference that adds nothing to the library's compat switch.
 */
package com.telbefen.appplayer.appthemehelper.common.prefs.supportv7

import android.content.Context
import android.util.AttributeSet
import androidx.preference.SwitchPreferenceCompat

class ATESwitchPreference(context: Context, attrs: AttributeSet?) : SwitchPreferenceCompat(context, attrs)
