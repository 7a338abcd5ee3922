package fragments

import androidx.fragment.app.Fragment

/**
 * Uses identity rather than equals, so the same fragment always gives the same id.
 */
object FragmentUtils {
    /** Tells the covers of different fragments apart. */
    fun coverId(fragment: Fragment): Int = System.identityHashCode(fragment)
}
