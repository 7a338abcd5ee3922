/*
 * Search criteria whose fields are read from a Parcel by the base class; its Parcelable creator
 * delegates to SearchItemCreator(5).
 */
package com.telbefen.appplayer.fragments.search.criteria

import android.os.Parcel
import android.os.Parcelable
import com.google.android.material.internal.SearchItemCreator

class AudioSearchCriteria(source: Parcel) : BaseSearchCriteria(source) {

    companion object CREATOR : Parcelable.Creator<AudioSearchCriteria> by SearchItemCreator(5)

    @Throws(CloneNotSupportedException::class)
    public override fun copy(): BaseSearchCriteria =
            super.copy()

    /**
     * Delegates to copy, so clone also gives a new options list holding copies of each option.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any =
            super.copy()
}
