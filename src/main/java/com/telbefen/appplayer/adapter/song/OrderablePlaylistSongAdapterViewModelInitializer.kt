/*
 * A zero-argument factory that, when invoked, resolves an OrderablePlaylistViewModel through Koin,
 * scoped to the given activity's ViewModelStore, creation extras and Koin scope. No qualifier or
 * parameters are passed.
 */
package com.telbefen.appplayer.adapter.song

import androidx.activity.ComponentActivity
import com.telbefen.appplayer.fragments.OrderablePlaylistViewModel
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.annotation.KoinInternalApi

class OrderablePlaylistSongAdapterViewModelInitializer(private val owner: ComponentActivity) : Function0<OrderablePlaylistViewModel> {
    /**
     * The opt-in is required because Koin marks resolveViewModel with KoinInternalApi.
     */
    @OptIn(KoinInternalApi::class)
    override fun invoke(): OrderablePlaylistViewModel =
        resolveViewModel(
            vmClass = OrderablePlaylistViewModel::class,
            viewModelStore = owner.viewModelStore,
            extras = owner.defaultViewModelCreationExtras,
            qualifier = null,
            scope = owner.getKoinScope(),
            parameters = null
        )
}
