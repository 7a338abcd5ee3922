/*
 * Search criteria whose fields are read from a Parcel by the base class; its Parcelable creator
 * delegates to ArtistCriteriaCreator.
 */
package com.telbefen.appplayer.fragments.search.criteria

import android.os.Parcel
import android.os.Parcelable
import fc.ArtistCriteriaCreator

class ArtistSearchCriteria(source: Parcel) : BaseSearchCriteria(source) {

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ArtistSearchCriteria> by ArtistCriteriaCreator()
}
