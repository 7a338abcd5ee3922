package androidx.compose.ui.focus

import focusevent.FocusEventHolder

// Reports an inactive focus state to the callback once the holder already has focus modifiers.
internal class FocusEventSideEffect(private val focusHolder: FocusEventHolder) : () -> Unit {
    override fun invoke() {
        // With no focus modifiers registered, nothing is reported and the callback is not called.
        if (focusHolder.focusModifiers.isNotEmpty()) {
            focusHolder.onFocusEvent(FocusStateImpl.Inactive)
        }
    }
}
