package consumers

import android.app.Activity
import io.reactivex.rxjava3.functions.Consumer

/** Consumers of a screen by code. 19: closes the screen with the result code given. */
class ActivityConsumer(private val activity: Activity, private val code: Int) : Consumer<Any> {
    override fun accept(t: Any) = when (code) {
        19 -> {
            // t must be an Int result code; anything else throws here.
            activity.setResult(t as Int)
            activity.finish()
        }
        else -> error("code $code")
    }
}
