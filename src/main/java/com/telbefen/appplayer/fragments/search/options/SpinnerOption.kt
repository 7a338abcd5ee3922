/*
 * Adds a selected entry and a list of available entries to the base option. After the base fields
 * the Parcel holds a 1 or 0 flag, then the selected entry's id and value when the flag is 1, then
 * the available list. Copies clone the selected entry, and equality and hashing use it alongside
 * the base fields, matching entries by id.
 */
package com.telbefen.appplayer.fragments.search.options

import android.os.Parcel
import android.os.Parcelable
import creators.SpinnerOptionCreator

class SpinnerOption(parcel: Parcel) : BaseOption(parcel) {

	var selected: Entry? = null
	/**
	 * Must be assigned before writeToParcel, since reading an unset lateinit property throws.
	 */
	lateinit var available: ArrayList<Entry>

	override fun copy(): BaseOption {
		return (super.copy() as SpinnerOption).also {
			it.selected = selected?.clone()
		}
	}

	override fun clone(): Any {
		return (super.copy() as SpinnerOption).also {
			it.selected = selected?.clone()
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

		val option = other as SpinnerOption
		return selected == option.selected
	}

	override fun writeToParcel(dest: Parcel, flags: Int) {
		super.writeToParcel(dest, flags)

		selected?.let {
			dest.writeInt(1)
			it.writeToParcel(dest, flags)
		} ?: dest.writeInt(0)

		// writeTypedList writes the list size, then each entry preceded by a presence int.
		dest.writeTypedList(available)
	}

	override fun describeContents(): Int {
		return 0
	}

	override fun hashCode(): Int {
		var result = super.hashCode()
		result = DEFAULT_HASH_MULTIPLIER * result + (selected?.id ?: 0)
		return result
	}

	class Entry(parcel: Parcel) : Parcelable, Cloneable {

		val id: Int = parcel.readInt()
		val value: Int = parcel.readInt()

		public override fun clone(): Entry {
			return super.clone() as Entry
		}

		override fun equals(other: Any?): Boolean {
			if (this === other) {
				return true
			}

			if (other == null || javaClass != other.javaClass) {
				return false
			}

			val entry = other as Entry

			// Entries match by id alone, and value is ignored both here and in hashCode.
			return id == entry.id
		}

		override fun writeToParcel(dest: Parcel, flags: Int) {
			dest.writeInt(id)
			dest.writeInt(value)
		}

		override fun describeContents(): Int {
			return 0
		}

		override fun hashCode(): Int {
			return id
		}

		companion object {

			@JvmField val CREATOR = SpinnerEntryCreator()
		}
	}

	companion object {
		@JvmField val CREATOR = SpinnerOptionCreator()
	}
}
