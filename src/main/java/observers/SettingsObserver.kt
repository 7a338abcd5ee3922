/*
 * Copies the pause history and full screen flags of the personalize state into their switches. A
 * switch missing from the holder is skipped.
 */
package observers

import androidx.lifecycle.Observer
import prefs.PreferenceHolder
import viewmodels.PersonalizeViewModel

/** Applies a view model's state to a settings screen; code 7: personalize. */
class SettingsObserver(private val code: Int, private val holder: PreferenceHolder) : Observer<PersonalizeViewModel.State> {
    /**
     * Any code other than 7 throws.
     */
    override fun onChanged(value: PersonalizeViewModel.State) {
        when (code) {
            7 -> holder.run {
                pauseHistory?.isChecked = value.pauseHistory
                fullScreen?.isChecked = value.fullScreen
            }
            else -> error("unknown code $code")
        }
    }
}
