/*
 * Builds one analytics event from a name, a type and two string maps of parameters. The maps are
 * filled through chainable param and dynamicParam calls, and each call returns the same Event.
 */
package ru.pelraro.analytics

import java.util.LinkedHashMap

class Event(
    internal val name: String,
    internal val type: Analytics.Type
) {

    /**
     * Set only by includeRadar and never cleared.
     */
    private var radarIncluded = false

    /**
     * Keeps insertion order. Writing an existing key replaces its value but keeps its original
     * position.
     */
    val generalParams = LinkedHashMap<String, String>()
    /**
     * Created on first access. It is therefore never allocated for an event that never touches
     * dynamicParams, but merely reading it creates it.
     */
    val dynamicParams by lazy { LinkedHashMap<String, String>() }

    /**
     * Joins the name and the type's string form with an underscore.
     */
    fun formatName(): String {
        return "${name}_$type"
    }

    /**
     * Numbers and Booleans are stored through toString, so 2 becomes "2" and true becomes "true".
     */
    fun param(name: String, param: Number) = param(name, param.toString())

    fun param(name: String, param: String): Event {
        generalParams[name] = param
        return this
    }

    fun param(name: String, param: Boolean) = param(name, param.toString())

    fun param(params: Map<String, String>): Event {
        generalParams.putAll(params)
        return this
    }

    fun dynamicParam(name: String, param: Number) = dynamicParam(name, param.toString())

    fun dynamicParam(name: String, param: String): Event {
        dynamicParams[name] = param
        return this
    }

    fun dynamicParam(name: String, param: Boolean) = dynamicParam(name, param.toString())

    fun dynamicParam(params: Map<String, String>): Event {
        dynamicParams.putAll(params)
        return this
    }

    fun includeRadar(): Event {
        radarIncluded = true
        return this
    }

    fun isIncludeRadar(): Boolean {
        return radarIncluded
    }
}
