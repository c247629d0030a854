/*
 * Keeps a HashMap keyed by Class inside the Holder view model that ViewModelProvider returns for
 * the owner.
 */
package ru.pelraro.arch.store.retained

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Keeps objects of a screen across its recreation (a configuration change), one per class; they
 * are dropped when the screen finishes for good.
 */
object RetainedStore {

    class Holder : ViewModel() {
        val objects = HashMap<Class<*>, Any?>()
    }

    /** The object kept for [type], made by [factory] the first time. */
    @JvmStatic
    fun <T> get(owner: ViewModelStoreOwner, type: Class<T>, factory: ObjectFactory<T>): T {
        val objects = ViewModelProvider(owner).get(Holder::class.java).objects
        // Uses containsKey, so a factory that returned null is not called again; e.g. the first
        // get for a class stores its object, and later gets return that same one.
        if (!objects.containsKey(type)) {
            objects[type] = factory.create()
        }
        return type.cast(objects[type])
    }
}
