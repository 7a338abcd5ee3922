/*
 * One Parcelable creator serving three classes, chosen by the code given at construction: 5, 6 and
 * 7 read audio search criteria, a base option and a database option. Any other code throws. The
 * result is cast to T unchecked, so a code that does not match T fails only later, where the value
 * is used.
 */
package com.google.android.material.internal

import android.os.Parcel
import android.os.Parcelable
import com.telbefen.appplayer.fragments.search.criteria.AudioSearchCriteria
import com.telbefen.appplayer.fragments.search.options.BaseOption
import com.telbefen.appplayer.fragments.search.options.DatabaseOption

/** Creators whose classes read themselves whole: 5 audio search criteria, 6 base option, 7 database option. */
@Suppress("UNCHECKED_CAST")
class SearchItemCreator<T>(private val code: Int) : Parcelable.Creator<T> {

    override fun createFromParcel(source: Parcel): T = when (code) {
        5 -> AudioSearchCriteria(source)
        6 -> BaseOption(source)
        7 -> DatabaseOption(source)
        else -> throw IllegalArgumentException("Unknown creator $code")
    } as T

    override fun newArray(size: Int): Array<T?> = when (code) {
        5 -> arrayOfNulls<AudioSearchCriteria>(size)
        6 -> arrayOfNulls<BaseOption>(size)
        7 -> arrayOfNulls<DatabaseOption>(size)
        else -> throw IllegalArgumentException("Unknown creator $code")
    } as Array<T?>
}
