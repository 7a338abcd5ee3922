package androidx.compose.ui.focus

// Default value factory for the focus event modifier local: there is none.
internal object ModifierLocalFocusEventFunction : () -> Any? {
    /**
     * Always null, so reading this local without a provider yields no value.
     */
    override fun invoke(): Any? {
        return null
    }
}
