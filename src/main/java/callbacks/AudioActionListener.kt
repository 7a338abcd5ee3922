/*
 * Callbacks by which audio lists report errors, empty results, selections and query changes, and
 * ask for the audio and restricted dialogs.
 */
package callbacks

import com.telbefen.appplayer.model.AbsModel
import com.telbefen.appplayer.model.Audio
import com.telbefen.appplayer.model.AudioRadio

interface AudioActionListener {
    fun onError(throwable: Throwable)
    fun onEmpty()
    fun onModelSelected(model: AbsModel?)
    fun onRadioSelected(radio: AudioRadio?)
    fun onQueryChanged(query: String?)
    fun showAudioDialog(audio: Audio?)
    fun showRestrictedDialog()
}
