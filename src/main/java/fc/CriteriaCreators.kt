/*
 * Parcelable creators for three search criteria types. Each rebuilds its object through that
 * type's Parcel constructor and makes arrays of nulls for bulk reads.
 */
package fc

import android.os.Parcel
import android.os.Parcelable
import com.telbefen.appplayer.fragments.search.criteria.ArtistSearchCriteria
import com.telbefen.appplayer.fragments.search.criteria.AudioPlaylistSearchCriteria
import com.telbefen.appplayer.fragments.search.criteria.BaseSearchCriteria

class BaseCriteriaCreator : Parcelable.Creator<BaseSearchCriteria> {
    /**
     * All field reading happens in the criteria's own constructor, so the field order lives in
     * those classes.
     */
    override fun createFromParcel(source: Parcel) = BaseSearchCriteria(source)
    override fun newArray(size: Int) = arrayOfNulls<BaseSearchCriteria>(size)
}

class ArtistCriteriaCreator : Parcelable.Creator<ArtistSearchCriteria> {
    override fun createFromParcel(source: Parcel) = ArtistSearchCriteria(source)
    override fun newArray(size: Int) = arrayOfNulls<ArtistSearchCriteria>(size)
}

class AudioPlaylistCriteriaCreator : Parcelable.Creator<AudioPlaylistSearchCriteria> {
    override fun createFromParcel(source: Parcel) = AudioPlaylistSearchCriteria(source)
    override fun newArray(size: Int) = arrayOfNulls<AudioPlaylistSearchCriteria>(size)
}
