/*
 * Parcelable creators for four search option types. After its constructor, each creator reads only
 * the trailing values of its own type, so these reads must match what each option writes, in the
 * same order.
 */
package creators

import android.os.Parcel
import android.os.Parcelable
import com.telbefen.appplayer.extensions.readBool
import com.telbefen.appplayer.fragments.search.options.SimpleBooleanOption
import com.telbefen.appplayer.fragments.search.options.SimpleNumberOption
import com.telbefen.appplayer.fragments.search.options.SimpleTextOption
import com.telbefen.appplayer.fragments.search.options.SpinnerOption

/** Each creator reads what its option's constructor leaves after the base fields. */
class SimpleBooleanOptionCreator : Parcelable.Creator<SimpleBooleanOption> {
    override fun createFromParcel(source: Parcel) = SimpleBooleanOption(source).also { it.checked = source.readBool() }
    override fun newArray(size: Int) = arrayOfNulls<SimpleBooleanOption>(size)
}

class SimpleNumberOptionCreator : Parcelable.Creator<SimpleNumberOption> {
    override fun createFromParcel(source: Parcel) = SimpleNumberOption(source).also {
        // The flag read first says whether the number is absent: true leaves numberValue as the
        // constructor set it, and false reads an int after the flag.
        if (!source.readBool()) it.numberValue = source.readInt()
    }
    override fun newArray(size: Int) = arrayOfNulls<SimpleNumberOption>(size)
}

class SimpleTextOptionCreator : Parcelable.Creator<SimpleTextOption> {
    override fun createFromParcel(source: Parcel) = SimpleTextOption(source).also { it.text = source.readString() }
    override fun newArray(size: Int) = arrayOfNulls<SimpleTextOption>(size)
}

class SpinnerOptionCreator : Parcelable.Creator<SpinnerOption> {
    override fun createFromParcel(source: Parcel) = SpinnerOption(source).also {
        // A true flag means a selected entry follows. The list of available entries is then read,
        // and it must be present, since the non-null assertion throws otherwise.
        if (source.readBool()) it.selected = SpinnerOption.Entry.CREATOR.createFromParcel(source)
        it.available = source.createTypedArrayList(SpinnerOption.Entry.CREATOR)!!
    }
    override fun newArray(size: Int) = arrayOfNulls<SpinnerOption>(size)
}
