/*
 * Resolves the personalize view model through Koin. It uses the view model store and creation
 * extras of the owner that the lambda gives, and the fragment's Koin scope.
 */
package providers

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.annotation.KoinInternalApi
import viewmodels.PersonalizeViewModel

/** Resolves a view model from Koin in the store that [owner] gives; code 7: [PersonalizeViewModel]. */
class ViewModelInitializer(
    private val fragment: Fragment,
    private val owner: () -> ViewModelStoreOwner,
    private val code: Int
) : () -> PersonalizeViewModel {
    /**
     * resolveViewModel is marked as Koin internal API, which is why the opt-in is needed.
     */
    @OptIn(KoinInternalApi::class)
    override fun invoke(): PersonalizeViewModel = when (code) {
        // The owner is fetched anew on each invoke. It must also implement
        // HasDefaultViewModelProviderFactory, or the cast throws.
        7 -> owner().let {
            resolveViewModel(
                vmClass = PersonalizeViewModel::class,
                viewModelStore = it.viewModelStore,
                extras = (it as HasDefaultViewModelProviderFactory).defaultViewModelCreationExtras,
                qualifier = null,
                scope = fragment.getKoinScope(),
                parameters = null
            )
        }
        else -> error("unknown code $code")
    }
}
