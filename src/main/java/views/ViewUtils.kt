package views

import android.view.View
import android.view.ViewGroup

object ViewUtils {
    /** The view [id] among the children of [root] (root itself left out), or null. */
    fun findChildViewById(id: Int, root: View): View? {
        if (root !is ViewGroup) return null
        // Each child is searched rather than root, so root itself is never matched. The first
        // child in order wins.
        for (i in 0 until root.childCount) root.getChildAt(i).findViewById<View>(id)?.let { return it }
        return null
    }
}
