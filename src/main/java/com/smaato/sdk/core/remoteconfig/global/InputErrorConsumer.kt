package com.smaato.sdk.core.remoteconfig.global

import android.app.Activity
import android.widget.TextView
import com.telbefen.appplayer.R
import io.reactivex.rxjava3.functions.Consumer

/** Consumers of a screen by code. 21: shows the message given as the captcha input's error. */
class InputErrorConsumer(private val activity: Activity, private val code: Int) : Consumer<Any> {
    override fun accept(t: Any) = when (code) {
        // The value must be a CharSequence; setting error shows it on the captcha input field.
        21 -> activity.findViewById<TextView>(R.id.captcha_input).error = t as CharSequence
        else -> error("code $code")
    }
}
