/*
 * Holds a nullable name and a list of search options, moves them through a Parcel and makes deep
 * copies. The constructor reads the name, an option count, and then each option's type code,
 * presence flag and body. writeToParcel writes the same sequence, so the two must change together.
 * Equality and hashing use the runtime class, the name and the options.
 */
package com.telbefen.appplayer.fragments.search.criteria

import android.os.Parcel
import android.os.Parcelable
import com.telbefen.appplayer.fragments.search.options.BaseOption
import com.telbefen.appplayer.fragments.search.options.DatabaseOption
import com.telbefen.appplayer.fragments.search.options.SimpleNumberOption
import com.telbefen.appplayer.fragments.search.options.SimpleTextOption
import fc.BaseCriteriaCreator

open class BaseSearchCriteria(source: Parcel) : Parcelable, Cloneable {

    val name: String?
    var options: ArrayList<BaseOption>

    init {
        name = source.readString()

        val size = source.readInt()
        options = ArrayList(size)

        repeat(size) {

            // Each option is stored as its type code, a presence flag and the option itself
            val creator: Parcelable.Creator<*> = when (source.readInt()) {
                44 -> DatabaseOption.CREATOR
                46 -> SimpleTextOption.CREATOR
                47 -> SimpleNumberOption.CREATOR

                else -> throw IllegalArgumentException("Unknown option type !!!")
            }

            // A zero flag means no option body follows, and such entries are dropped, so options
            // can end up shorter than the count that was read.
            val baseOption =
                    if (source.readInt() != 0) creator.createFromParcel(source) as BaseOption? else null

            if (baseOption != null) options.add(baseOption)
        }
    }

    @Throws(CloneNotSupportedException::class)
    open fun copy(): BaseSearchCriteria {
        val criteria = super.clone() as BaseSearchCriteria

        // Object.clone makes a shallow copy, so without a fresh list the copy would share and
        // mutate the same options list.
        criteria.options = ArrayList(options.size)
        for (option in options) {
            criteria.options.add(option.copy())
        }
        return criteria
    }

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any = copy()

    final override fun equals(other: Any?): Boolean {

        if (this === other) return true
        if ((other == null) || (javaClass != other.javaClass)) return false

        other as BaseSearchCriteria
        return name == other.name && options == other.options
    }

    /**
     * Example: a null name with an empty option list gives 0 * 31 + 1 = 1, since an empty list
     * hashes to 1.
     */
    final override fun hashCode(): Int =
            (name?.hashCode() ?: 0) * 31 + options.hashCode()

    override fun describeContents(): Int = 0

    final override fun writeToParcel(dest: Parcel, flags: Int) {

        dest.writeString(name)
        dest.writeInt(options.size)

        for (option in options) {

            // The constructor accepts only 44, 46 and 47 here, so an option reporting any other
            // type makes unparcelling throw.
            dest.writeInt(option.type)
            dest.writeInt(1)

            option
                    .writeToParcel(dest, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<BaseSearchCriteria> by BaseCriteriaCreator()
}
