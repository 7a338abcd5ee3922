/*
 * Builds a bottom sheet for one audio that shows its artist and title and offers a download.
 * Tapping download starts CacheService with the audio as a one-item list under "audios", then
 * closes the sheet.
 */
package dialogs

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.telbefen.appplayer.R
import com.telbefen.appplayer.model.Audio
import com.telbefen.appplayer.service.CacheService

object AudioDialogs {
    /**
     * Puts the audio in the arguments bundle under "audio", where onViewCreated reads it back.
     */
    fun create(audio: Audio?, fragment: Fragment): AudioDialogFragment =
        AudioDialogFragment().apply { arguments = bundleOf("audio" to audio) }
}

/** A sheet naming the audio with one action: download it. */
class AudioDialogFragment : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_audio, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // With no audio in the arguments, the sheet stays as inflated, with no title and no click
        // handler.
        val audio = requireArguments().getParcelable<Audio>("audio") ?: return
        view.findViewById<TextView>(R.id.title).text = audio.getArtistAndTitle()
        view.findViewById<View>(R.id.action_download).setOnClickListener {
            val context = requireContext()
            context.startService(
                Intent(context, CacheService::class.java).setAction(CacheService.ACTION_CACHE_AUDIO)
                    .putParcelableArrayListExtra("audios", arrayListOf(audio))
            )
            dismiss()
        }
    }
}
