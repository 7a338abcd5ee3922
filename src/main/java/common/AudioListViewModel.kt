package common

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.telbefen.appplayer.model.Audio
import di.Injector
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import repository.AudioRepository

/** The audios of owner [accountId] ([type] 1: the owner's own list), loaded page by page from the first one. */
class AudioListViewModel(private val accountId: Long, type: Int) : ViewModel() {
    val refreshing = MutableLiveData<Boolean>()
    val audios = MutableLiveData<List<Audio>>()
    val loadError = MutableLiveData<Throwable?>()

    /** Offset of the next page: null for the first page, -1 once the last one came. */
    var nextPage: Int? = null
    private var request: Disposable? = null
    private val repository = AudioRepository(Injector.apiService())

    /**
     * The first page starts loading as soon as the model exists.
     */
    init {
        loadData()
    }

    /** Loads the next page unless one is on its way, the last one came or an error waits for a refresh. */
    fun loadData() {
        val offset = nextPage ?: 0
        // Skips when the last page came (-1), a request is still running, or an error is pending;
        // a null or disposed request allows a new one.
        if (offset < 0 || request?.isDisposed == false || loadError.value != null) return
        request = repository.getUserAudios(accountId, null, accountId, offset, PAGE, null)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ page ->
                nextPage = if (page.size < PAGE) -1 else offset + page.size
                // Offset 0 replaces the list, so a refresh drops the older pages.
                audios.value = if (offset == 0) page else audios.value.orEmpty() + page
                refreshing.value = false
            }, {
                loadError.value = it
                refreshing.value = false
            })
    }

    /** Drops the request on its way. */
    fun clear() {
        request?.dispose()
        request = null
    }

    override fun onCleared() = clear()

    companion object {
        const val PAGE = 50
    }
}
