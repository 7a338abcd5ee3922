package androidx.compose.ui.focus

import focusevent.FocusEventHolder

// Reports the initial inactive focus state to the callback while the holder has no focus modifiers to report it.
internal class FocusEventSideEffect(private val focusHolder: FocusEventHolder) : () -> Unit {
    override fun invoke() {
        // Once focus modifiers are registered, they report the state, so the callback is not called here.
        if (focusHolder.focusModifiers.isEmpty()) {
            focusHolder.onFocusEvent(FocusStateImpl.Inactive)
        }
    }
}
