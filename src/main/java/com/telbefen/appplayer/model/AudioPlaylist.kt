/*
 * A playlist reference that holds its own id, owner and access key, a second id, owner and key in
 * the original_ fields, and a title. It moves between components as a Parcelable.
 */
package com.telbefen.appplayer.model

import android.os.Parcel
import android.os.Parcelable

data class AudioPlaylist(
    var id: Long = 0L,
    var ownerId: Long = 0L,
    var access_key: String? = null,
    var original_id: Long = 0L,
    var original_owner_id: Long = 0L,
    var original_access_key: String? = null,
    var title: String? = null
) : AbsModel {

    /**
     * Reads the fields in exactly the order writeToParcel writes them, three longs and strings
     * mixed. Changing the order on one side only would put values into the wrong fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(), parcel.readLong(), parcel.readString(), parcel.readLong(), parcel.readLong(),
        parcel.readString(), parcel.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeLong(ownerId)
        dest.writeString(access_key)
        dest.writeLong(original_id)
        dest.writeLong(original_owner_id)
        dest.writeString(original_access_key)
        dest.writeString(title)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<AudioPlaylist> {
        override fun createFromParcel(parcel: Parcel) = AudioPlaylist(parcel)
        override fun newArray(size: Int) = arrayOfNulls<AudioPlaylist>(size)
    }
}
