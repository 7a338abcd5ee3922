/*
 * Adds optional text to the base option. The text is written with writeString after the base
 * fields and is included in copies, equality and hashing.
 */
package com.telbefen.appplayer.fragments.search.options

import android.os.Parcel
import creators.SimpleTextOptionCreator

class SimpleTextOption(parcel: Parcel) : BaseOption(parcel) {

	var text: String? = null

	override fun copy(): BaseOption {
		return (super.copy() as SimpleTextOption).also {
			// Strings cannot be changed, so the copy may share the same reference.
			it.text = text
		}
	}

	override fun clone(): Any {
		return (super.copy() as SimpleTextOption).also {
			it.text = text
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

		val option = other as SimpleTextOption
		return text == option.text
	}

	override fun writeToParcel(dest: Parcel, flags: Int) {
		super.writeToParcel(dest, flags)
		dest.writeString(text)
	}

	override fun describeContents(): Int {
		return 0
	}

	override fun hashCode(): Int {
		// A null text adds 0 to base*31.
		return super.hashCode() * DEFAULT_HASH_MULTIPLIER + (text?.hashCode() ?: 0)
	}

	companion object {
		@JvmField val CREATOR = SimpleTextOptionCreator()
	}
}
