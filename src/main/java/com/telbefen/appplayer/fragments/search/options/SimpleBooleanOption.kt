/*
 * Adds a checked flag to the base option. The flag is written to the Parcel as an int after the
 * base fields and is included in equality and hashing.
 */
package com.telbefen.appplayer.fragments.search.options

import android.os.Parcel
import com.telbefen.appplayer.extensions.toInt
import creators.SimpleBooleanOptionCreator

class SimpleBooleanOption(parcel: Parcel) : BaseOption(parcel) {

	var checked: Boolean = false

	/**
	 * The field copy done in the base copy already carries checked over, so nothing is added here.
	 */
	override fun copy(): BaseOption {
		return super.copy()
	}

	override fun clone(): Any {
		return super.copy()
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

		val option = other as SimpleBooleanOption

		return checked == option.checked
	}

	override fun writeToParcel(dest: Parcel, flags: Int) {
		super.writeToParcel(dest, flags)
		dest.writeInt(checked.toInt())
	}

	override fun describeContents(): Int {
		return 0
	}

	override fun hashCode(): Int {
		// Example: base hash 2016 and checked true gives 2016*31+1 = 62497.
		return super.hashCode() * DEFAULT_HASH_MULTIPLIER + (if (checked) 1 else 0)
	}

	companion object {
		@JvmField val CREATOR = SimpleBooleanOptionCreator()
	}
}
