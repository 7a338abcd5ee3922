/*
 * Reads a string preference and returns a non-null String even when getString would give null.
 */
package preferences

import android.content.SharedPreferences

fun SharedPreferences.getStringOrDefault(key: String, default: String): String = getString(key, default) ?: default
