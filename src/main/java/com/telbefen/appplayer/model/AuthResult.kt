/*
 * Pairs a string key with a Bundle carrying the result data.
 */
package com.telbefen.appplayer.model

import android.os.Bundle

class AuthResult(
    val key: String,
    val data: Bundle
)
