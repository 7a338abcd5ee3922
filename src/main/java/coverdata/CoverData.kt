package coverdata

import android.graphics.Bitmap

/** An album cover as its fragment reports it; [bitmap] is null when there is no image. */
class CoverData {
    /**
     * Identifies the reporting fragment; see FragmentUtils.coverId.
     */
    var coverId: Int? = null
    var bitmap: Bitmap? = null
}
