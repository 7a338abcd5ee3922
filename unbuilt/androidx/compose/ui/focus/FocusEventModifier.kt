package androidx.compose.ui.focus

import androidx.compose.runtime.d_2
import focusevent.FocusEventHolder
import runtime.RememberedValue
import runtime.SideEffect
import ui.Modifier

/**
 * Composed factory behind onFocusEvent: remembers a holder for [callback] (recreated when the
 * callback changes) and registers a side effect that reports an inactive state to it while no
 * focus modifier does.
 */
internal class FocusEventModifier(
    private val callback: (FocusStateImpl) -> Unit
) : (Modifier, d_2, Int) -> Modifier {
    override operator fun invoke(modifier: Modifier, composer: d_2, flags: Int): Modifier {
        composer.N(607036704)
        composer.N(1157296644)
        val changed = composer.e(callback)
        var remembered = composer.F()
        // A new holder is built when the callback changed or nothing was remembered yet, so a
        // stale callback is never kept.
        if (changed || remembered === RememberedValue.Empty) {
            remembered = FocusEventHolder(callback)
            composer.V(remembered)
        }
        composer.p(false)
        val focusHolder = remembered as FocusEventHolder
        // Runs after composition and reports Inactive only while the holder has no focus modifiers.
        val sideEffect = FocusEventSideEffect(focusHolder)
        SideEffect(sideEffect, composer)
        composer.p(false)
        // The holder is returned in place of the incoming modifier.
        return focusHolder
    }
}
