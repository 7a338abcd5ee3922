/*
 * Lists audios as artist and title rows and starts playback by sending an intent to the player
 * service. A tap on a row with no url asks the callback for the restricted dialog instead, and a
 * long press asks it for the audio's dialog. The playing audio is set from outside through
 * updatePlayingAudio and shown in bold.
 */
package adapters

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import callbacks.AudioActionListener
import com.telbefen.appplayer.R
import com.telbefen.appplayer.model.Audio
import com.telbefen.appplayer.service.MusicService

/** Rows of audios (artist and title) of the list of account [accountId]. */
class AudioAdapter(accountId: Long, private val activity: Activity, var audios: List<Audio>) :
    RecyclerView.Adapter<AudioAdapter.ViewHolder>() {

    var callback: AudioActionListener? = null
    private var playingAudio: Audio? = null

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val artist: TextView = view.findViewById(R.id.artist)
        val title: TextView = view.findViewById(R.id.title)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(activity.layoutInflater.inflate(R.layout.item_audio, parent, false))

    override fun getItemCount() = audios.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val audio = audios[position]
        holder.artist.text = audio.artist
        holder.title.text = audio.title
        // Equality is the data class's field-by-field equals, so a copy with the same fields as
        // the playing audio is bold too.
        holder.title.setTypeface(null, if (audio == playingAudio) Typeface.BOLD else Typeface.NORMAL)
        holder.itemView.setOnClickListener {
            if (audio.url.isNullOrEmpty()) callback?.showRestrictedDialog() else play(audio)
        }
        holder.itemView.setOnLongClickListener {
            callback?.showAudioDialog(audio)
            true
        }
    }

    /** Plays the rows that have a url through MusicService, starting at [audio]. */
    private fun play(audio: Audio) {
        // Only playable rows go to the service, so the start position is an index into this
        // filtered list, not the row position. For rows [no url, A, B] with B tapped, the service
        // gets [A, B] and position 1.
        val playable = ArrayList(audios.filter { !it.url.isNullOrEmpty() })
        activity.startService(Intent(activity, MusicService::class.java).setAction(MusicService.ACTION_PLAY)
            .putParcelableArrayListExtra(MusicService.EXTRA_AUDIOS, playable)
            .putExtra(MusicService.EXTRA_POSITION, playable.indexOf(audio)))
    }

    /** Marks the audio that plays now. */
    fun updatePlayingAudio(audio: Audio?, isPlaying: Boolean) {
        // Null while paused, so no row stays bold.
        playingAudio = audio.takeIf { isPlaying }
        notifyDataSetChanged()
    }
}
