package events

import com.telbefen.appplayer.model.Audio

/** An audio whose data changed (e.g. it was downloaded). */
class DataEvent(val audio: Audio)
