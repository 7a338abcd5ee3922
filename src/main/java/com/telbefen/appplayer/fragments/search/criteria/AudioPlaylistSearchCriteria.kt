/*
 * Search criteria whose fields are read from a Parcel by the base class; its Parcelable creator
 * delegates to AudioPlaylistCriteriaCreator.
 */
package com.telbefen.appplayer.fragments.search.criteria

import android.os.Parcel
import android.os.Parcelable
import fc.AudioPlaylistCriteriaCreator

class AudioPlaylistSearchCriteria(source: Parcel) : BaseSearchCriteria(source) {

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<AudioPlaylistSearchCriteria> by AudioPlaylistCriteriaCreator()
}
