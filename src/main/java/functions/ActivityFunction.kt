package functions

import android.app.Activity
import io.reactivex.rxjava3.functions.Function

/** Functions of a screen by code. 16: whether a key came -> the screen's result code. */
class ActivityFunction(private val activity: Activity, private val code: Int) : Function<Any, Any> {
    override fun apply(t: Any): Any = when (code) {
        // Only a Boolean true gives RESULT_OK; any other value gives RESULT_CANCELED.
        16 -> if (t == true) Activity.RESULT_OK else Activity.RESULT_CANCELED
        else -> error("code $code")
    }
}
