package com.telbefen.appplayer.model

import android.os.Parcelable

/** What the lists show and hand on: audios, playlists and the like. */
interface AbsModel : Parcelable
