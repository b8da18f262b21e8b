/*
 * Returns the view model cached in the store under the key, or builds one through the factory with
 * the key added to a copy of the extras and caches it.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import kotlin.reflect.KClass

class ViewModelProviderImpl(
    private val store: ViewModelStore,
    private val factory: ViewModelFactory,
    private val extras: ViewModelExtras
) {
    fun getViewModel(modelClass: KClass<out ViewModel>, key: String = ViewModelKeys.INSTANCE.getDefaultKey(modelClass)): ViewModel =
        store.get(key).let { cached ->
            if (modelClass.isInstance(cached)) {
                (factory as? ViewModelProvider.OnRequeryFactory)?.onRequery(cached!!)
                cached as ViewModel
            } else {
                // A cached value of another class under the same key fails the check and is
                // replaced by the new instance.
                ViewModelFactories.create(factory, modelClass, MutableExtras(extras).also { it.set(ViewModelKeys.ViewModelKey.KEY, key) })
                    .also { vm -> store.put(key, vm) }
            }
        }
}
