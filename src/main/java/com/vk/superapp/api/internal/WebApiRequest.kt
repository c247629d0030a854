/*
 * Describes a web API call as a method name, ordered string parameters and a parse step.
 * Subclasses add parameters in their init blocks and implement parse. toUiObservable sends the
 * method and params through SuperappApiCore.call and parses the JSON answer off the main thread.
 */
package com.vk.superapp.api.internal

import com.vk.superapp.api.core.SuperappApiCore
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import org.json.JSONObject

/**
 * One call of the web API: the method name, its parameters in the order they were added, and
 * how the JSON answer is turned into the result.
 */
abstract class WebApiRequest<T>(val method: String) {

    /**
     * The LinkedHashMap keeps insertion order. Setting a name again replaces its value but keeps
     * its first position.
     */
    val params: LinkedHashMap<String, String> = LinkedHashMap()

    /** True when the call is made without the user's token. */
    var isAnonymous: Boolean = false
        private set

    fun setAnonymous(anonymous: Boolean) {
        isAnonymous = anonymous
    }

    fun param(name: String, value: String) {
        params[name] = value
    }

    fun param(name: String, value: Int) {
        params[name] = value.toString()
    }

    /**
     * Numbers are stored as decimal strings, so 42L is sent as "42".
     */
    fun param(name: String, value: Long) {
        params[name] = value.toString()
    }

    abstract fun parse(r: JSONObject): T

    /**
     * The Observable is cold: every subscription makes the call again. An exception from the call
     * or from parse reaches onError instead of crashing.
     */
    companion object {
        /** Calls [request]'s method on the I/O threads; its parsed answer comes on the main thread. */
        fun <T : Any> toUiObservable(request: WebApiRequest<T>): Observable<T> =
            Observable.fromCallable { request.parse(SuperappApiCore.call(request.method, request.params)) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
