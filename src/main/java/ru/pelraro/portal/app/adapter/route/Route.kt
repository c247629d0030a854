/*
 * Value type for a place inside an app; fromUri builds one from an Android Uri.
 */
package ru.pelraro.portal.app.adapter.route

import android.net.Uri

/**
 * A place inside a portal app: the path of the uri that leads there and its query parameters.
 */
data class Route(val path: String, val parameters: Map<String, String>) {

    companion object {
        @JvmStatic
        fun fromUri(uri: Uri): Route {
            val parameters = LinkedHashMap<String, String>()
            for (name in uri.queryParameterNames) {
                // getQueryParameter returns the first value of a repeated name and an empty string
                // for a name with no value. For example, ?a=1&a=2&b yields a=1 and an empty b.
                parameters[name] = uri.getQueryParameter(name).orEmpty()
            }
            return Route(uri.path.orEmpty(), parameters)
        }
    }
}
