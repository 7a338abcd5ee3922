package functions

import android.app.Activity
import com.telbefen.appplayer.R
import io.reactivex.rxjava3.functions.Function

/** Operators of a screen by code. 21: a wrong captcha key -> the message telling of it. */
class ActivityOperator(private val activity: Activity, private val code: Int) : Function<Any, Any> {
    override fun apply(t: Any): Any = when (code) {
        // t fills the string's format argument; any other code throws.
        21 -> activity.getString(R.string.captcha_wrong_key, t)
        else -> error("code $code")
    }
}
