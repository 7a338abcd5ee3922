/*
 * Adds an optional whole number to the base option. The number is written to the Parcel behind a
 * presence flag after the base fields, and copies, equality and hashing all include it.
 */
package com.telbefen.appplayer.fragments.search.options

import android.os.Parcel
import com.telbefen.appplayer.extensions.toInt
import creators.SimpleNumberOptionCreator

class SimpleNumberOption(parcel: Parcel) : BaseOption(parcel) {

	var numberValue: Int? = null

	override fun copy(): BaseOption {
		return (super.copy() as SimpleNumberOption).also {
			it.numberValue = numberValue
		}
	}

	override fun clone(): Any {
		return (super.copy() as SimpleNumberOption).also {
			it.numberValue = numberValue
		}
	}

	override fun equals(other: Any?): Boolean {
		if (this === other) {
			return true
		}

		if (other == null || javaClass != other.javaClass) {
			return false
		}

		if (!super.equals(other)) {
			return false
		}

		val option = other as SimpleNumberOption
		return numberValue == option.numberValue
	}

	override fun writeToParcel(dest: Parcel, flags: Int) {
		super.writeToParcel(dest, flags)
		// 1 marks a missing value; otherwise the value follows
		val flag = numberValue == null
		// A null value writes only the int 1, while the value 7 writes 0 and then 7.
		dest.writeInt(flag.toInt())
		numberValue?.let {
			dest.writeInt(it)
		}
	}

	override fun describeContents(): Int {
		return 0
	}

	override fun hashCode(): Int {
		var result = super.hashCode()
		// Example: base hash 2016 and value 7 give 2016*31+7 = 62503, while null adds 0.
		result = DEFAULT_HASH_MULTIPLIER * result + (numberValue?.hashCode() ?: 0)
		return result
	}

	companion object {
		@JvmField val CREATOR = SimpleNumberOptionCreator()
	}
}
