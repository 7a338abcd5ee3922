/*
 * An audio track that can travel in parcels and intents. The parcel constructor reads the fields
 * in exactly the order writeToParcel writes them, with isCached stored as an int. A field added to
 * one of them must be added at the same place in the other.
 */
package com.telbefen.appplayer.model

import android.os.Parcel
import android.os.Parcelable

data class Audio(
    var id: Long = 0L,
    var ownerId: Long = 0L,
    var artist: String? = null,
    var title: String? = null,
    var url: String? = null,
    var thumbImageBig: String? = null,
    var thumbImageLittle: String? = null,
    var isCached: Boolean = false
) : AbsModel {

    /** Audios of the device itself have no owner. */
    val isLocal: Boolean
        get() = ownerId == 0L

    constructor(parcel: Parcel) : this(
        parcel.readLong(), parcel.readLong(), parcel.readString(), parcel.readString(), parcel.readString(),
        parcel.readString(), parcel.readString(), parcel.readInt() != 0
    )

    /**
     * A null part comes out as the text null; artist null with title X gives "null - X".
     */
    fun getArtistAndTitle(): String = "$artist - $title"

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeLong(ownerId)
        dest.writeString(artist)
        dest.writeString(title)
        dest.writeString(url)
        dest.writeString(thumbImageBig)
        dest.writeString(thumbImageLittle)
        dest.writeInt(if (isCached) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Audio> {
        override fun createFromParcel(parcel: Parcel) = Audio(parcel)
        override fun newArray(size: Int) = arrayOfNulls<Audio>(size)
    }
}
