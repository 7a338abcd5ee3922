/*
 * Parcelable creators for the option entry classes; each builds an entry through its parcel
 * constructor and makes arrays of that entry type.
 */
package com.telbefen.appplayer.fragments.search.options

import android.os.Parcel
import android.os.Parcelable

class DatabaseEntryCreator : Parcelable.Creator<DatabaseOption.Entry> {
    override fun createFromParcel(source: Parcel) = DatabaseOption.Entry(source)
    override fun newArray(size: Int) = arrayOfNulls<DatabaseOption.Entry>(size)
}

class SpinnerEntryCreator : Parcelable.Creator<SpinnerOption.Entry> {
    override fun createFromParcel(source: Parcel) = SpinnerOption.Entry(source)
    override fun newArray(size: Int) = arrayOfNulls<SpinnerOption.Entry>(size)
}
