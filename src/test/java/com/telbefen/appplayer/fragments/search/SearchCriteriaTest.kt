/*
 * Reads search criteria and options from hand-written Parcel data, then checks three things: a
 * write and read-back gives an equal object, copy() and clone() are deep, and an unknown option
 * type fails. The helpers write fields in the order the creators read them, so any change to that
 * order must be made here too.
 */
package com.telbefen.appplayer.fragments.search

import android.os.Parcel
import android.os.Parcelable
import com.telbefen.appplayer.fragments.search.criteria.AudioSearchCriteria
import com.telbefen.appplayer.fragments.search.criteria.BaseSearchCriteria
import com.telbefen.appplayer.fragments.search.options.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SearchCriteriaTest {

    /**
     * Writes the fields each option starts with: the given type, the ints 2, 1, 0 and 3, then the
     * array 4, 5 that reads back as the selection.
     */
    private fun Parcel.base(type: Int) = apply { for (i in intArrayOf(type, 2, 1, 0, 3)) writeInt(i); writeIntArray(intArrayOf(4, 5)) }

    private fun <T> read(creator: Parcelable.Creator<T>, write: Parcel.() -> Unit): T =
        Parcel.obtain().apply(write).apply { setDataPosition(0) }.let { creator.createFromParcel(it) }

    private fun <T : Parcelable> again(creator: Parcelable.Creator<T>, item: T) = read(creator) { item.writeToParcel(this, 0) }

    private fun criteria() = read(AudioSearchCriteria) {
        writeString("abba"); writeInt(3)
        // Per the casts below, type 46 reads as SimpleTextOption, 47 as SimpleNumberOption and 44
        // as DatabaseOption.
        writeInt(46); writeInt(1); base(46).writeString("waterloo")
        writeInt(47); writeInt(1); base(47).writeInt(0); writeInt(1974)
        writeInt(44); writeInt(1); base(44).writeInt(7); writeInt(1); writeInt(9); writeString("pop")
    }

    @Test
    fun criteriaWithSeveralOptionsReadBackEqual() {
        val criteria = criteria()
        assertEquals("waterloo", (criteria.options[0] as SimpleTextOption).text)
        assertEquals(1974, (criteria.options[1] as SimpleNumberOption).numberValue)
        assertEquals(9, (criteria.options[2] as DatabaseOption).entry?.id)
        assertEquals(criteria, again(AudioSearchCriteria, criteria))
    }

    @Test
    fun checkedAndSpinnerOptionsReadBackEqual() {
        val checked = read(SimpleBooleanOption.CREATOR) { base(45).writeInt(1) }
        assertTrue(again(SimpleBooleanOption.CREATOR, checked).checked)
        val entry = read(SpinnerOption.Entry.CREATOR) { writeInt(6); writeInt(60) }
        val spinner = read(SpinnerOption.CREATOR) { base(48).writeInt(1); entry.writeToParcel(this, 0); writeTypedList(listOf(entry)) }
        val back = again(SpinnerOption.CREATOR, spinner)
        assertEquals(entry, back.selected)
        assertEquals(60, back.available.single().value)
    }

    @Test
    fun copyAndCloneAreDeep() {
        val criteria = criteria()
        val copy = criteria.copy()
        // Changing the copy's selection array and entry must leave the original's untouched.
        copy.options[0].selection!![0] = 0
        (copy.options[2] as DatabaseOption).entry = null
        assertArrayEquals(intArrayOf(4, 5), criteria.options[0].selection)
        assertNotNull((criteria.options[2] as DatabaseOption).entry)
        assertEquals(criteria, criteria.clone() as AudioSearchCriteria)
    }

    @Test
    fun unknownOptionTypeFails() {
        // Type 99 matches no option class, so reading fails with this message.
        val error = assertThrows(IllegalArgumentException::class.java) { read(BaseSearchCriteria) { writeString("x"); writeInt(1); writeInt(99) } }
        assertEquals("Unknown option type !!!", error.message)
    }
}
