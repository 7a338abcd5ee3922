/*
 * Gives a Material alert dialog builder for a fragment, which must be attached to a context.
 */
package extensions

import androidx.fragment.app.Fragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder

object DialogExtensions {
    fun materialDialog(fragment: Fragment) = MaterialAlertDialogBuilder(fragment.requireContext())
}
