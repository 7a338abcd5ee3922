package common

import com.telbefen.appplayer.fragments.vk.MyAudioFragment
import events.DataEvent

/** Small tasks by code. 5: puts the changed audio of [event] in place of the same audio in the fragment's list. */
class TaskRunnable(private val code: Int, private val fragment: MyAudioFragment, private val event: DataEvent) : Runnable {
    override fun run() {
        when (code) {
            5 -> fragment.viewModel.audios.run {
                // An audio matches only on both id and owner id; a null list stays null, and the
                // other audios are kept.
                value = value?.map { if (it.id == event.audio.id && it.ownerId == event.audio.ownerId) event.audio else it }
            }
            else -> error("code $code")
        }
    }
}
