/*
 * Holds the shared state of a search option and passes it through an Android Parcel. The
 * constructor reads six fields in the order writeToParcel writes them, and subclasses add their
 * own fields after these. Equality and hashing use only type, index and enabled.
 */
package com.telbefen.appplayer.fragments.search.options

import android.os.Parcel
import android.os.Parcelable
import com.google.android.material.internal.SearchItemCreator
import com.telbefen.appplayer.extensions.readBool
import com.telbefen.appplayer.extensions.toInt

open class BaseOption(parcel: Parcel) : Parcelable, Cloneable {

	/**
	 * Fields are read in declaration order, which must match the write order in writeToParcel.
	 */
	val type: Int = parcel.readInt()
	val index: Int = parcel.readInt()
	val enabled: Boolean = parcel.readBool()
	val sortOrder: Int = parcel.readInt()
	val count: Int = parcel.readInt()
	var selection: IntArray? = parcel.createIntArray()

	open fun copy(): BaseOption {
		// Object.clone copies every field of the runtime subclass, so the cast holds for
		// subclasses. The array is then cloned so the copy does not share it.
		return (super.clone() as BaseOption).also {
			it.selection = selection?.clone()
		}
	}

	public override fun clone(): Any {
		return copy()
	}

	override fun equals(other: Any?): Boolean {
		if (this === other) {
			return true
		}

		if (other == null || javaClass != other.javaClass) {
			return false
		}

		val option = other as BaseOption

		return type == option.type && index == option.index && enabled == option.enabled
	}

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeInt(type)
		dest.writeInt(index)
		dest.writeInt(enabled.toInt())
		dest.writeInt(sortOrder)
		dest.writeInt(count)
		dest.writeIntArray(selection)
	}

	override fun describeContents(): Int {
		return 0
	}

	override fun hashCode(): Int {
		var result = type
		// Example: type 2, index 3, enabled true gives 2*31+3 = 65, then 65*31+1 = 2016.
		result = DEFAULT_HASH_MULTIPLIER * result + index
		result = DEFAULT_HASH_MULTIPLIER * result + (if (enabled) 1 else 0)

		return result
	}

	companion object {

		@JvmField val CREATOR: Parcelable.Creator<BaseOption> = SearchItemCreator(6)

		internal const val DEFAULT_HASH_MULTIPLIER = 31
	}
}
