package callbacks

import androidx.activity.OnBackPressedCallback

/** Takes back presses and does nothing with them, so back does not close the screen. */
class BackPressedCallback(enabled: Boolean) : OnBackPressedCallback(enabled) {
    /**
     * Left empty: while enabled, the press goes nowhere.
     */
    override fun handleOnBackPressed() {}
}
