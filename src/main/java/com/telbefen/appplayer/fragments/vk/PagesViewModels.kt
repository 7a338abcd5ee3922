package com.telbefen.appplayer.fragments.vk

import accounts.AccountHolder
import adapters.name
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.google.gson.JsonObject
import com.telbefen.appplayer.model.User
import com.telbefen.appplayer.model.UsersPart
import di.Injector
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

/** Loads the stored user's pages with API [method], each item made a [User] by [page]. */
open class PagesModel(private val method: String, private val params: Map<String, Any>, private val page: JsonObject.() -> User) {
    /**
     * The stored user's id replaces any user_id in params; the answer must hold an items array,
     * each item one User.
     */
    fun load(): Single<UsersPart> =
        Injector.apiService().call(method, params + ("user_id" to AccountHolder.manager.value.session.getUserId()))
            .map { UsersPart(it.asJsonObject.getAsJsonArray("items").mapTo(ArrayList()) { item -> item.asJsonObject.page() }) }
            .subscribeOn(Schedulers.io())
}

/**
 * A missing or JSON null field gives null instead of throwing.
 */
private fun JsonObject.string(name: String) = get(name)?.takeUnless { it.isJsonNull }?.asString

class FriendsPagesModel : PagesModel("friends.get", mapOf("fields" to "photo_100"), {
    User(get("id").asLong, string("first_name"), string("last_name"), string("photo_100"))
})

/** A group's audios are those of owner -id. */
class GroupsPagesModel : PagesModel("groups.get", mapOf("extended" to 1), {
    User(-get("id").asLong, string("name"), null, string("photo_100"))
})

fun createPagesModel() = FriendsPagesModel()

/** The shown pages; [copy] gives a list of its own. */
data class PagesList(private val pages: List<User>) : List<User> by pages

/** Loads [model]'s pages once; [data] are those whose name holds the search query. */
open class PagesViewModel(model: PagesModel) : ViewModel() {
    val loadAction = MutableLiveData<Result<UsersPart>>()
    var data = PagesList(emptyList())
        private set
    private var pages: List<User> = emptyList()
    private var query = ""
    /**
     * Loading starts as soon as the view model is made; results land on the main thread.
     */
    private val request = model.load().observeOn(AndroidSchedulers.mainThread())
        .subscribe({ loadAction.value = Result.success(it) }, { loadAction.value = Result.failure(it) })

    fun setPagesId(part: UsersPart) {
        pages = part.users
        // Reapplies the last query, so new pages stay filtered.
        search(query)
    }

    fun search(text: String) {
        query = text
        // Case-insensitive; an empty query keeps all pages.
        data = PagesList(pages.filter { it.name.contains(text, true) })
    }

    fun invalidateSearchList() = search("")

    override fun onCleared() = request.dispose()
}

class FriendsPagesViewModel(model: FriendsPagesModel) : PagesViewModel(model)

class GroupsPagesViewModel(model: GroupsPagesModel) : PagesViewModel(model)

/** Makes the asked view model from [model], its constructor's argument. */
class VmFactory(private val model: Any) : ViewModelProvider.Factory {
    /**
     * The view model needs a public constructor taking exactly the model's class, or
     * getConstructor throws.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T = modelClass.getConstructor(model.javaClass).newInstance(model)
}
