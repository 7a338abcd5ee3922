package providers

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner

/** Gives the owner of a view model's store; code 7: the fragment itself. */
class OwnerProvider(private val fragment: Fragment, private val code: Int) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = when (code) {
        // The fragment's own store, so the view model lives as long as the fragment.
        7 -> fragment
        else -> error("unknown code $code")
    }
}
