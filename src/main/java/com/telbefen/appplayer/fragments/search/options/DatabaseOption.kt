/*
 * Extends the base option with a database id and an optional entry, both carried through the
 * Parcel after the base fields. An int flag of 1 or 0 tells the reader whether the entry's id and
 * label follow. Copies get their own Entry, and equality adds the database id and the entry, where
 * entries match by id alone.
 */
package com.telbefen.appplayer.fragments.search.options

import android.os.Parcel
import android.os.Parcelable
import com.google.android.material.internal.SearchItemCreator

class DatabaseOption(parcel: Parcel) : BaseOption(parcel) {

	/**
	 * Read after the base constructor has consumed its fields. This initializer must stay above
	 * the init block so the id is read before the flag.
	 */
	val databaseId: Int = parcel.readInt()

	var entry: Entry? = null

	init {
		val flag = parcel.readInt()
		if (flag != 0) {
			entry = Entry.CREATOR.createFromParcel(parcel)
		}
	}

	override fun copy(): BaseOption {
		return (super.copy() as DatabaseOption).also {
			it.entry = entry?.clone()
		}
	}

	override fun clone(): Any {
		return (super.copy() as DatabaseOption).also {
			it.entry = entry?.clone()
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

		val option = other as DatabaseOption

		return databaseId == option.databaseId && entry == option.entry
	}

	override fun writeToParcel(dest: Parcel, flags: Int) {
		super.writeToParcel(dest, flags)

		dest.writeInt(databaseId)
		entry?.let {
			dest.writeInt(1)
			it.writeToParcel(dest, flags)
		} ?: dest.writeInt(0)

	}

	override fun describeContents(): Int {
		return 0
	}

	override fun hashCode(): Int {
		var result = super.hashCode()
		result = DEFAULT_HASH_MULTIPLIER * result + databaseId
		// Uses only the entry id, which matches Entry.equals ignoring the label.
		result = DEFAULT_HASH_MULTIPLIER * result + (entry?.id ?: 0)
		return result
	}

	class Entry(parcel: Parcel) : Parcelable, Cloneable {

		/**
		 * Reading id and then label matches the order in writeToParcel.
		 */
		val id: Int = parcel.readInt()
		val label: String? = parcel.readString()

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

			return id == entry.id
		}

		override fun writeToParcel(dest: Parcel, flags: Int) {
			dest.writeInt(id)
			dest.writeString(label)
		}

		override fun describeContents(): Int {
			return 0
		}

		override fun hashCode(): Int {
			return id
		}

		companion object {

			@JvmField val CREATOR = DatabaseEntryCreator()
		}
	}

	companion object {

		@JvmField val CREATOR: Parcelable.Creator<DatabaseOption> = SearchItemCreator(7)
	}
}
