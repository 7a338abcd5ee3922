/*
 * Told when the cover data for the item at a list position is ready.
 */
package callbacks

import coverdata.CoverData

interface CoverCallback {
    fun onCoverReady(data: CoverData, position: Int)
}
