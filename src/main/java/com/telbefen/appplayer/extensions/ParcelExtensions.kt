/*
 * Booleans stored in parcels as ints: any non-zero value reads as true, and true writes as 1.
 */
package com.telbefen.appplayer.extensions

import android.os.Parcel

fun Parcel.readBool(): Boolean = readInt() != 0

fun Boolean.toInt(): Int = if (this) 1 else 0
